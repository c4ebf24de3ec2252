package hu.taldezo.zure;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZoneCommandsTest
{
	@TempDir
	File server;
	
	HostHarness h;
	
	/**
	 * Steve, an operator, makes the cuboid zone a from 0 60 0 to 2 62 2 in world "world".
	 */
	@BeforeEach
	void steveMakesZoneA() throws Exception
	{
		h = new HostHarness(server);
		h.run("as Steve", "op", "click 0 60 0", "click 2 62 2", "/zone create a");
	}
	
	File zoneFile(String world, String name)
	{
		return new File(server, "plugins/ZureZones/Zones/" + world + "/" + name + ".yml");
	}
	
	@Test
	void expandGrowsTheCuboidTowardTheDirection()
	{
		String out = h.run("/zone expand a 5 up", "/zone info a");
		assertTrue(out.contains("Formula: \u00A7fCuboid{x0.0,y60.0,z0.0 -> x2.0,y67.0,z2.0}"), out);
		out = h.run("tp world 0 64 0 90", "/zone expand a 3 facing", "/zone info a");
		assertTrue(out.contains("Formula: \u00A7fCuboid{x-3.0,y60.0,z0.0 -> x2.0,y67.0,z2.0}"), out);
		out = h.run("/zone expand a 5 sideways");
		assertTrue(out.contains("Direction not found: sideways"), out);
		assertFalse(h.output().contains("[host] Error"), h.output());
	}
	
	@Test
	void consoleDeleteSearchesEveryWorld()
	{
		h.run("/zone select clear", "click 9 9 9", "/zone create b", "tp nether 0 0 0", "/zone select clear", "click 1 1 1", "/zone create b", "as console");
		String out = h.run("/zone delete a");
		assertTrue(out.contains("Zone \u00A7fa\u00A7r\u00A73 has been removed."), out);
		assertFalse(zoneFile("world", "a").exists());
		out = h.run("/zone delete b");
		assertTrue(out.contains("\u00A7fnether:b\u00A77, \u00A7fworld:b") || out.contains("\u00A7fworld:b\u00A77, \u00A7fnether:b"), out);
		assertTrue(zoneFile("world", "b").exists() && zoneFile("nether", "b").exists());
		out = h.run("/zone delete nosuch");
		assertTrue(out.contains("Zone \u00A7fnosuch \u00A7r\u00A77not found."), out);
	}
}
