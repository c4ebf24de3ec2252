// Stand-in for the Bukkit server API: something that stands at a place in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
	World getWorld();
	Location getLocation();
	EntityType getType();
	void remove();
}
