/*
 * Runs /zone subcommands through the host in a fresh server folder where Steve, not an operator,
 * owns cuboid zone a from 0 60 0 to 2 62 2 in world. Assertions read the printed text, and for
 * create, setpriority and delete also the zone's YAML file built by zoneFile. Commands are also
 * tried as the console, on unknown zones and with bad arguments, to check each refusal.
 */
package hu.taldezo.zure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The /zone command on zones: create, info, here, setpriority, expand, delete, flag, allow, deny.
 */
class ZoneCommandsTest
{
	@TempDir
	File server;
	
	HostHarness h;
	
	/**
	 * Steve, no operator, makes the cuboid zone a from 0 60 0 to 2 62 2 in world "world".
	 */
	@BeforeEach
	void steveMakesZoneA() throws Exception
	{
		h = new HostHarness(server);
		h.run("as Steve", "click 0 60 0", "click 2 62 2", "/zone create a");
	}
	
	/**
	 * Only builds the path; tests use exists() to see whether create or delete wrote or removed
	 * the file.
	 */
	File zoneFile(String world, String name)
	{
		return new File(server, "plugins/ZureZones/Zones/" + world + "/" + name + ".yml");
	}
	
	@Test
	void zoneMenusForEveryone()
	{
		// Without op the menu hides setpriority, and after op it shows it, so the menu follows the
		// sender's rights.
		String out = h.run("/zone", "/zone shapes");
		assertTrue(out.contains("\u00A73  /\u00A7fzone create") && out.contains("\u00A73  /\u00A7fzone here"), out);
		assertFalse(out.contains("setpriority"), out);
		assertTrue(out.contains("Zure zone shapes are:"), out);
		assertTrue(h.run("op", "/zone").contains("\u00A73  /\u00A7fzone setpriority"));
		assertTrue(h.run("/zone nosuch").contains("Unknown zure command."));
	}
	
	@Test
	void createSavesTheZoneAndRefusesATakenName() throws Exception
	{
		assertTrue(h.output().contains("Zone \u00A7fa\u00A73 successfully created."), h.output());
		assertTrue(Files.readString(zoneFile("world", "a").toPath()).contains("Region: Cuboid{x0.0,y60.0,z0.0 -> x2.0,y62.0,z2.0}"));
		// Taken names are compared exactly: a again is refused, while A is created with only a
		// warning about a similar name. A create with no selection writes no file.
		String out = h.run("/zone create a");
		assertTrue(out.contains("The '\u00A7fa\u00A77' name is already taken!"), out);
		out = h.run("/zone create A");
		assertTrue(out.contains("The zone 'a' has similar name.") && out.contains("Zone \u00A7fA\u00A73 successfully created."), out);
		out = h.run("/zone select clear", "/zone create c");
		assertTrue(out.contains("You must select a region first."), out);
		assertFalse(zoneFile("world", "c").exists());
		assertTrue(h.run("as console", "/zone create c").contains("This command only works ingame."));
	}
	
	@Test
	void infoShowsTheZone()
	{
		String out = h.run("/zone info a");
		assertTrue(out.contains("Zone: \u00A7fa") && out.contains("Priority: \u00A7f0") && out.contains("Flags: \u00A7f0"), out);
		assertTrue(out.contains("Parent: \u00A7f__global__"), out);
		assertTrue(out.contains("Formula: \u00A7fCuboid{x0.0,y60.0,z0.0 -> x2.0,y62.0,z2.0}"), out);
		assertTrue(h.run("/zone info b").contains("The zone \u00A7fb\u00A7r\u00A77 not found."));
	}
	
	@Test
	void exactNameComesBeforeACaseInsensitiveOne() throws Exception
	{
		// With a at x 0 and A at x 5, info by each exact name picks that zone and not the other.
		h.run("/zone select clear", "click 5 5 5", "/zone create A");
		assertTrue(h.run("/zone info A").contains("x5.0"));
		assertTrue(h.run("/zone info a").contains("x0.0"));
		// The same for a zone still in its file, found beside a loaded one of a similar name.
		HostHarness again = new HostHarness(server);
		assertTrue(again.run("as Steve", "/zone info A").contains("x5.0"));
		assertTrue(again.run("/zone info a").contains("x0.0"));
		// B matches neither name in any case, so nothing is found.
		assertTrue(again.run("/zone info B").contains("not found"));
	}
	
