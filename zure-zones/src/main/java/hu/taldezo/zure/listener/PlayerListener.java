/*
 * Routes Bukkit player events into the zone plugin. An interaction goes first to the player's
 * running action; otherwise a wooden spade right-click on a block builds a cuboid selection kept
 * in the PlayerManager. Placing or breaking blocks and right-clicking entities are cancelled when
 * the BUILD or BATTLE zone flag refuses. Chat is handed to the CHAT flag, and quitting clears the
 * player's stored selection and action.
 */
package hu.taldezo.zure.listener;

import hu.taldezo.zure.ZureZones;
import hu.taldezo.zure.player.PlayerAction;
import hu.taldezo.zure.player.PlayerID;
import hu.taldezo.zure.zone.ZoneFlags;
import hu.taldezo.zure.zone.ZoneRegion;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener
{
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInteract(PlayerInteractEvent event)
	{
		PlayerID id = PlayerID.get(event.getPlayer());
		
		PlayerAction a = ZureZones.getInstance().getPlayerManager().getAction(id);
		
		// A running action that listens for interactions takes the whole event and returns, so the
		// spade selection below does not run while SELECT_ZONE or CHECK_ZONE is active.
		if(a instanceof PlayerAction.InteractListener)
		{
			((PlayerAction.InteractListener)a).onInteract(event);
			return;
		}
		
		if(event.getItem() != null && event.getItem().getType() == Material.WOOD_SPADE)
		{
			if(event.getAction() == Action.RIGHT_CLICK_BLOCK)
			{
				event.getPlayer().sendMessage("§3Coordinate: " +
						event.getClickedBlock().getWorld().getName()	+ ";" +
						event.getClickedBlock().getLocation().getBlockX() + "," + 
						event.getClickedBlock().getLocation().getBlockY() + "," + 
						event.getClickedBlock().getLocation().getBlockZ());
				
				ZoneRegion sel = ZureZones.getInstance().getPlayerManager().getSelection(id);
				
				// The first spade click stores a one-block cuboid at the clicked block; later
				// clicks pass the block to expandToInclude on that same cuboid.
				if(sel == null)
				{
					sel = new ZoneRegion.Cuboid(event.getPlayer().getWorld(), event.getClickedBlock().getLocation().toVector());
					ZureZones.getInstance().getPlayerManager().setSelection(id, sel);
				}
				else if(sel instanceof ZoneRegion.Cuboid)
				{
					try
					{
						((ZoneRegion.Cuboid)sel).expandToInclude(event.getClickedBlock());
					} 
					catch (ZoneRegion.Cuboid.UnmatchingWorldsException e) 
					{
						// Reached when expandToInclude throws UnmatchingWorldsException; the
						// selection is left as it was.
						event.getPlayer().sendMessage("§7Invalid world.");
					}
				}
				else
				{
					event.getPlayer().sendMessage("§3Selection is not cuboid, cannot expand to block.");
				}
			}
		}
	}

	@EventHandler
	public void onBuild(BlockPlaceEvent event)
	{
		if(!ZoneFlags.BUILD.canBuild(event.getPlayer(), event.getBlock().getLocation()))
		{
			// Both setBuild(false) and cancellation are applied, so the placement is refused
			// through either flag.
			event.setBuild(false);
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBreak(BlockBreakEvent event)
	{
		if(!ZoneFlags.BUILD.canBuild(event.getPlayer(), event.getBlock().getLocation()))
		{
			event.setCancelled(true);			
		}
	}

	@EventHandler
	public void onPVX(PlayerInteractEntityEvent event)
	{
		if(!ZoneFlags.BATTLE.canHit(event.getPlayer(), event.getRightClicked()))
		{
			event.setCancelled(true);
			
			// Players are named by display name and other entities by their lowercased type plus
			// "s", e.g. ZOMBIE gives "You cannot attack zombies".
			event.getPlayer().sendMessage("§7You cannot attack " + 
					(event.getRightClicked() instanceof Player ? 
							((Player)event.getRightClicked()).getDisplayName() :
							event.getRightClicked().getType().name().toLowerCase() + "s"));
		}
	}
	
	protected void onPVP(PlayerInteractEntityEvent event) {}
	
	protected void onPVE(PlayerInteractEntityEvent event) {}
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event)
	{
		// This works only because PlayerID.get hands back the same cached instance used as the map
		// key, since PlayerID keys match by identity.
		ZureZones.getInstance().getPlayerManager().clearData(PlayerID.get(event.getPlayer()));
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event)
	{
		// The asynchronous chat event can arrive off the main server thread.
		ZoneFlags.CHAT.onChat(event);
	}
}
