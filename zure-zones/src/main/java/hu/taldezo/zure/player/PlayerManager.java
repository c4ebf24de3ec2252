/*
 * Holds per-player state in memory: the current zone selection and the single running
 * PlayerAction. Both are keyed by PlayerID, which matches only the same instance, so callers must
 * obtain keys through PlayerID.get. setAction interrupts an existing action before storing the new
 * one.
 */
package hu.taldezo.zure.player;

import hu.taldezo.zure.zone.ZoneRegion;

import java.util.HashMap;

import org.bukkit.entity.Player;

public final class PlayerManager
{
	private HashMap<PlayerID, ZoneRegion> sels = new HashMap<PlayerID, ZoneRegion>();
	private HashMap<PlayerID, PlayerAction> actions = new HashMap<PlayerID, PlayerAction>();
	
	public PlayerZoneProfile getPlayerProfile(PlayerID player)
	{
		return null;
	}
	
	public ZoneRegion getSelection(PlayerID player)
	{
		return sels.get(player);
	}
	
	public void setSelection(PlayerID id, ZoneRegion sel)
	{
		sels.put(id, sel);
	}
	
	public boolean isDoingAction(PlayerID id)
	{
		return actions.containsKey(id);
	}
	
	public PlayerAction getAction(PlayerID id)
	{
		return actions.get(id);
	}
	
	public void setAction(PlayerID id, PlayerAction action)
	{
		interruptAction(id);
		
		actions.put(id, action);
	}
	
	public boolean interruptAction(PlayerID id)
	{
		PlayerAction a = getAction(id);
		
		if(a != null)
		{
			// The message is sent only to an online player and only when it is non-null; the entry
			// is removed either way.
			Player p = id.getPlayer();
			
			if(p != null)
			{
				String msg = a.getInterruptMessage();
				
				if(msg != null)
					p.sendMessage("§7" + msg);
			}
			
			actions.remove(id);
			
			return true;
		}
		
		return false;
	}

	public boolean removeAction(PlayerID player)
	{
		if(actions.containsKey(player))
		{
			actions.remove(player);
			
			return true;
		}
		
		return false;
	}

	public boolean clearSelection(PlayerID player)
	{
		if(sels.containsKey(player))
		{
			sels.remove(player);
			
			return true;
		}

		return false;
	}
	
	/**
	 * Unlike interruptAction, this sends no message.
	 */
	public void clearData(PlayerID player)
	{
		sels.remove(player);
		actions.remove(player);
	}
}