	@Test
	void hereListsZonesByPriorityAndColoursTheDominantGroup()
	{
		// b and c both cover only block 1 61 1, inside a. With a and b at 5 and c at 2, the two
		// top zones are listed first in the highlight colour; once b drops to 3, a alone leads. At
		// 2 62 2 only a contains Steve, and at 3 60 0 none does.
		h.run("/zone select clear", "click 1 61 1", "/zone create b", "/zone create c", "op");
		h.run("/zone setpriority a 5", "/zone setpriority b 5", "/zone setpriority c 2");
		assertEquals("[Steve] \u00A73Zones: \u00A7ea\u00A7r\u00A74, \u00A7eb\u00A77, c", h.run("tp world 1 61 1", "/zone here").trim());
		h.run("/zone setpriority b 3");
		assertEquals("[Steve] \u00A73Zones: \u00A7fa\u00A77, b, c", h.run("/zone here").trim());
		assertEquals("[Steve] \u00A73Zone: \u00A7fa", h.run("tp world 2 62 2", "/zone here").trim());
		assertEquals("[Steve] \u00A77No zone found here.", h.run("tp world 3 60 0", "/zone here").trim());
		assertTrue(h.run("as console", "/zone here").contains("Only ingame players can use this command."));
	}
	
	@Test
	void setpriorityNeedsTheManagerAndSavesTheNumber() throws Exception
	{
		// The change is refused without op; with op the number is written to the file as
		// "Priority: 4". A non-number, an unknown zone and the console are each refused.
		assertTrue(h.run("/zone setpriority a 4").contains("You have not enough rights to set priorities."));
		String out = h.run("op", "/zone setpriority a 4");
		assertTrue(out.contains("Priority of zone \u00A7fa\u00A73 changed to \u00A7f4\u00A73."), out);
		assertTrue(Files.readString(zoneFile("world", "a").toPath()).contains("Priority: 4"));
		assertTrue(h.run("/zone setpriority a four").contains("Invalid number: four"));
		assertTrue(h.run("/zone setpriority b 4").contains("not found."));
		assertTrue(h.run("as console", "/zone setpriority a 4").contains("\u00A77Zone \u00A7fa\u00A77not found."));
	}
	
	@Test
	void expandGrowsTheCuboidTowardTheDirection()
	{
		// Up by 5 raises the top from y 62 to 67. At yaw 90, facing by 3 moves the low x from 0 to
		// -3, as the formula shows.
		String out = h.run("op", "/zone expand a 5 up", "/zone info a");
		assertTrue(out.contains("Formula: \u00A7fCuboid{x0.0,y60.0,z0.0 -> x2.0,y67.0,z2.0}"), out);
		out = h.run("tp world 0 64 0 90", "/zone expand a 3 facing", "/zone info a");
		assertTrue(out.contains("Formula: \u00A7fCuboid{x-3.0,y60.0,z0.0 -> x2.0,y67.0,z2.0}"), out);
		out = h.run("/zone expand a 5 sideways", "/zone expand a five up", "/zone expand b 5 up");
		assertTrue(out.contains("Direction not found: sideways"), out);
		assertTrue(out.contains("Invalid number: \u00A7ffive") && out.contains("Zone \u00A7fb\u00A77 not found."), out);
		// None of the bad arguments may end in a host error; each is answered by the command
		// itself.
		assertFalse(h.output().contains("[host] Error"), h.output());
	}
	
	@Test
	void expandFacingReadsTheYawBands()
	{
		// Together the three steps at yaw 34, -90 and 180 add one to the high x, the high z and
		// the low z, so each yaw falls in a clear band.
		h.run("op", "tp world 0 64 0 34", "/zone expand a 1 face", "tp world 0 64 0 -90", "/zone expand a 1 face", "tp world 0 64 0 180", "/zone expand a 1 face");
		assertTrue(h.run("/zone info a").contains("Cuboid{x0.0,y60.0,z-1.0 -> x3.0,y62.0,z3.0}"));
		String out = h.run("tp world 0 64 0 35", "/zone expand a 1 face", "tp world 0 64 0 -140", "/zone expand a 1 facing");
		// Yaw 35 and -140 both lie outside a clear band and are refused. Splitting with limit -1
		// keeps trailing empty pieces, so the piece count minus one counts the messages.
		assertEquals(2, out.split("Stand in the direction more clearly!", -1).length - 1, out);
	}
	
