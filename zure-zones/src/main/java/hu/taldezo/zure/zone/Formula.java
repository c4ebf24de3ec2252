package hu.taldezo.zure.zone;

import org.bukkit.util.Vector;

/*
 * Formula is intended to be a String evaluable to a ZoneRegion object.
 */

public class Formula {

	String formula;
	
	private Formula(String formula){
		this.formula = formula;
	}

	/**
	 * Wraps the text as given; nothing is parsed or checked here.
	 */
	public static Formula fromString(String string){
		return new Formula(string);
	}
	
	@Deprecated
	public static Formula fromRegion(ZoneRegion region){
		return region.getFormula();
	}

	/**
	 * The region has no world yet; the caller gives it one.
	 */
	@Deprecated
	public ZoneRegion toRegion(){
		return ZoneRegion.fromFormula((String)null, formula);	
	}

	/**
	 * The formula text is ignored; every call returns a cuboid with the same fixed bounds.
	 */
	@Deprecated
	public ZoneRegion.Cuboid getCuboid(){
		return new ZoneRegion.Cuboid((String)null, new Vector(-Double.MAX_VALUE,-Double.MAX_VALUE,-Double.MAX_VALUE),
		new Vector(Double.MAX_VALUE,Double.MAX_VALUE,Double.MAX_VALUE));
	}
	
	//these values are meant only for display, not to be evaluated
	public static final Formula Nothing = Formula.fromString("#nothing");
	public static final Formula Everything = Formula.fromString("#everything");
	
	public String toString(){
		return formula;
	}
	
}
