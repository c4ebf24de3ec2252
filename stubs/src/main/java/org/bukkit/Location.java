// Stand-in for the Bukkit server API: a position in a world, with the yaw an entity faces.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {

	private final World world;
	private final double x, y, z;
	private float yaw;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }

	public float getYaw() { return yaw; }
	public void setYaw(float yaw) { this.yaw = yaw; }

	public Vector toVector() {
		return new Vector(x, y, z);
	}
}
