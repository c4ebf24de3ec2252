/*
 * Keeps group members as a list of player names without duplicates. UUIDs become names through
 * Bukkit's offline player, and only for players who have played before. PlayerIDs become names
 * through getPlayerName. Each add and remove returns whether the list changed.
 */
package hu.taldezo.zure.player;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class PlayerGroup
{
	private ArrayList<String> players = new ArrayList<String>();
	
	public boolean isMember(PlayerID player)
	{
		// Matching is exact, case-sensitive name equality, so a stored name stops matching once
		// the player's name differs.
		return players.contains(player.getPlayerName());
	}

	public boolean isMember(UUID id)
	{
		// A player who never joined has no PlayerID, so is no member.
		PlayerID player = PlayerID.get(id);
		return player != null && isMember(player);
	}

	public boolean isMember(String name)
	{
		return players.contains(name);
	}	
	
	public boolean addPlayer(String name)
	{
		if(!players.contains(name))
		{
			players.add(name);
			return true;
		}

		return false;
	}

	public boolean addPlayer(UUID id)
	{
		OfflinePlayer offp = Bukkit.getOfflinePlayer(id);
		
		if(offp != null && offp.hasPlayedBefore())
		{
			String name = offp.getName();
			
			if(name != null)
			{
				if(!players.contains(name))
				{
					players.add(name);
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean addPlayer(PlayerID player)
	{
		String name = player.getPlayerName();
		
		if(name != null)
		{
			if(!players.contains(name))
			{
				players.add(name);
				return true;
			}
		}
		
		return false;
	}
	
	public boolean removePlayer(String name)
	{
		if(players.contains(name))
		{
			// Only the first equal entry is removed; the add methods keep at most one.
			players.remove(name);
			return true;
		}
		
		return false;
	}
	
	public boolean removePlayer(UUID id)
	{
		OfflinePlayer offp = Bukkit.getOfflinePlayer(id);
		
		if(offp != null && offp.hasPlayedBefore())
		{
			String name = offp.getName();
			
			if(name != null)
			{
				return players.remove(name);
			}
		}
		
		return false;
	}
	
	public boolean removePlayer(PlayerID player)
	{
		// usesUUID returns false, so the name branch is taken.
		return PlayerID.usesUUID() ? removePlayer(PlayerID.Convert.toUUID(player)) : removePlayer(player.getPlayerName());
	}
}
