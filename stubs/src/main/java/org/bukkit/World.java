// Stand-in for the Bukkit server API: a world known by its name, with blocks at any coordinates.
package org.bukkit;

import org.bukkit.block.Block;

public class World {

	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}
}
