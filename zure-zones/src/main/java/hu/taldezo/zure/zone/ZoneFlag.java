/*
 * Contract for a zone flag: a display name, plus saving, parsing and checking per-zone values.
 */
package hu.taldezo.zure.zone;

public abstract class ZoneFlag {
	
	public abstract String getName();
	
	public abstract String getSaveData(Zone z);
	
	public abstract boolean parseData(String data, Zone z);
	public abstract boolean hasValue(Zone z);
}
