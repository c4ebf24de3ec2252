package hu.taldezo.zure.zone;

import java.util.ArrayList;

import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * A region made of a list of regions. A point is inside if any member contains it.
 */
public class ZoneRegionSet extends ZoneRegion {

	// World name.
	protected String wName;
	// Regions
	protected ArrayList<ZoneRegion> regions;

	// Simple default constructor.
	public ZoneRegionSet(String wName) {
		super(wName);

		this.regions = new ArrayList<ZoneRegion>();
	}

	// Simple bukkit constructor.
	public ZoneRegionSet(World w) {
		super(w.getName());

		this.regions = new ArrayList<ZoneRegion>();

	}

	// Constructor for regions.
	public ZoneRegionSet(String wName, ArrayList<ZoneRegion> regions) {
		super(wName);

		this.regions = regions;

		// Only this constructor computes enCub, so the list must hold at least one region. The
		// other constructors leave enCub null.
		generateEnclosingCuboid();
	}

	// Add region.
	public void addRegion(ZoneRegion region) {
		// Regions equal to one already in the list are ignored.
		if (!this.regions.contains(region))
			this.regions.add(region);
	}

	// Contains.
	public boolean contains(ZoneRegion region) {
		return this.regions.contains(region);
	}

	// Remove region.
	public boolean removeRegion(ZoneRegion region) {
		if (regions.contains(region)) {
			regions.remove(region);
			generateEnclosingCuboid();
			return true;
		}
		return false;
	}

	// Clear exactly everything.
	public void clear() {
		this.regions.clear();
		// Resets the bounds to a single zero point with no world.
		this.enCub = new Cuboid((String) null, new Vector());
	}

	// True if any of the regions contains the point.
	@Override
	public boolean contains(double x, double y, double z) {
		for (ZoneRegion zr : this.regions)
			if (zr.contains(x, y, z))
				return true;
		return false;
	}

	// Enclosing cuboid.
	protected Cuboid enCub = null;

	@Override
	public Cuboid enclosingCuboid() {
		return this.enCub;
	}

	/**
	 * Starts from the first region's bounds, so the list must not be empty.
	 */
	protected void generateEnclosingCuboid() {
		if (this.enCub == null)
			enCub = new Cuboid((String) null, new Vector());
		enCub.setRegion(this.regions.get(0).enclosingCuboid().getLowPoint(), this.regions.get(0).enclosingCuboid().getHighPoint());
		for (ZoneRegion zr : this.regions) {
			refreshEnclosingCuboid(zr);
		}
	}

	protected void refreshEnclosingCuboid(ZoneRegion region) {
		Vector low = region.enclosingCuboid().getLowPoint();
		Vector high = region.enclosingCuboid().getHighPoint();

		if (low.getX() > enCub.getLowPoint().getX())
			low.setX(enCub.getLowPoint().getX());
		if (high.getX() < enCub.getHighPoint().getX())
			low.setX(enCub.getHighPoint().getX());
		if (low.getY() > enCub.getLowPoint().getY())
			low.setY(enCub.getLowPoint().getY());
		if (high.getY() < enCub.getHighPoint().getY())
			low.setY(enCub.getHighPoint().getY());
		if (low.getZ() > enCub.getLowPoint().getZ())
			low.setZ(enCub.getLowPoint().getZ());
		if (high.getZ() < enCub.getHighPoint().getZ())
			low.setZ(enCub.getHighPoint().getZ());
	}

	public int regionCount() {
		return this.regions.size();
	}

	public Vector size() {
		return this.enCub.getHighPoint().subtract(this.enCub.getLowPoint());
	}

	@Override
	public ZoneRegionSet clone() {
		// ArrayList.clone is shallow, so the copy shares the member region objects.
		return new ZoneRegionSet(this.wName, (ArrayList<ZoneRegion>) this.regions.clone());
	}

	@Deprecated
	public void loadFormula(String formula) {
	}

	@Override
	public String getFormula() {
		// No regions gives "#nothing". One region gives that region's own formula. More than one
		// wraps the member formulas in "Complex{...}", joined by " && ".
		String formula = "";
		if (regions.size() > 0)
			if (regions.size() > 1) {
				formula += "Complex{" + regions.get(0).getFormula();
				for (ZoneRegion zr : regions) {
					formula += " && " + zr.getFormula();
				}
				formula += "}";
			} else
				return regions.get(0).getFormula();
		else
			return "#nothing";

		return formula;
	}

	@Override
	public String toString() {
		// Strips the outer Complex{...} wrapper so the output is not wrapped twice.
		return "ZoneRegionSet{" + getFormula().replaceAll("^Complex\\{(.*)\\}$", "$1") + "}";
	}
}
