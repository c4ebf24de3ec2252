/*
 * Checks selecting with spade clicks and the /zone select subcommands, each test in a fresh server
 * folder where Steve has joined. A selection is read back by creating zone s from it and printing
 * its info, whose Cuboid formula holds the low and high corners.
 */
package hu.taldezo.zure;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Selecting with the wooden spade and /zone select; a zone made of the selection shows its bounds.
 */
class SelectionTest
{
	@TempDir
	File server;
	
	HostHarness h;
	
	@BeforeEach
	void steveJoins() throws Exception
	{
		h = new HostHarness(server);
		h.run("as Steve");
	}
	
	/**
	 * One run holds both outputs, so callers search the whole text for the formula.
	 */
	String formulaOfNewZone()
	{
		return h.run("/zone create s", "/zone info s");
	}
	
	@Test
	void spadeSelectsOneBlockThenGrows()
	{
		// The first click selects the single block 4 5 6, and the second grows the cuboid to x 1
		// to 4, y 5 to 8, z 2 to 6. A click in the nether is refused as an invalid world, and the
		// formula read after returning shows the selection did not change.
		String out = h.run("click 4 5 6", "click 1 8 2", "tp nether 0 0 0", "click 3 3 3");
		assertTrue(out.contains("Coordinate: world;4,5,6"), out);
		assertTrue(out.contains("Invalid world."), out);
		h.run("tp world 0 0 0");
		out = formulaOfNewZone();
		assertTrue(out.contains("Cuboid{x1.0,y5.0,z2.0 -> x4.0,y8.0,z6.0}"), out);
	}
	
	@Test
	void spadeDoesNotGrowAGlobalSelection()
	{
		// After a global selection, a click neither replaces nor grows it; it is answered that the
		// selection is not cuboid.
		String out = h.run("/zone select global", "click 1 1 1");
		assertTrue(out.contains("World \u00A7fworld\u00A73 globally selected."), out);
		assertTrue(out.contains("Selection is not cuboid, cannot expand to block."), out);
	}
	
	@Test
	void extendSelectsOnceOrContinuouslyUntilSelectIsTypedAgain()
	{
		// Without -c, extend takes a single click, and repeating it on the same block reports it
		// already contained. With -c, each click grows the cuboid until a bare /zone select
		// interrupts it.
		String out = h.run("/zone select extend", "click 0 0 0", "/zone select extend", "click 0 0 0");
		assertTrue(out.contains("One block selected."), out);
		assertTrue(out.contains("Already contained."), out);
		out = h.run("/zone select extend -c", "click 2 0 0", "click 0 3 0", "/zone select", "click 0 0 5");
		assertTrue(out.contains("Select blocks continuously.") && out.contains("Expanded to include: 0, 3, 0"), out);
		assertTrue(out.contains("Zone selecting interrupted."), out);
		// The last click came after the interrupt, so the spade grew the selection.
		assertTrue(out.contains("Coordinate: world;0,0,5"), out);
		assertTrue(formulaOfNewZone().contains("Cuboid{x0.0,y0.0,z0.0 -> x2.0,y3.0,z5.0}"));
	}
	
	@Test
	void selectClearExpandAndTheAuthorsAnswers()
	{
		// A click at 0 0 0 and an expand up by 2 give y 0 to 2. A non-number amount and an unknown
		// direction leave the selection as it was.
		String out = h.run("/zone select clear", "click 0 0 0", "/zone select expand 2 up", "/zone select expand x up", "/zone select expand 2 sideways");
		assertTrue(out.contains("Nothing selected."), out);
		assertTrue(out.contains("Selection expanded to \u00A7fup\u00A73 by \u00A7f2"), out);
		assertTrue(out.contains("Invalid value: x") && out.contains("Direction not found: sideways"), out);
		assertTrue(formulaOfNewZone().contains("Cuboid{x0.0,y0.0,z0.0 -> x0.0,y2.0,z0.0}"));
		// After clear, both create and expand are refused for want of a selection.
		out = h.run("/zone select clear", "/zone create t", "/zone select expand 1 up", "/zone select nothing");
		assertTrue(out.contains("Selection cleared.") && out.contains("You must select a region first."), out);
		assertTrue(out.contains("No selection to expand."), out);
		out = h.run("/zone select invert", "/zone select save", "/zone select load", "/zone select");
		assertTrue(out.contains("The invert feature is still only planned."), out);
		assertTrue(out.contains("Zone export is under development yet.") && out.contains("Zone import is under development yet."), out);
		assertTrue(out.contains("\u00A7fzone select \u00A73..."), out);
		// The console cannot select, so no global selection is reported.
		out = h.run("as console", "/zone select global");
		assertTrue(out.contains("Only ingame players can select."), out);
		assertFalse(out.contains("globally selected"), out);
	}
}
