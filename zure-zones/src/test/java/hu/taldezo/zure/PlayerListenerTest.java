/*
 * Drives the player listener with host lines. Placing and breaking a block report what the build
 * flag allowed, a started zone-check action names the zone of each clicked block, and quitting
 * drops both the selection and the running action.
 */
package hu.taldezo.zure;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hu.taldezo.zure.player.PlayerAction;
import hu.taldezo.zure.player.PlayerID;

class PlayerListenerTest
{
	@TempDir
	File server;
	
	@Test
	void placeAndBreakAskTheBuildFlag() throws Exception
	{
		String out = new HostHarness(server).run("as Steve", "place 1 2 3", "break 1 2 3");
		assertTrue(out.contains("BlockPlaceEvent allowed") && out.contains("BlockBreakEvent allowed"), out);
	}
	
	@Test
	void aRunningZoneCheckNamesTheZoneOfTheClickedBlock() throws Exception
	{
		HostHarness h = new HostHarness(server);
		h.run("as Steve", "click 0 0 0", "/zone create a");
		// The action is started straight on Steve's player record, so the next clicks go to it.
		// Block 5 5 5 lies outside a, so the zone reported for it is __global__.
		new PlayerAction.CHECK_ZONE(ZureZones.getInstance().getPlayerManager(), PlayerID.get(Bukkit.getPlayer("Steve"))).start();
		String out = h.run("click 0 0 0", "click 5 5 5");
		assertTrue(out.contains("is in the \u00A7fa\u00A73 zone.") && out.contains("is in the \u00A7f__global__\u00A73 zone."), out);
	}
	
	@Test
	void quitDropsTheSelectionAndTheRunningAction() throws Exception
	{
		HostHarness h = new HostHarness(server);
		h.run("as Steve", "/zone select extend -c", "click 0 0 0", "quit");
		String out = h.run("/zone select", "/zone create a");
		assertFalse(out.contains("interrupted"), out);
		assertTrue(out.contains("\u00A7fzone select \u00A73...") && out.contains("You must select a region first."), out);
	}
}
