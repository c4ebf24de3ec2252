package hu.taldezo.zure;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hu.taldezo.zure.listener.PlayerListener;
import hu.taldezo.zure.listener.WorldListener;

class ZureZonesTest
{
	@TempDir
	File server;
	
	@Test
	void enablesAndAnswersZureWithItsMenu() throws Exception
	{
		String out = new HostHarness(server).run("/zure");
		assertTrue(out.contains("[CONSOLE] \u00A73===== \u00A7fZure Zones \u00A73====="), out);
		assertTrue(out.contains("Plugin core: /\u00A7fzure core"), out);
	}
	
	@Test
	void registersPlayerAndWorldListeners() throws Exception
	{
		new HostHarness(server);
		assertTrue(Bukkit.getPluginManager().getListeners().stream().anyMatch(l -> l instanceof PlayerListener));
		assertTrue(Bukkit.getPluginManager().getListeners().stream().anyMatch(l -> l instanceof WorldListener));
	}
}
