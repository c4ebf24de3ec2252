package hu.taldezo.zure.zone;

import java.util.ArrayList;

import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * A region made of several regions. A point is inside if any member region contains it.
 */
public class ZoneRegionSet extends ZoneRegion {
	
	protected String wName;
	protected ArrayList<ZoneRegion> regions;
	
	/**
	 * The single-argument constructors leave enCub null. It is only set by generateEnclosingCuboid
	 * or clear, so addRegion alone leaves enclosingCuboid returning null.
	 */
	public ZoneRegionSet(String wName){
		super(wName);
		regions = new ArrayList<>();
	}
	
	public ZoneRegionSet(World w) {
		super(w.getName());
		regions = new ArrayList<>();
	}
	
	/**
	 * The list is used as given, not copied, and must hold at least one region because
	 * generateEnclosingCuboid reads index 0.
	 */
	public ZoneRegionSet(String wName, ArrayList<ZoneRegion> regions) {
		super(wName);
		this.regions = regions;
		generateEnclosingCuboid();
	}
	
	public void addRegion(ZoneRegion region) {
		if (!regions.contains(region)) regions.add(region);
	}
	
	public boolean contains(ZoneRegion region) {
		return regions.contains(region);
	}
	
	/**
	 * Removing the last region makes the regeneration read index 0 of an empty list.
	 */
	public boolean removeRegion(ZoneRegion region) {
		if (regions.contains(region)) {
			regions.remove(region);
			generateEnclosingCuboid();
			return true;
		}
		return false;
	}
	
	public void clear() {
		regions.clear();
		// After clearing, the cuboid has a null world and both points at the zero vector.
		enCub = new Cuboid((String)null, new Vector());
	}
	
	@Override
	public boolean contains(double x, double y, double z) {
		for (ZoneRegion zr : regions) {
			if (zr.contains(x, y, z)) return true;
		}
		return false;
	}
	
	protected Cuboid enCub = null;
	@Override
	public Cuboid enclosingCuboid() {
		return enCub;
	}
	
	protected void generateEnclosingCuboid() {
		// Starts from the first region's bounds, then passes every region, including the first, to
		// refreshEnclosingCuboid.
		if (enCub == null) enCub = new Cuboid((String)null, new Vector());
		enCub.setRegion(regions.get(0).enclosingCuboid().getLowPoint(), regions.get(0).enclosingCuboid().getHighPoint());
		for (ZoneRegion zr : regions) {
			refreshEnclosingCuboid(zr);
		}
	}
	
	protected void refreshEnclosingCuboid(ZoneRegion region) {
		Vector low = region.enclosingCuboid().getLowPoint();
		Vector high = region.enclosingCuboid().getHighPoint();
		
		if (low.getX() > enCub.getLowPoint().getX()) low.setX(enCub.getLowPoint().getX());
		if (high.getX() < enCub.getHighPoint().getX()) low.setX(enCub.getHighPoint().getX());
		
		if (low.getY() > enCub.getLowPoint().getY()) low.setY(enCub.getLowPoint().getY());
		if (high.getY() < enCub.getHighPoint().getY()) low.setY(enCub.getHighPoint().getY());
		
		if (low.getZ() > enCub.getLowPoint().getZ()) low.setZ(enCub.getLowPoint().getZ());
		if (high.getZ() < enCub.getHighPoint().getZ()) low.setZ(enCub.getHighPoint().getZ());
	}
	
	public int regionCount() {
		return regions.size();
	}
	
	public Vector size() {
		return enCub.getHighPoint().subtract(enCub.getLowPoint());
	}

	@Override
	public ZoneRegionSet clone() {
		// ArrayList.clone copies only the list, so both sets share the same region objects.
		return new ZoneRegionSet(wName, (ArrayList<ZoneRegion>) regions.clone());
	}
	
	@Override
	public Formula getFormula() {
		String formula = "";
		if (regions.size() > 0) {
			if (regions.size() > 1) {
				// The first region is written once before the loop and again inside it. Regions A
				// and B give "Complex{A && A && B}".
				formula += "Complex{" + regions.get(0).getFormula();
				for (ZoneRegion zr : regions) formula += " && " + zr.getFormula();
				formula += "}";
				return Formula.fromString(formula);
			} else {
				return regions.get(0).getFormula();
			}
		}
		return Formula.Nothing;
	}
	
	@Override
	public String toString() {
		return "ZoneRegionSet{" + getFormula().toString().replace("Complex{(.*)}", "$1") + "}";
	}
	
	@Deprecated
	public void loadFormula(String formula) {
		
	}
	
}
