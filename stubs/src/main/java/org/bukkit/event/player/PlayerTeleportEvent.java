// Stand-in for the Bukkit server API: a player is teleported.
package org.bukkit.event.player;

import org.bukkit.event.Event;

public class PlayerTeleportEvent extends Event {
}
