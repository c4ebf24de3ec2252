/*
 * Base for player actions, with one at a time tracked per player by PlayerManager. start registers
 * the action, sets running and calls onStart. interrupt and complete remove the manager entry only
 * while it is still this action, then report to the onInterrupt or onComplete hooks. SELECT_ZONE
 * grows the player's cuboid selection from clicked blocks, and CHECK_ZONE reports the zone of a
 * clicked block. PlayerListener hands both their interaction events through InteractListener.
 */
package hu.taldezo.zure.player;

import hu.taldezo.zure.zone.Zone;
import hu.taldezo.zure.zone.ZoneManager;
import hu.taldezo.zure.zone.ZoneRegion;

import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

public abstract class PlayerAction
{
	protected PlayerManager manager;
	protected PlayerID player;
	
	public PlayerAction(PlayerManager manager, PlayerID player)
	{
		this.manager = manager;
		this.player = player;
	}
	
	protected boolean running = false;
	
	/**
	 * Registering first makes setAction interrupt any previous action, sending its message, before
	 * this one is marked running.
	 */
	public final void start()
	{
		manager.setAction(player, this);
		running = true;
		onStart();
	}
	
	protected void onStart() {}
	
	public boolean isRunning()
	{
		return running;
	}
	
	public final boolean interrupt()
	{
		if(!running)
		{
			onInterrupt(false);
			return false;
		}

		PlayerAction a = manager.getAction(player);
		
		// Only the action still registered goes through manager.interruptAction, which messages
		// the online player and removes the entry; its result is returned and running is left
		// unchanged here.
		if(a.equals(this))
		{
			boolean success = manager.interruptAction(player);
			onInterrupt(success);
			return success;
		}
		
		// A running action that was already replaced only marks itself stopped.
		running = false;
		
		onInterrupt(false);
		
		return false;
	}
	
	protected void onInterrupt(boolean removed) {}
	
	/**
	 * Returns true for any running action, even one no longer registered; onComplete learns
	 * whether the manager entry was this action.
	 */
	public final boolean complete()
	{
		if(!running)
			return false;
		
		PlayerAction a = manager.getAction(player);
		
		boolean found = false;
		
		if(a.equals(this))
			found = manager.removeAction(player);
		
		running = false;
		
		onComplete(found);
		
		return true;
	}
	
	protected void onComplete(boolean removed) {}
	
	public abstract String getInterruptMessage();
	
	public static final class SELECT_ZONE extends PlayerAction implements InteractListener
	{
		private byte mode;		
		private boolean continuous;

		public ZoneRegion getPlayerSelection()
		{
			return manager.getSelection(player);
		}
		
		public byte getMode()
		{
			return mode;
		}
		
		public void setMode(byte mode)
		{
			this.mode = mode;
		}

		public boolean isContinuous()
		{
			return continuous;
		}
		
		public void setContinuous(boolean cont)
		{
			continuous = cont;
		}

		public SELECT_ZONE(PlayerManager manager, PlayerID player, byte selectMode, boolean cont)
		{
			super(manager, player);
			mode = selectMode;			
			continuous = cont;
		}

		public String getInterruptMessage()
		{
			return "Zone selecting interrupted.";
		}
		
		public void onInteract(PlayerInteractEvent event)
		{
			if(!event.hasBlock())
				return;
			
			Vector v = event.getClickedBlock().getLocation().toVector();
			
			ZoneRegion sel = manager.getSelection(player);

			// With a selection, a block outside it expands a cuboid, while a block inside only
			// gets a message; without one, the block starts a new one-block cuboid.
			if(sel != null)
			{
				if(!sel.contains(v))
				{
					if(sel instanceof ZoneRegion.Cuboid)
					{
						((ZoneRegion.Cuboid)sel).expandToInclude(v);
						
						event.getPlayer().sendMessage("§3Expanded to include: " + v.getBlockX() + ", " + v.getBlockY() + ", " + v.getBlockZ());
					}
				}
				else
					event.getPlayer().sendMessage("§7Already contained.");
			}
			else
			{
				manager.setSelection(player, new ZoneRegion.Cuboid(event.getClickedBlock().getWorld(), event.getClickedBlock().getLocation().toVector()));
				event.getPlayer().sendMessage(continuous ? "§3Selection started." : "§3One block selected."); 
			}
			
			// Clicks without a block returned earlier, so only a block click ends a non-continuous
			// selection.
			if(!continuous)
				complete();
		}
		
	}
	
	public static final class CHECK_ZONE extends PlayerAction implements InteractListener
	{
		public CHECK_ZONE(PlayerManager manager, PlayerID player)
		{
			super(manager, player);
		}

		@Override
		public String getInterruptMessage()
		{
			return "Zone checking interrupted.";
		}

		public void onInteract(PlayerInteractEvent event)
		{
			if(event.getClickedBlock() == null)
				return;

			Zone z = ZoneManager.getInstance().getZone(event.getClickedBlock().getLocation());
			
			// getMaterial names the item in hand, not the clicked block.
			event.getPlayer().sendMessage("§3This " + event.getMaterial().name().toLowerCase() + " is in the §f" + z.getName() + "§3 zone.");
		}
	}
	
	public interface InteractListener
	{
		public void onInteract(PlayerInteractEvent event);
	}	
}
