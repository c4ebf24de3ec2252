/*
 * Checks that a region set's enclosing cuboid spans every member, that removing both regions
 * empties it, and that cloning keeps the world name.
 */
package hu.taldezo.zure.zone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class ZoneRegionSetTest
{
	ZoneRegion.Cuboid a = new ZoneRegion.Cuboid("world", new Vector(0, 0, 0), new Vector(2, 2, 2));
	ZoneRegion.Cuboid b = new ZoneRegion.Cuboid("world", new Vector(5, -1, 1), new Vector(6, 1, 8));
	
	@Test
	void boundsGrowWithEachRegionAndTheSetCanBeEmptied()
	{
		ZoneRegionSet set = new ZoneRegionSet("world");
		set.addRegion(a);
		set.addRegion(b);
		// Each axis takes the smaller min and the larger max of both regions, so y -1 comes from
		// b, y 2 from a and z 8 from b.
		assertEquals("Cuboid{x0.0,y-1.0,z0.0 -> x6.0,y2.0,z8.0}", set.enclosingCuboid().getFormula().toString());
		// Adding a region to the set leaves that region's own bounds unchanged.
		assertEquals("Cuboid{x0.0,y0.0,z0.0 -> x2.0,y2.0,z2.0}", a.getFormula().toString());
		set.removeRegion(a);
		set.removeRegion(b);
		assertEquals(0, set.size().getX());
	}
	
	@Test
	void cloneKeepsTheWorldEvenOfAnEmptySet()
	{
		ZoneRegionSet set = new ZoneRegionSet("world", new ArrayList<>(List.of(a, b)));
		assertEquals("world", set.clone().getWorldName());
		assertEquals("world", new ZoneRegionSet("world", new ArrayList<>()).clone().getWorldName());
	}
}
