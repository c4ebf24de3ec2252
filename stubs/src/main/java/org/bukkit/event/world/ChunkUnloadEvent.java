// Stand-in for the Bukkit server API: a chunk is unloaded.
package org.bukkit.event.world;

import org.bukkit.event.Event;

public class ChunkUnloadEvent extends Event {
}
