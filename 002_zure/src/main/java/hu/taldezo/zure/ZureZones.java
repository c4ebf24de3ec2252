package hu.taldezo.zure;

import hu.taldezo.zure.listener.PlayerListener;
import hu.taldezo.zure.player.PlayerManager;
import hu.taldezo.zure.zone.ZoneManager;

import org.bukkit.Bukkit;

/**
 * Holds the single live core. The constructor publishes itself as the static instance before it
 * creates any manager.
 */
public class ZureZones
{
	private static ZureZones staticc;
	
	public static ZureZones getInstance()
	{
		return staticc;
	}

		
	private ZureKernel kernel;
	
	private ZureExecutor exe;
	private ZoneManager zones;
	private PlayerManager players;
	
	public ZureZones(ZureKernel kernel)
	{
		// Set first, so that getInstance works for anything reached during the rest of
		// construction.
		staticc = this;
		
		this.kernel = kernel;
		
		exe = new ZureExecutor();
		// Both command names go to the same executor. getCommand returns null for a command that
		// plugin.yml does not declare.
		kernel.getCommand("zurezones").setExecutor(exe);
		kernel.getCommand("zzone").setExecutor(exe);

		Bukkit.getPluginManager().registerEvents(new PlayerListener(), kernel);

		zones = new ZoneManager();
		
		players = new PlayerManager();
	}
	
	public ZureKernel getKernel()
	{
		return kernel;
	}
	
	public ZureExecutor getExecutor()
	{
		return exe;
	}
	
	public ZoneManager getZoneManager()
	{
		return zones;
	}

	public PlayerManager getPlayerManager()
	{
		return players;
	}
}
