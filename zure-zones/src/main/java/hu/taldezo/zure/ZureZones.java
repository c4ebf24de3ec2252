/*
 * Core object built by the plugin on enable. It publishes itself as the static instance and routes
 * both commands to one executor. It registers the player and world listeners, creates the zone
 * manager, starts loading zone entries from the "Zones" data folder, then creates the player
 * manager.
 */
package hu.taldezo.zure;

import hu.taldezo.zure.listener.PlayerListener;
import hu.taldezo.zure.listener.WorldListener;
import hu.taldezo.zure.player.PlayerManager;
import hu.taldezo.zure.zone.Zone;
import hu.taldezo.zure.zone.ZoneManager;

import java.io.File;
import java.io.SyncFailedException;
import java.util.ArrayList;

import org.bukkit.Bukkit;

public class ZureZones {

	private static ZureZones instance;
	
	public static ZureZones getInstance(){ return instance; }
	
	private ZureKernel kernel;
	private ZureExecutor exe;
	
	private ZoneManager zones;
	
	private PlayerManager players;
	
	public ZureZones(ZureKernel kernel){
		// Assigned first, so getInstance returns this object while the rest of construction runs.
		instance = this;
		this.kernel = kernel;
		
		exe = new ZureExecutor();
		kernel.getCommand("zurezones").setExecutor(exe);
		kernel.getCommand("zzone").setExecutor(exe);
		
		Bukkit.getPluginManager().registerEvents(new PlayerListener(), kernel);
		Bukkit.getPluginManager().registerEvents(new WorldListener(), kernel);
		
		// Created before initializeEntries, which reaches the manager through
		// ZoneManager.getInstance().
		zones = new ZoneManager();
		try {
			initializeEntries();
		} catch (SyncFailedException e) {
			e.printStackTrace();
		}
		players = new PlayerManager();
	}
	
	public ZureKernel getKernel(){ return kernel; }
	public ZureExecutor getExecutor(){ return exe; }
	public ZoneManager getZoneManager(){ return zones; }
	public PlayerManager getPlayerManager(){ return players; }
	
	protected void initializeEntries() throws SyncFailedException{
		// Returns early while a load is already running, so a second call starts no other load.
		if(ZoneManager.getInstance().isEntriesUnderInit())return;
		ZoneManager.getInstance().initializeEntries(new File(kernel.getDataFolder().getAbsolutePath()+"/Zones"), new ZoneManager.InitializationListener() {
			@Override
			public void onFinish(ArrayList<Zone.Entry> loaded) {
				Bukkit.getConsoleSender().sendMessage("[§aZure§r] §aEntries successfully initialized §r("+ZoneManager.getInstance().zoneCount_outside()+")");
			}
			
		});
	}
}
