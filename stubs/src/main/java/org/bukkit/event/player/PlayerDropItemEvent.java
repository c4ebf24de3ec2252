// Stand-in for the Bukkit server API: a player drops an item.
package org.bukkit.event.player;

import org.bukkit.event.Event;

public class PlayerDropItemEvent extends Event {
}