	@Test
	void expandNeedsThePermissionOwnershipAndACuboid()
	{
		// Plain Steve fails the permission check, Alex as operator fails the access check, and the
		// global zone g fails as non-cuboid. The console gets its own refusal.
		assertTrue(h.run("/zone expand a 1 up").contains("You have no permissions to expand."));
		String out = h.run("as Alex", "op", "/zone expand a 1 up");
		assertTrue(out.contains("You have not enough access to the zone."), out);
		out = h.run("as Steve", "op", "/zone select global", "/zone create g", "/zone expand g 1 up");
		assertTrue(out.contains("Cannot extend non-cuboid regions."), out);
		assertTrue(h.run("as console", "/zone expand a 1 up").contains("This command is only usable ingame. Yet."));
	}
	
	@Test
	void deleteByOwnerOrManagerOnly()
	{
		assertTrue(h.run("as Alex", "/zone delete a").contains("You have not enough rights for the zone to do that."));
		assertTrue(zoneFile("world", "a").exists());
		// rem, del, remove and delete all act as delete. Deleting removes the file and the zone,
		// and an operator who is not the owner may delete b.
		assertTrue(h.run("as Steve", "/zone rem a").contains("Zone \u00A7fa\u00A7r\u00A73 has been removed."));
		assertFalse(zoneFile("world", "a").exists());
		assertTrue(h.run("/zone info a").contains("not found."));
		h.run("click 0 0 0", "/zone create b");
		assertTrue(h.run("as Alex", "op", "/zone del b").contains("has been removed."));
		assertTrue(h.run("/zone remove b").contains("Zone \u00A7fb\u00A7r\u00A77 not found in this world."));
		assertTrue(h.run("/zone delete").contains("Usage: /zone delete <zone>"));
	}
	
	@Test
	void consoleDeleteSearchesEveryWorld()
	{
		// Makes b at 9 9 9 in world and another b at 1 1 1 in the nether, then switches to the
		// console.
		h.run("/zone select clear", "click 9 9 9", "/zone create b", "tp nether 0 0 0", "/zone select clear", "click 1 1 1", "/zone create b", "as console");
		String out = h.run("/zone delete a");
		assertTrue(out.contains("Zone \u00A7fa\u00A7r\u00A73 has been removed."), out);
		assertFalse(zoneFile("world", "a").exists());
		// A name found in two worlds is not deleted. The answer lists both as world:name, in
		// either order, and both files stay.
		out = h.run("/zone delete b");
		assertTrue(out.contains("\u00A7fnether:b\u00A77, \u00A7fworld:b") || out.contains("\u00A7fworld:b\u00A77, \u00A7fnether:b"), out);
		assertTrue(zoneFile("world", "b").exists() && zoneFile("nether", "b").exists());
		out = h.run("/zone delete nosuch");
		assertTrue(out.contains("Zone \u00A7fnosuch \u00A7r\u00A77not found."), out);
	}
	
	@Test
	void flagAllowAndDenyAreUnderDevelopment()
	{
		// flag echoes the change asked for and names an unknown zone. Without a flag and value it
		// prints usage, and allow and deny each give the development notice, counted as exactly
		// two.
		String out = h.run("/zone flag a build deny", "/zone flag nosuch build deny", "/zone flag a", "/zone allow", "/zone deny");
		assertTrue(out.contains("Changing 'build flag of 'a' zone"), out);
		assertTrue(out.contains("No zone \u00A7fnosuch\u00A7r\u00A73 found in this world."), out);
		assertTrue(out.contains(" /zone flag <zone> <flag> <value>"), out);
		assertEquals(2, out.split("Command is under development.", -1).length - 1, out);
	}
}
