/*
 * Pairs a player with a zone, both readable through getters and with no setters.
 */
package hu.taldezo.zure.event;

import hu.taldezo.zure.zone.Zone;

import org.bukkit.entity.Player;

public class PlayerLeaveZoneEvent
{
	private Player player;
	private Zone zone;
	
	public Player getPlayer()
	{
		return player;
	}
	
	public Zone getZone()
	{
		return zone;
	}
}
