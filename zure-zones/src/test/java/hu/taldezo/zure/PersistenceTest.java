/*
 * Checks that zones survive a restart. A first harness creates cuboid zone a with priority 4 and a
 * global zone everywhere, locks a for operators and makes a the parent of everywhere. A second
 * harness over the same server folder must read both back with their priority, flag count, lock,
 * formula and parent.
 */
package hu.taldezo.zure;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hu.taldezo.zure.zone.ZoneFlags;
import hu.taldezo.zure.zone.ZoneManager;

class PersistenceTest
{
	@TempDir
	File server;
	
	@Test
	void savedZoneComesBackAfterRestartWithWorldRegionAndPriority() throws Exception
	{
		HostHarness first = new HostHarness(server);
		assertTrue(first.output().contains("Entries successfully initialized \u00A7r(0)"), first.output());
		// The corners -5 60 -7 and -2 62 -3 give y 60 to 62, and expanding up by 5 raises the top
		// to 67, the formula checked after the restart.
		first.run("as Steve", "op", "click -5 60 -7", "click -2 62 -3", "/zone create a", "/zone setpriority a 4", "/zone expand a 5 up");
		first.run("/zone select global", "/zone create everywhere");
		// The lock and the parent are set through the API, not by commands, yet the reload must
		// still show them; the lock is the one flag in "Flags: 1".
		ZoneFlags.LOCK.lockZoneForOperators(ZoneManager.getInstance().getZone("world", "a"));
		ZoneManager.getInstance().getZone("world", "everywhere").setParent(ZoneManager.getInstance().getZone("world", "a"));
		
		HostHarness second = new HostHarness(server);
		// The count 2 is both saved zones read back from disk as entries.
		assertTrue(second.output().contains("Entries successfully initialized \u00A7r(2)"), second.output());
		String out = second.run("as Steve", "/zone info a");
		assertTrue(out.contains("Priority: \u00A7f4") && out.contains("Flags: \u00A7f1"), out);
		assertTrue(ZoneFlags.LOCK.isLockedForOperators(ZoneManager.getInstance().getZone("world", "a")));
		assertTrue(out.contains("Formula: \u00A7fCuboid{x-5.0,y60.0,z-7.0 -> x-2.0,y67.0,z-3.0}"), out);
		out = second.run("/zone info everywhere");
		assertTrue(out.contains("Parent: \u00A7fa") && out.contains("Formula: \u00A7f#everything"), out);
		// Loaded once by info, so here lists it once, in its world.
		out = second.run("tp world -3 61 -5", "/zone here");
		assertTrue(out.contains("[Steve] \u00A73Zones: \u00A7fa\u00A77, everywhere"), out);
	}
}
