// Stand-in for the Bukkit server API: a vector that stands for a block position.
package org.bukkit.util;

public class BlockVector extends Vector {

	public BlockVector(double x, double y, double z) {
		super(x, y, z);
	}
}
