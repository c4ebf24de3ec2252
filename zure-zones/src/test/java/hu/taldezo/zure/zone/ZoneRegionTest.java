/*
 * Builds each non-cuboid shape and compares its enclosing cuboid and formula text. Formulas are
 * read back through the shape's own parser and the general one. Pyramid containment is then probed
 * at the base, below it and half way up.
 */
package hu.taldezo.zure.zone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;

import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * The shapes other than the cuboid: their bounds, formulas and the pyramid's slopes.
 */
class ZoneRegionTest
{
	String bounds(ZoneRegion region)
	{
		return region.enclosingCuboid().getFormula().toString();
	}
	
	@Test
	void everyShapeHasItsEnclosingCuboid()
	{
		// Centre 10,64,10 with radius 5 gives 5..15 on x and z and 59..69 on y, taken from a
		// clone.
		assertEquals("Cuboid{x5.0,y59.0,z5.0 -> x15.0,y69.0,z15.0}", bounds(new ZoneRegion.Sphere("world", new Vector(10, 64, 10), 5).clone()));
		assertEquals("Cuboid{x8.0,y60.0,z8.0 -> x12.0,y70.0,z12.0}", bounds(new ZoneRegion.Cylinder("world", new Vector(10, 60, 10), 2, 10)));
		// The rectangle's x and y map to world x and z, and y spans from bottom 10 to 10 plus
		// height 6.
		assertEquals("Cuboid{x0.0,y10.0,z0.0 -> x4.0,y16.0,z6.0}", bounds(new ZoneRegion.Pyramid("world", new Rectangle(0, 0, 4, 6), 10, 6)));
		// The points are x and z coordinates, and the bounds stay at y 0.
		assertEquals("Cuboid{x1.0,y0.0,z2.0 -> x5.0,y0.0,z7.0}", bounds(new ZoneRegion.PolygonColumn("world", new Point(1, 2), new Point(5, 2), new Point(3, 7)).clone()));
	}
	
	@Test
	void cylinderAndPyramidFormulasReadBackTheSameShape()
	{
		ZoneRegion.Cylinder cylinder = new ZoneRegion.Cylinder("world", new Vector(10, 60, 10), 2, 10);
		assertEquals("Cylinder{x10.0,y60.0,z10.0,r2.0,h10.0}", cylinder.getFormula().toString());
		assertEquals(cylinder.getFormula().toString(), ZoneRegion.Cylinder.fromFormula("world", cylinder.getFormula().toString()).getFormula().toString());
		ZoneRegion.Pyramid pyramid = new ZoneRegion.Pyramid("world", new Rectangle(1, 2, 5, 4), 10, 6);
		assertEquals("Pyramid{x3.0,y10,z4.0,wx5,wy4,h6}", pyramid.getFormula().toString());
		assertEquals(pyramid.getFormula().toString(), ZoneRegion.fromFormula("world", pyramid.getFormula().toString()).getFormula().toString());
	}
	
	@Test
	void pyramidNarrowsFromItsBottomToItsApex()
	{
		// Base 0..10 on x and z around 5, bottom 0, height 10: half way up, 2.5 each side.
		ZoneRegion.Pyramid pyramid = new ZoneRegion.Pyramid("world", new Rectangle(0, 0, 10, 10), 0, 10);
		assertTrue(pyramid.contains(1, 0, 9));
		assertFalse(pyramid.contains(5, -1, 5));
		// At y 5 the half width is 2.5 around 5, so x 3 and z 7, each 2 from the centre, lie
		// inside.
		assertTrue(pyramid.contains(3, 5, 7));
		// x 1 is 4 from the centre, which is beyond 2.5.
		assertFalse(pyramid.contains(1, 5, 5));
	}
}
