/*
 * Checks the plug-in start and the /zure administrator command through the host. Start must
 * register both listeners and answer the command aliases, and a second zone scan is refused while
 * one is running. Core, buffer and backup details show only to managers. Each test starts a fresh
 * harness in its own server folder, so zone counts begin at zero.
 */
package hu.taldezo.zure;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.SyncFailedException;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hu.taldezo.zure.listener.PlayerListener;
import hu.taldezo.zure.listener.WorldListener;
import hu.taldezo.zure.zone.ZoneManager;

/**
 * The start and the /zure administrator command.
 */
class ZureZonesTest
{
	@TempDir
	File server;
	
	HostHarness h;
	
	@BeforeEach
	void start() throws Exception
	{
		h = new HostHarness(server);
	}
	
	@Test
	void startRegistersCommandsAndListenersAndReadsTheZones()
	{
		assertTrue(h.output().contains("Entries successfully initialized \u00A7r(0)"), h.output());
		assertTrue(Bukkit.getPluginManager().getListeners().stream().anyMatch(l -> l instanceof PlayerListener));
		assertTrue(Bukkit.getPluginManager().getListeners().stream().anyMatch(l -> l instanceof WorldListener));
		// Both aliases run as the console, and the output must hold the menu heading and the zone
		// selection line.
		String out = h.run("/zurezones", "/zzone");
		assertTrue(out.contains("[CONSOLE] \u00A73===== \u00A7fZure Zones \u00A73====="), out);
		assertTrue(out.contains("\u00A73  /\u00A7fzone selection"), out);
	}
	
	@Test
	void aSecondScanIsRefusedWhileTheFirstRuns() throws Exception
	{
		h.run("as Steve", "click 0 0 0", "/zone create a");
		File folder = new File(server, "plugins/ZureZones/Zones");
		ZoneManager zones = ZoneManager.getInstance();
		// Holding the manager keeps the first scan from registering its entry, so it still runs.
		synchronized(zones)
		{
			// The first call starts the scan and returns. The second, made while the first is
			// still running, throws SyncFailedException.
			zones.initializeEntries(folder);
			assertThrows(SyncFailedException.class, () -> zones.initializeEntries(folder));
		}
		// Once the lock is released, the first scan can finish, and the loop waits for it before
		// the test ends.
		while(zones.isEntriesUnderInit())
			Thread.sleep(10);
	}
	
	@Test
	void menuShowsCoreAndBackupOnlyToManagers()
	{
		// The console sees the core and backup lines, while Steve, not an operator, sees only the
		// commands line.
		String out = h.run("/zure");
		assertTrue(out.contains("Commands: /\u00A7fzone"), out);
		assertTrue(out.contains("Plugin core: /\u00A7fzure core") && out.contains("Plugin backup: /\u00A7fzure backup"), out);
		out = h.run("as Steve", "/zure");
		assertTrue(out.contains("Commands: /\u00A7fzone"), out);
		assertFalse(out.contains("Plugin core") || out.contains("Plugin backup"), out);
		out = h.run("/zure nosuch");
		assertTrue(out.contains("Unknown zure kernel command."), out);
	}
	
	@Test
	void coreShowsVersionAndCountsToManagersOnly()
	{
		// The extra argument is reported, yet the core details still print, with 0 zones loaded.
		String out = h.run("/zure core extra");
		assertTrue(out.contains("The core command has no arguments."), out);
		assertTrue(out.contains("Version: \u00A7b0.1-alpha"), out);
		assertTrue(out.contains("Zones loaded: \u00A7b0") && out.contains("players") && out.contains("UUID mode: \u00A7bdisabled"), out);
		out = h.run("as Steve", "/zure core");
		assertTrue(out.contains("You cannot check the plugin core."), out);
		assertFalse(out.contains("Version"), out);
	}
	
	@Test
	void bufferCountsAndClearTurnsZonesIntoEntries() throws Exception
	{
		h.run("as Steve", "click 0 0 0", "/zone create a");
		String out = h.run("/zure buffer");
		assertTrue(out.contains("You cannot check the plugin buffer."), out);
		// The file is gone, so clear saves the zone before it becomes an entry.
		File file = new File(server, "plugins/ZureZones/Zones/world/a.yml");
		// Deleting the file while the zone is loaded leaves it active with no copy on disk.
		assertTrue(file.delete());
		// Before clear, one zone is active and none is passive; after it, the counts swap, the
		// file is written again, and info still finds a from its entry.
		out = h.run("op", "/zure buffer", "/zure buffer clear", "/zure buffer");
		assertTrue(out.contains("active: \u00A7b1") && out.contains("passive: \u00A7b0"), out);
		assertTrue(out.contains("Zone Buffer manually cleared."), out);
		assertTrue(out.contains("active: \u00A7b0") && out.contains("passive: \u00A7b1"), out);
		assertTrue(file.exists());
		assertTrue(h.run("/zone info a").contains("Zone: \u00A7fa"));
		assertTrue(h.run("/zure buffer drop").contains("No buffer command like that."));
		// A zone that can be neither found on disk nor saved leaves no broken entry behind.
		File world = file.getParentFile();
		// Replacing the world folder with a plain file of the same name makes the save in clear
		// fail.
		assertTrue(file.delete() && world.delete() && world.createNewFile());
		out = h.run("/zure buffer clear", "/zone info a");
		assertTrue(out.contains("I could not save the zone.") && out.contains("The zone \u00A7fa\u00A7r\u00A77 not found."), out);
	}
	
	@Test
	void backupAnswersUnderDevelopmentAndUsageLines()
	{
		// Each backup subcommand only echoes its name or keyword. Without a name, save and load
		// print their usage, an unknown subcommand is invalid, and Steve is refused.
		String out = h.run("/zure backup", "/zure backup list", "/zure backup list kw", "/zure backup save n", "/zure backup load n");
		assertTrue(out.contains("\u00A7bZure Backup"), out);
		assertTrue(out.contains("List backups") && out.contains("Backup search for keyword: \u00A7fkw"), out);
		assertTrue(out.contains("Save backup: \u00A7fn") && out.contains("Load backup: \u00A7fn"), out);
		out = h.run("/zure backup save", "/zure backup load", "/zure backup other");
		assertTrue(out.contains("Usage: /zure backup save <name>") && out.contains("Usage: /zure backup load <name>"), out);
		assertTrue(out.contains("Invalid backup command."), out);
		assertTrue(h.run("as Steve", "/zure backup").contains("You cannot handle plugin backups."));
	}
}
