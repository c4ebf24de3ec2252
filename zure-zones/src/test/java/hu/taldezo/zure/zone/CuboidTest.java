/*
 * Checks the cuboid region on one fixture whose corners are given max first. Each corner counts as
 * a whole block, and expanding into another world is refused.
 */
package hu.taldezo.zure.zone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class CuboidTest
{
	/**
	 * JUnit builds a fresh instance for each test by default, so the expansion below never reaches
	 * the other test.
	 */
	ZoneRegion.Cuboid cuboid = new ZoneRegion.Cuboid("world", new Vector(2, 2, 2), new Vector(0, 0, 0));
	
	@Test
	void cornersAreWholeBlocksIncluded()
	{
		assertTrue(cuboid.contains(0, 0, 0));
		// Corner 2 covers its whole block, up to 3 exclusive, so 2.99 is inside.
		assertTrue(cuboid.contains(2.99, 2.99, 2.99));
		assertFalse(cuboid.contains(3, 1, 1));
		assertFalse(cuboid.contains(1, -0.01, 1));
		assertFalse(cuboid.boxCollisionCheck(new ZoneRegion.Cuboid("world", new Vector(3, 0, 0), new Vector(4, 0, 0))));
		assertTrue(cuboid.boxCollisionCheck(new ZoneRegion.Cuboid("world", new Vector(2, 2, 2), new Vector(4, 4, 4))));
	}
	
	@Test
	void expandToIncludeMovesOneCornerAndRefusesAnotherWorld() throws Exception
	{
		cuboid.expandToInclude(-1, 5, 1);
		// Min x drops to -1 and max y rises to 5, while z 1 already lies within 0..2.
		assertEquals("Cuboid{x-1.0,y0.0,z0.0 -> x2.0,y5.0,z2.0}", cuboid.getFormula().toString());
		assertThrows(ZoneRegion.Cuboid.UnmatchingWorldsException.class, () -> cuboid.expandToInclude(new Location(new World("nether"), 9, 9, 9)));
	}
}
