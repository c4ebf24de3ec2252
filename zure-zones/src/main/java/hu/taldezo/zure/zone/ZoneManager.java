/*
 * Keeps the zones of each world in two pools: zones held in memory in zone_buffer, and entries
 * read from save files in zones_not_loaded. The lookups by name and by location search the buffer
 * first, then load matching entries from their files into the buffer and drop those entries from
 * the entry lists. unloadZone goes the other way and turns a buffered zone back into an entry.
 * initializeEntries fills the entry lists from the data folder on a background thread, and a new
 * buffer type starts another thread that unloads or loads zones by that type's rules.
 */
package hu.taldezo.zure.zone;

import hu.taldezo.zure.ZureZones;

import java.io.File;
import java.io.IOException;
import java.io.SyncFailedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;

public class ZoneManager {
	
	/**
	 * Called on the initialization thread once the folder scan ends, with every valid entry that
	 * was read.
	 */
	public static interface InitializationListener {
		public void onFinish(ArrayList<Zone.Entry> entries);
	}
	
	/**
	 * Decides per zone what the type-change thread does. ALL_DATA loads every entry and unloads
	 * nothing. ENCLOSING_CUBOID unloads every buffered zone and loads no entries. The defaults
	 * below return false, and both constants override them.
	 */
	public static enum ZoneBufferType {
		ALL_DATA {
			@Override
			public boolean wantsToUnload(Zone z) {
				return false;
			}
			
			@Override
			public boolean wantsToLoad(Zone.Entry e) {
				return true;
			}
		},
		ENCLOSING_CUBOID {
			@Override
			public boolean wantsToUnload(Zone z) {
				return true;
			}
			
			@Override
			public boolean wantsToLoad(Zone.Entry e) {
				return false;
			}
		};
		
		public boolean wantsToUnload(Zone z) {
			return false;
		}
		
		public boolean wantsToLoad(Zone.Entry e) {
			return false;
		}
	}
	
	/**
	 * World name to the entries whose zones are not in memory. A lookup that loads an entry
	 * through getZone, getZones or getZonesAt removes it from here.
	 */
	private HashMap<String, ArrayList<Zone.Entry>> zones_not_loaded = new HashMap<>();
	/**
	 * World name to the zones held in memory. loadEntry fills it through registerZone, and
	 * unloadZone empties it.
	 */
	private HashMap<String, ArrayList<Zone>> zone_buffer = new HashMap<>();
	private ZoneBufferType type;
	
	public boolean isZoneBuffered(World world, String name) {
		return isZoneBuffered(world.getName(), name);
	}
	
	/**
	 * The name must match exactly, so it is case-sensitive, unlike the fallback in getZone.
	 */
	public boolean isZoneBuffered(String world, String name) {
		if (!zone_buffer.containsKey(world)) return false;
		for (Zone z : zone_buffer.get(world)) {
			if (z.name.equals(name)) return true;
		}
		return false;
	}
	
	public void bufferZone(String world, String name, boolean check) {
		if (check) {
			if (isZoneBuffered(world, name)) return;
		}
		
		return;
	}
	
	/*
	 *  Manager for zoneBufferType 
	 */
	public final ZoneBufferType getBufferType() {
		return type;
	}
	
	private boolean typeChange = false;
	public final boolean isBufferTypeUnderChanging() {
		return typeChange;
	}
	
	/**
	 * The type starts as null, so the first call with any constant always starts a type change.
	 */
	public final void setBufferType(ZoneBufferType type) {
		if (this.type != type) {
			changeBufferType(type);
		}
	}
	
