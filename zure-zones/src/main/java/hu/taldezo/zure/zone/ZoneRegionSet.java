/*
 * Combines several child regions into one region that holds a point when any child holds it.
 * Adding or removing a child rebuilds a cached enclosing cuboid that spans every child's cuboid.
 * getFormula joins the children's formulas into one Complex formula, and toString shows them
 * without that wrapper.
 */
package hu.taldezo.zure.zone;

import java.util.ArrayList;

import org.bukkit.World;
import org.bukkit.util.Vector;

public class ZoneRegionSet extends ZoneRegion {
	
	protected String wName;
	protected ArrayList<ZoneRegion> regions;
	
	/**
	 * The single-argument constructors leave enCub null until the first addRegion or clear.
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
	 * The list is used as given, not copied.
	 */
	public ZoneRegionSet(String wName, ArrayList<ZoneRegion> regions) {
		super(wName);
		this.regions = regions;
		generateEnclosingCuboid();
	}
	
	/**
	 * Children are compared with equals, so a duplicate is ignored and the cuboid is left
	 * unchanged.
	 */
	public void addRegion(ZoneRegion region) {
		if (!regions.contains(region)) { regions.add(region); generateEnclosingCuboid(); }
	}
	
	/**
	 * Checks membership of a child region, not geometry.
	 */
	public boolean contains(ZoneRegion region) {
		return regions.contains(region);
	}
	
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
		// An empty set gets both points at the zero vector, as after clear.
		if (enCub == null) enCub = new Cuboid((String)null, new Vector());
		if (regions.isEmpty()) enCub.setRegion(new Vector(), new Vector());
		else enCub.setRegion(regions.get(0).enclosingCuboid().getLowPoint(), regions.get(0).enclosingCuboid().getHighPoint());
		for (ZoneRegion zr : regions) {
			refreshEnclosingCuboid(zr);
		}
	}
	
	/**
	 * Widens enCub on each axis where the region reaches further. For example, enCub
	 * (0,0,0)-(5,5,5) and a region (-2,1,1)-(3,8,4) give (-2,0,0)-(5,8,5).
	 */
	protected void refreshEnclosingCuboid(ZoneRegion region) {
		Vector low = region.enclosingCuboid().getLowPoint();
		Vector high = region.enclosingCuboid().getHighPoint();
		
		if (low.getX() < enCub.getLowPoint().getX()) enCub.getLowPoint().setX(low.getX());
		if (high.getX() > enCub.getHighPoint().getX()) enCub.getHighPoint().setX(high.getX());
		
		if (low.getY() < enCub.getLowPoint().getY()) enCub.getLowPoint().setY(low.getY());
		if (high.getY() > enCub.getHighPoint().getY()) enCub.getHighPoint().setY(high.getY());
		
		if (low.getZ() < enCub.getLowPoint().getZ()) enCub.getLowPoint().setZ(low.getZ());
		if (high.getZ() > enCub.getHighPoint().getZ()) enCub.getHighPoint().setZ(high.getZ());
	}
	
	public int regionCount() {
		return regions.size();
	}
	
	public Vector size() {
		return enCub.getHighPoint().subtract(enCub.getLowPoint());
	}

	@Override
	public ZoneRegionSet clone() {
		// ArrayList.clone is shallow, so the copy shares the child region objects.
		return new ZoneRegionSet(getWorldName(), (ArrayList<ZoneRegion>) regions.clone());
	}
	
	@Override
	public Formula getFormula() {
		String formula = "";
		if (regions.size() > 0) {
			if (regions.size() > 1) {
				// The first region is written before the loop and the others inside it. Regions A
				// and B give "Complex{A && B}".
				formula += "Complex{" + regions.get(0).getFormula();
				for (ZoneRegion zr : regions.subList(1, regions.size())) formula += " && " + zr.getFormula();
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
		// The greedy pattern strips the outer wrapper, so "Complex{A && B}" prints as
		// "ZoneRegionSet{A && B}".
		return "ZoneRegionSet{" + getFormula().toString().replaceAll("Complex\\{(.*)\\}", "$1") + "}";
	}
	
	@Deprecated
	public void loadFormula(String formula) {
		
	}
	
}
