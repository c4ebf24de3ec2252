/*
 * Passes world events to zone logic. Each loaded chunk goes to ZoneManager.loadInterested. Each
 * creature spawn event is handed whole to the SPAWN flag's onSpawn.
 */
package hu.taldezo.zure.listener;

import hu.taldezo.zure.zone.ZoneFlags;
import hu.taldezo.zure.zone.ZoneManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class WorldListener implements Listener{
	
	@EventHandler
	public void onChunkLoad(final ChunkLoadEvent event){
		ZoneManager.getInstance().loadInterested(event.getChunk());
	}
	
	@EventHandler
	public void onChunkUnload(final ChunkUnloadEvent event){
	}
	
	@EventHandler
	public void onCreatureSpawn(final CreatureSpawnEvent event){
		ZoneFlags.SPAWN.onSpawn(event);
	}
}