	/**
	 * Runs on its own thread. It reads the manager's type field, so changeBufferType must set the
	 * field before starting it. A second run waits for the first, then applies the newest type.
	 */
	protected final Runnable typeChanger = new Runnable() {
		
		long lastBreak;		// <- needed for automatic pause 
		
		@Override
		public synchronized void run() {
			if (typeChange) throw new NotImplementedException("ZureZoneTypeChange is already running!");
			typeChange = true;
			lastBreak = System.currentTimeMillis();
			
			int counter = 0;
			Zone z;
			// First pass: every buffered zone the type wants gone becomes an entry again.
			for (String wName : zone_buffer.keySet()) {
				// Iterate over a copy, unloadZone removes the zone from the buffer
				for (Iterator<Zone> it = new ArrayList<Zone>(zone_buffer.get(wName)).iterator(); it.hasNext();) {
					z = it.next();
					if (type.wantsToUnload(z)) {
						unloadZone(z, true);
					}
					counter++;
					// Yields every 10 zones, but only once more than 10 ms have passed since the
					// last pause. For example, after 40 ms of steady work it sleeps 5 ms at the
					// next tenth zone, then the clock restarts.
					if (counter == 10) {
						counter = 0;
						if (lastBreak + 10 < System.currentTimeMillis()) {
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
								Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cThread cannot sleep §7(unload)");
							}
							lastBreak = System.currentTimeMillis();
						}
					}
				}
			}
			
			counter = 0;
			Zone.Entry e;
			// Second pass: each entry the type wants is loaded and registered into the buffer.
			for (String wName : zones_not_loaded.keySet()) {
				for (Iterator<Zone.Entry> it = zones_not_loaded.get(wName).iterator(); it.hasNext();) {
					e = it.next();
					if (type.wantsToLoad(e)) {
						loadEntry(e, true);
					}
					counter++;
					if (counter == 10) {
						counter = 0;
						if (lastBreak + 10 < System.currentTimeMillis()) {
							try {
								Thread.sleep(5);
							} catch (InterruptedException ie) {
								Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cThread cannot sleep §7(load)");
							}
							lastBreak = System.currentTimeMillis();
						}
					}
				}
			}
			
			typeChange = false;
		}
	};
	
	/**
	 * The field is set before the thread starts, because run reads it. The call returns at once,
	 * and isBufferTypeUnderChanging reports the progress.
	 */
	protected final void changeBufferType(ZoneBufferType type) {
		this.type = type;
		Thread t = new Thread(typeChanger);
		t.setName("ZureZoneBufferTypeChanger");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
	
	/*
	 * 	Static entrance to zone manager.  
	 */
	
	public static ZoneManager getInstance() {
		return ZureZones.getInstance().getZoneManager();
	}
	
	/*
	 * 	Get zone by name and world data
	 */
	
	public Zone getZone(World w, String name) {
		return getZone(w.getName(), name);
	}
	
	public Zone getZoneExact(World w, String name) {
		return getZoneExact(w.getName(), name);
	}
	
	public Zone getZone(String world, String name) {
		return getZone(world, name, true);
	}
	
	public synchronized Zone getZone(String world, String name, boolean load) {
		/*
		 * Looks up a zone by its name and world. Buffered zones are searched first:
		 * an exact name match is returned at once, otherwise a case-insensitive
		 * match is remembered. If load is set, the not loaded entries are searched
		 * the same way and a matching entry is loaded from its file.
		 * Use getZoneExact to accept exact name matches only.
		 */
		Bukkit.getConsoleSender().sendMessage("[§3Zure§r][§3getZone§r] §f" + world + "\\" + name);
		
		// Get from buffer (fast)
		Zone temp = null;
		if (zone_buffer.containsKey(world)) {
			for (Zone z : zone_buffer.get(world)) {
				if (z.getName().equalsIgnoreCase(name)) {
					if (z.getName().equals(name)) return z;
					temp = z;
				}
			}
		}
		
		if (load) {
			// Get from entries (slow)
			Zone.Entry tempE = null;
			if (zones_not_loaded.containsKey(world)) {
				for (Zone.Entry e : zones_not_loaded.get(world)) {
					if (e.name.equalsIgnoreCase(name)) {
						// An exact entry match clears the case-insensitive buffered match. So with
						// "Spawn" buffered and an entry "spawn", a search for "spawn" loads the
						// entry instead of returning "Spawn".
						if (e.name.equals(name)) { tempE = e; temp = null; break; }
						tempE = e;
					}
				}
			}
			
			// Result; a loaded entry leaves the not loaded entries.
			if (temp == null && tempE != null && (temp = loadEntry(tempE, true)) != null) removeEntry(tempE);
			// When only a case-insensitive buffered match exists, it is returned and no entry is
			// loaded.
			return temp;
		}
		return temp;
	}
	
	public Zone getZoneExact(String world, String name) {
		return getZoneExact(world, name, true);
	}
	
	/**
	 * getZone may return a zone whose name differs only in case. This drops that result, although
	 * with load set the matching entry may already have been loaded into the buffer.
	 */
	public Zone getZoneExact(String world, String name, boolean load) {
		Zone z = getZone(world, name, load); 
		return z != null ? (z.getName().equals(name) ? z : null) : null;
	}
	
	/*
	 * 	Get zone by location and world data
	 */
	public Zone getZone(Location location) {
		// The zone of the highest priority there, else the world's global zone.
		ArrayList<Zone> zones = getZonesAt(location);
		return zones.isEmpty() ? getGlobalZone(location.getWorld()) : zones.get(0);
	}

	/*
	 * 	Methods for getting world data
	 */
	/**
	 * The names of the worlds that hold zones, loaded or not.
	 */
	@Deprecated
	public synchronized Set<String> getWorlds() {
		// Copied into a new set, so later changes to the maps do not show in the result.
		Set<String> worlds = new HashSet<>(zone_buffer.keySet());
		worlds.addAll(zones_not_loaded.keySet());
		return worlds;
	}

	/**
	 * Every zone of the world. Its entries are loaded and moved into the buffer first, as
	 * getZonesAt loads them.
	 */
	@Deprecated
	public synchronized ArrayList<Zone> getZones(String w) {
		if (zones_not_loaded.containsKey(w)) {
			// Iterates a copy because removeEntry takes each loaded entry out of the list being
			// walked.
			for (Zone.Entry e : new ArrayList<>(zones_not_loaded.get(w))) {
				if (loadEntry(e, true) != null) removeEntry(e);
				else Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cFailed to load a zone entry: §e" + e.name);
			}
		}
		// A copy is returned, so the caller cannot change the buffer list through it.
		return zone_buffer.containsKey(w) ? new ArrayList<>(zone_buffer.get(w)) : new ArrayList<Zone>();
	}

	/**
	 * Returns true when the zone was added, and false when the world's list already holds an equal
	 * zone.
	 */
	public boolean registerZone(Zone z) {
		if (!zone_buffer.containsKey(z.getWorldName())) {
			zone_buffer.put(z.getWorldName(), new ArrayList<Zone>());
			zone_buffer.get(z.getWorldName()).add(z);
			return true;
		} else {
			if (!zone_buffer.get(z.getWorldName()).contains(z)) {
				return zone_buffer.get(z.getWorldName()).add(z);
			}
		}
		
		return false;
	}
	
	private HashMap<String, Zone.GlobalZone> globals = new HashMap<String, Zone.GlobalZone>();
	
	public Zone.GlobalZone getGlobalZone(World world) {
		return getGlobalZone(world.getName());
	}
	
	/**
	 * Global zones are cached per world name. A null result is not cached, so the next call tries
	 * to load again.
	 */
	public Zone.GlobalZone getGlobalZone(String world) {
		if (globals.containsKey(world)) return globals.get(world);
		
		Zone.GlobalZone gz = loadGlobalZone(world);
		if (gz != null) globals.put(world, gz);
		return gz;
	}
	
	protected Zone.GlobalZone loadGlobalZone(String wName) {
		return new Zone.GlobalZone("__global__", wName);
	}
	
	public synchronized int zoneCount_outside() {
		int size = 0;
		for (String wName : zones_not_loaded.keySet()) {
			size += zones_not_loaded.get(wName).size();
		}
		return size;
	}
	
	public int zoneCount_all() {
		return zoneCount_buffered() + zoneCount_outside();
	}
	
	public int zoneCount_buffered() {
		int size = 0;
		for (String wName : zone_buffer.keySet()) {
			size += zone_buffer.get(wName).size();
		}
		return size;
	}

	/**
	 * Returns the zones whose region holds the location, sorted by Zone.sortByPriority. An empty
	 * list means no zone covers it.
	 */
	public synchronized ArrayList<Zone> getZonesAt(Location location) {
		if (!zones_not_loaded.containsKey(location.getWorld().getName())
		&& !zone_buffer.containsKey(location.getWorld().getName())) return new ArrayList<>();
		
		ArrayList<Zone> zones = new ArrayList<>();
		
		if (zone_buffer.containsKey(location.getWorld().getName())) {
			for (Zone z : zone_buffer.get(location.getWorld().getName())) {
				// The enclosing cuboid test is a cheap bounding check that runs before the full
				// region test.
				if (z.getRegion().enclosingCuboid().contains(location.toVector()))
					if (z.getRegion().contains(location))
						zones.add(z);
			}
		}
		
		// Every entry of the world is loaded, not only those near the location, so after this call
		// the world has no entries left except those that failed to load.
		if (zones_not_loaded.containsKey(location.getWorld().getName())) {
			ArrayList<Zone.Entry> loaded = new ArrayList<>();
			for (Zone.Entry e : zones_not_loaded.get(location.getWorld().getName())) {
				Zone z = loadEntry(e, true);
				if (z == null) {
					Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cFailed to load a zone entry: §e" + e.name);
					continue;
				}
				loaded.add(e);
				if (z.getRegion().contains(location)) zones.add(z);
			}
			
			// Entries are removed after the loop, because removing them while iterating the same
			// list would break the iteration.
			if (loaded.size() > 0) {
				for (Zone.Entry e : loaded) {
					removeEntry(e);
				}
			}
		}
		
		Zone.sortByPriority(zones);
		return zones;
	}
	
	protected synchronized void removeEntry(Zone.Entry e) {
		String world = e.getWorldName();
		if (zones_not_loaded.containsKey(world)) {
			zones_not_loaded.get(world).remove(e);
		}
	}
	
	/**
	 * Reads the zone from the entry's file. With register set it also adds the zone to the buffer,
	 * but it leaves the entry in zones_not_loaded; callers that move zones call removeEntry
	 * themselves. A read error is logged and gives null.
	 */
	protected Zone loadEntry(Zone.Entry e, boolean register) {
		if (e == null) throw new NullPointerException("Cannot load 'null' as entry.");
		
		try {
			Zone z = Zone.fromFile(new File(e.fileName));
			if (z != null) {
				if (register) registerZone(z);
			}
			return z;
		} catch (IOException e1) {
			Bukkit.getConsoleSender().sendMessage(new String[] {
					"[§4Zure§r] §cFailed to load an entry: §e" + e.name,
					"[Zure] Path: " + e.fileName
			});
		}
		
		return null;
	}
	
	/**
	 * The entry carries the zone name and its enclosing cuboid, or null when the zone has no
	 * region. If the save file is missing, the zone is saved first. If that save fails, the
	 * entry's fileName stays unset. The entry goes into zones_not_loaded only when registerEntry
	 * is set and the world has a buffer list.
	 * An entry without a file name is not registered.
	 */
	protected synchronized Zone.Entry unloadZone(Zone z, boolean registerEntry) {
		if (z == null) throw new NullPointerException("Cannot unload null object as zone.");
		
		// Get entry data
		Zone.Entry e = new Zone.Entry(z.name, z.region != null ? z.region.enclosingCuboid() : null);
		
		// Try to find entry file
		File file = ZoneManager.getInstance().getSaveFile(z);
		// The path comes from getSaveFile, so the file is found by the zone's world and name
		// rather than by any earlier entry.
		if (file.exists()) {
			e.fileName = file.getAbsolutePath();
		} else {
			Bukkit.getConsoleSender().sendMessage(new String[] {
				"[§4Zure§r] §cEntry file not found for zone: §e" + z.name,
				"[Zure] [AI] §fMaybe manually removed while the plugin was running.",
				"[Zure] [AI] §fWhat if I save the zone there, so no problem?",
				"[Zure] [AI] §fHmmhhh.... good idea. I will do that.",
				"[§eZure§r] [§eAI§r] §fSaving zone for avoid my crash."
			});
			
			// Try to save a new one for data application.
			if (z.save()) {
				Bukkit.getConsoleSender().sendMessage("[§aZure§r] [§aAI§r] " +
						"§fSuccessfully saved. I am still alive!");
				e.fileName = file.getAbsolutePath();
			} else {
				Bukkit.getConsoleSender().sendMessage("[§4Zure§c] [§4AI§c] §fGrrrr..! " +
						"<angry> I could not save the zone. Sorry master.");
			}
		}
		
		// The entry is returned even when the world has no buffer list, but then nothing is moved.
		if (zone_buffer.containsKey(z.getWorldName())) {
			// Remove
			zone_buffer.get(z.getWorldName()).remove(z);
			
			// Register
			if (registerEntry && e.fileName != null) {
				if (!zones_not_loaded.containsKey(z.getWorldName())) {
					zones_not_loaded.put(z.getWorldName(), new ArrayList<Zone.Entry>());
				}
				zones_not_loaded.get(z.getWorldName()).add(e);
			}
		}
		
		return e;
	}
	
	/**
	 * Volatile because the initialization thread resets it while other threads read it.
	 */
	private volatile boolean entryInit = false;
	
	public boolean isEntriesUnderInit() {
		return entryInit;
	}
	
	public synchronized void initializeEntries(File folder) throws SyncFailedException {
		initializeEntries(folder, null);
	}
	
	public synchronized void initializeEntries(final File folder, final InitializationListener listener) throws SyncFailedException {
		// Only one scan may run at a time, and a second call fails until the thread resets the
		// flag.
		if (entryInit) throw new SyncFailedException("The initialization is already running.");
		
		final ArrayList<Zone.Entry> loaded = new ArrayList<>();
		Thread initThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// On a first start there is no folder yet, so nothing is read.
				if (folder.isDirectory()) loadFolder(folder, false);
				// The flag is reset before the listener runs, so the listener may start a new
				// initialization.
				entryInit = false;
				if (listener != null) listener.onFinish(loaded);
			}
			
			// Files directly in the root folder are registered with a null world. Each subfolder
			// is read as a world folder named after the directory, and folders nested below a
			// world folder are skipped.
			public void loadFolder(File folder, boolean isWorldFolder) {
				long lastBreak = System.currentTimeMillis();
				Zone.Entry e;
				String world = isWorldFolder ? folder.getName() : null;
				for (File entryFile : folder.listFiles()) {
					if (!entryFile.isDirectory()) {
						try {
							e = Zone.Entry.fromFile(entryFile);
							if (e != null && e.isValid()) {
								Bukkit.getConsoleSender().sendMessage("[§bZure§r] ZoneManager\\initializeEntries\\loadFolder\\Debug");
								Bukkit.getConsoleSender().sendMessage("[§bzure§r] §bEntry registered§r: '" + world + "' -> '" + e.name + "'");
								Bukkit.getConsoleSender().sendMessage("[§bZure§r] Entry file: " + e.fileName);
								loaded.add(e);
								// Registration goes through the instance from ZureZones, which is
								// expected to be this manager.
								ZoneManager.getInstance().registerEntry(world, e);
							} else {
								Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cBroken entry: " + 
							((world != null ? world + "\\" : "") + entryFile.getName() + " §r(" + (e == null ? "null" : "invalid") + ")"));
							}
						} catch (IOException e1) {
							Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cCannot read entry: " + entryFile.getName());
						}
						
						// Sleep a little after every second of work
						if (lastBreak + 1000 < System.currentTimeMillis()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e3) {
								Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cThread sleep error while initialize entries.");
							}
							lastBreak = System.currentTimeMillis();
						}
					} else {
						if (!isWorldFolder) {
							// The pause clock restarts after a world folder, so its work does not
							// trigger an immediate sleep here.
							loadFolder(entryFile, true);
							lastBreak = System.currentTimeMillis();
						}
					}
				}
			}
		});
		// Set before the thread starts, so a second call made right after this one is already
		// refused.
		entryInit = true;
		initThread.start();
	}
	
	protected synchronized void registerEntry(String world, Zone.Entry e) {
		if (!zones_not_loaded.containsKey(world)) {
			zones_not_loaded.put(world, new ArrayList<Zone.Entry>());
		}
		zones_not_loaded.get(world).add(e);
	}

	/*
	 * 	Methods for saving
	 */
	public File getSaveFile(Zone zone) {
		// For example, a zone "spawn" in world "world" maps to <dataFolder>/Zones/world/spawn.yml,
		// and a zone with no world name goes under "#Unknown_World".
		return new File(ZureZones.getInstance().getKernel().getDataFolder().getAbsolutePath() + 
					    "/Zones/" + (zone.getWorldName() != null ? zone.getWorldName() : "#Unknown_World")
					    + "/" + zone.getName() + ".yml");
	}

	public synchronized void loadInterested(Chunk chunk) {
		if (zones_not_loaded.containsKey(chunk.getWorld().getName())) {
			for (Zone.Entry e : zones_not_loaded.get(chunk.getWorld().getName())) {
				// Loads and registers each entry whose tile collides with the chunk.
				if (e.tile.collides(chunk)) {
					ZoneManager.getInstance().loadEntry(e, true);
				}
			}
		}
	}
	
	@Deprecated
	public synchronized void clearZoneBuffer() {
		Zone z;
		ArrayList<Zone> zones;
		for (String key : zone_buffer.keySet()) {
			// Iterates a clone because unloadZone removes each zone from the original list. Each
			// zone with a save file becomes an entry, and the map is emptied afterwards.
			zones = (ArrayList<Zone>) zone_buffer.get(key).clone();
			for (Iterator<Zone> it = zones.iterator(); it.hasNext();) {
				z = it.next();
				unloadZone(z, true);
			}
			zones.clear();
		}
		zone_buffer.clear();
	}
	
	/**
	 * The save file path is taken before unloading. The zone is unloaded without an entry, so it
	 * cannot come back through the entry lists. A missing file counts as deleted, and false comes
	 * back only if an existing file cannot be deleted.
	 */
	public boolean deleteZone(Zone z) {
		File f = getSaveFile(z);
		if (unloadZone(z, false) != null) {
			if (f.exists()) {
				if (!f.delete()) return false;
			} 
			
			return true;
		}
		
		return false;
	}
	
}
