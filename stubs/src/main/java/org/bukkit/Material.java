// Stand-in for the Bukkit server API: the item types the plug-in asks for.
package org.bukkit;

public enum Material {
	WOOD_SPADE
}
