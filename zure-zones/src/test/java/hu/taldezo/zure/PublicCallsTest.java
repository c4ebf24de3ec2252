/*
 * Calls ZureExecutor and the zone tree directly, as another plug-in would, and uses the host only
 * to join players and make zones. Each test starts in a fresh server folder where Steve owns zone
 * a from 0 0 0 to 3 3 3 and Alex has joined. Access levels are read back through levelOf.
 */
package hu.taldezo.zure;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hu.taldezo.zure.player.PlayerGroup;
import hu.taldezo.zure.player.PlayerID;
import hu.taldezo.zure.util.Direction;
import hu.taldezo.zure.zone.Zone;
import hu.taldezo.zure.zone.ZoneManager;

/**
 * What other plug-ins call: ZureExecutor's access rules and the zone tree.
 */
class PublicCallsTest
{
	@TempDir
	File server;
	
	HostHarness h;
	Player steve, alex;
	Zone a;
	
	/**
	 * Steve makes zone a from 0 0 0 to 3 3 3; Alex joins too.
	 */
	@BeforeEach
	void start() throws Exception
	{
		h = new HostHarness(server);
		h.run("as Alex", "as Steve", "click 0 0 0", "click 3 3 3", "/zone create a");
		steve = Bukkit.getPlayer("Steve");
		alex = Bukkit.getPlayer("Alex");
		a = ZoneManager.getInstance().getZone("world", "a");
	}
	
	/**
	 * The tests show 3 for the owner, 2 for a member, -1 for a player with no standing and -2 for
	 * a denied player.
	 */
	byte levelOf(Player p)
	{
		return a.getAccessLevel(PlayerID.get(p));
	}
	
	@Test
	void allowAndDenyMoveAMemberAndADeniedPlayerInTwoSteps()
	{
		// Alex has no rights yet, so this allow is refused with a message, and Steve keeps the
		// owner's level 3.
		ZureExecutor.allow(alex, a, PlayerID.get(steve));
		assertTrue(h.output().contains("[Alex] \u00A77You have not enough rights for the zone to do that."));
		assertEquals(3, levelOf(steve));
		
		assertEquals(-1, levelOf(alex));
		ZureExecutor.allow(steve, a, PlayerID.get(alex));
		assertEquals(2, levelOf(alex));
		ZureExecutor.allow(steve, a, PlayerID.get(alex));
		assertTrue(h.output().contains("is already member of the zone."));
		// Deny and allow move one step at a time. From member 2, one deny gives -1, a second gives
		// -2 and a third is refused. An allow from -2 only removes the deny, back to -1, not to
		// member.
		ZureExecutor.deny(steve, a, PlayerID.get(alex));
		assertEquals(-1, levelOf(alex));
		ZureExecutor.deny(steve, a, PlayerID.get(alex));
		assertEquals(-2, levelOf(alex));
		ZureExecutor.deny(steve, a, PlayerID.get(alex));
		assertTrue(h.output().contains("already denied from the zone."));
		ZureExecutor.allow(steve, a, PlayerID.get(alex));
		assertEquals(-1, levelOf(alex));
		assertTrue(h.output().contains("Deny for player \u00A7fAlex\u00A73 removed."));
		
		// A member still cannot allow or delete; the owner deletes.
		ZureExecutor.allow(steve, a, PlayerID.get(alex));
		// getZone still returns the same object, so the refused delete left a registered.
		ZureExecutor.delete(alex, a);
		assertEquals(a, ZoneManager.getInstance().getZone("world", "a"));
		ZureExecutor.delete(steve, a);
		assertEquals(null, ZoneManager.getInstance().getZone("world", "a"));
	}
	
	@Test
	void groupMembershipByTheUuidOfAPlayerWhoNeverJoined()
	{
		PlayerGroup group = new PlayerGroup();
		group.addPlayer(PlayerID.get(steve));
		assertTrue(group.isMember(steve.getUniqueId()));
		assertFalse(group.isMember(UUID.randomUUID()));
	}
	
	@Test
	void expandNeedsThePermissionAndTheOwner()
	{
		// Plain Steve is refused for lack of permission, and Alex as operator is refused for lack
		// of access. Steve as operator expands down by 2, which moves the low y from 0 to -2.
		ZureExecutor.expand(steve, a, 2, Direction.UP);
		assertTrue(h.output().contains("[Steve] \u00A77You have no permissions to expand."));
		h.run("as Alex", "op");
		ZureExecutor.expand(alex, a, 2, Direction.UP);
		assertTrue(h.output().contains("[Alex] \u00A77You have not enough access to the zone."));
		h.run("as Steve", "op");
		ZureExecutor.expand(steve, a, 2, Direction.DOWN);
		assertEquals("Cuboid{x0.0,y-2.0,z0.0 -> x3.0,y3.0,z3.0}", a.getRegion().getFormula().toString());
	}
	
	@Test
	void checkHereAndTheZoneTree()
	{
		// Builds b at 3 3 3 to 5 5 5, touching a at its corner, c apart at 9 9 9 and n in the
		// nether, then puts Steve back at 3 3 3, inside both a and b.
		h.run("/zone select clear", "click 3 3 3", "click 5 5 5", "/zone create b", "/zone select clear", "click 9 9 9", "/zone create c",
				"tp nether 0 0 0", "/zone select clear", "click 0 0 0", "/zone create n", "tp world 3 3 3");
		ZureExecutor.checkHere(steve);
		assertTrue(h.output().contains("[Steve] \u00A73Zones: \u00A7ea\u00A7r\u00A74, \u00A7eb"), h.output());
		
		// The global zone of world has a, b and c as children but not n from the nether. Sorting
		// the names keeps the check independent of order.
		List<String> children = List.of(ZoneManager.getInstance().getGlobalZone("world").getChildren()).stream().map(Zone::getName).sorted().toList();
		assertEquals(List.of("a", "b", "c"), children);
		assertArrayEquals(new Zone[0], a.getChildren());
		// a counts itself among the zones it intersects; b shares the block 3 3 3 with it, while c
		// does not.
		List<String> intersecting = a.getIntersectingZones(false).stream().map(Zone::getName).sorted().toList();
		assertEquals(List.of("a", "b"), intersecting);
	}
}
