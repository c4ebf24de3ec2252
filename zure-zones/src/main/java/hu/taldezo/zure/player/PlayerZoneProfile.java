/*
 * Per-player zone view built around the Player field p; refreshCurrentZone asks ZoneManager for
 * the zone at the player's location only when the current zone's region no longer contains it.
 */
package hu.taldezo.zure.player;

import hu.taldezo.zure.zone.Zone;
import hu.taldezo.zure.zone.ZoneManager;

import java.util.ArrayList;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class PlayerZoneProfile
{
	Player p;

	public Zone getCurrentZone()
	{
		return null;
	}
	
	public void refreshCurrentZone()
	{
		Zone z = getCurrentZone();
		
		if(!z.getRegion().contains(p.getLocation()))
		{
			z = ZoneManager.getInstance().getZone(p.getLocation());
		}
		
		
	}

	public ArrayList<Zone> listOwnedZones()
	{
		return null;
	}
	
	public ArrayList<Zone> listOwnedZones(World w)
	{
		return null;
	}

	public ArrayList<Zone> listOwnerZones(String world)
	{
		return null;
	}
}
