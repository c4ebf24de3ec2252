package hu.taldezo.zure.zone;

import hu.taldezo.zure.ZureZones;
import hu.taldezo.zure.zone.Zone.Entry;
import hu.taldezo.zure.zone.Zone.GlobalZone;

import java.io.File;
import java.io.SyncFailedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.minecraft.util.org.apache.commons.lang3.NotImplementedException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Holds zones per world name in two maps: loaded Zone objects in zone_buffer and unloaded Entry
 * records in zones_not_loaded.
 */
public class ZoneManager {

	public static interface InitializationListener {
		public void onFinish(ArrayList<Entry> loadedEntries);
	}

	/**
	 * ALL_DATA never unloads and loads every entry; ENCLOSING_CUBOID unloads every zone and loads
	 * none. The base methods answer false for constants that do not override them.
	 */
	public enum ZoneBufferType {
		ALL_DATA {
			@Override
			public boolean wantsToUnload(Zone z) {
				return false;
			}

			@Override
			public boolean wantsToLoad(Entry e) {
				return true;
			}
		},
		ENCLOSING_CUBOID {
			@Override
			public boolean wantsToUnload(Zone z) {
				return true;
			}

			@Override
			public boolean wantsToLoad(Entry e) {
				return false;
			}
		};

		public boolean wantsToUnload(Zone z) {
			return false;
		}

		public boolean wantsToLoad(Entry e) {
			return false;
		}
	}

	private HashMap<String, ArrayList<Entry>> zones_not_loaded = new HashMap<String, ArrayList<Entry>>();
	private HashMap<String, ArrayList<Zone>> zone_buffer = new HashMap<String, ArrayList<Zone>>();
	private ZoneBufferType type;

	// TODO Buffered Zone getters, unloading / loading stuff.
	public boolean isZoneBuffered(World world, String name) {
		return isZoneBuffered(world.getName(), name);
	}

	public boolean isZoneBuffered(String world, String name) {
		if (!zone_buffer.containsKey(world))
			return false;
		for (Zone z : zone_buffer.get(world))
			if (z.name.equals(name))
				return true;
		return false;
	}

	public void bufferZone(String world, String name, boolean check) {
		if (check && isZoneBuffered(world, name))
			return;

	}

	public final ZoneBufferType getBufferType() {
		return this.type;
	}

	private boolean typeChange = false;

	public final boolean isBufferTypeUnderChanging() {
		return typeChange;
	}

	public final void setBufferType(ZoneBufferType type) {
		if (this.type != type)
			changeBufferType(type);
	}

	/**
	 * Runs on its own thread. The unload pass goes first, then the load pass. Every 10 items, if
	 * more than 10 ms have passed since the last pause, it sleeps 5 ms. For example, 10 zones
	 * processed in 12 ms cause one 5 ms pause and a timer reset.
	 */
	protected final Runnable typeChanger = new Runnable() {
		@Override
		public void run() {
			// A second concurrent run is refused with an exception rather than allowed to walk the
			// maps at the same time.
			if (typeChange)
				throw new NotImplementedException("ZureZoneTypeChange is already running!");
			typeChange = true;
			long lastBreak = System.currentTimeMillis();
			int i = 0;
			for (String wName : zone_buffer.keySet())
				for (Zone z : zone_buffer.get(wName)) {
					if (type.wantsToUnload(z))
						unloadZone(z);
					if (++i == 10) {
						i = 0;
						if (lastBreak + 10 < System.currentTimeMillis()) {
							try {
								Thread.sleep(5L);
							} catch (InterruptedException e) {
								Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cThread cannot sleep §7(unload)");
							}
							lastBreak = System.currentTimeMillis();
						}
					}
				}
			i = 0;
			for (String wName : zones_not_loaded.keySet())
				for (Entry e : zones_not_loaded.get(wName)) {
					if (type.wantsToLoad(e))
						loadEntry(e);
					if (++i == 10) {
						i = 0;
						if (lastBreak + 10 < System.currentTimeMillis()) {
							try {
								Thread.sleep(5L);
							} catch (InterruptedException ie) {
								Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cThread cannot sleep §7(load)");
							}
							lastBreak = System.currentTimeMillis();
						}
					}
				}
			typeChange = false;
		}
	};

	/**
	 * The type is assigned before the thread starts, so the runnable's wantsToUnload and
	 * wantsToLoad calls use the new type.
	 */
	protected final void changeBufferType(ZoneBufferType type) {
		this.type = type;
		// Async, cause there's a lot of things to do.
		Thread t = new Thread(typeChanger);
		t.setName("ZureZoneBufferTypeChanger");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	public static ZoneManager getInstance() {
		return ZureZones.getInstance().getZoneManager();
	}

	public Zone getZone(World w, String name) {
		return getZone(w.getName(), name);
	}

	public Zone getZoneExact(World w, String name) {
		return getZoneExact(w.getName(), name);
	}

	public Zone getZone(String world, String name) {
		return getZone(world, name, true);
	}

	/**
	 * An exact-case match returns at once. A case-insensitive match is only kept as a fallback,
	 * and the last one found wins. With load, an exact-case entry beats a case-insensitive
	 * buffered zone.
	 */
	public Zone getZone(String world, String name, boolean load) {
		// Logs every lookup to the console.
		Bukkit.getConsoleSender().sendMessage("[§3Zure§r][§3getZone§r] §f" + world + "\\" + name);
		Zone temp = null;
		if (zone_buffer.containsKey(world))
			for (Zone z : zone_buffer.get(world))
				if (z.getName().equalsIgnoreCase(name))
					if (z.getName().equals(name))
						return z;
					else
						temp = z;
		if (load) {
			Entry tempE = null;
			if (this.zones_not_loaded.containsKey(world))
				for (Entry e : zones_not_loaded.get(world))
					if (e.name.equalsIgnoreCase(name))
						if (e.name.equals(name))
							return loadEntry(e);
						else
							tempE = e;
			return temp != null ? temp : loadEntry(tempE);
		}
		return temp;
	}

	public Zone getZoneExact(String world, String name) {
		return getZoneExact(world, name, true);
	}

	public Zone getZoneExact(String world, String name, boolean load) {
		Zone z = getZone(world, name, load);
		// Filters out the case-insensitive fallback that getZone may return.
		return z != null ? z.getName().equals(name) ? z : null : null;
	}

	public Zone getZone(Location location) {
		return null;
	}

	@Deprecated
	public Set<String> getWorlds() {
		return null;
	}

	@Deprecated
	public ArrayList<Zone> getZones(String w) {
		return null;
	}

	/**
	 * True when the zone was added. False when an equal zone is already listed for its world.
	 */
	public boolean registerZone(Zone z) {
		if (!zone_buffer.containsKey(z.getWorldName())) {
			zone_buffer.put(z.getWorldName(), new ArrayList<Zone>());
			zone_buffer.get(z.getWorldName()).add(z);
			return true;
		} else if (!zone_buffer.get(z.getWorldName()).contains(z))
			return zone_buffer.get(z.getWorldName()).add(z);
		return false;
	}

	private HashMap<String, GlobalZone> globals = new HashMap<String, GlobalZone>();

	public GlobalZone getGlobalZone(World world) {
		return getGlobalZone(world.getName());
	}

	/**
	 * Only non-null results are cached, so a failed load is retried on the next call.
	 */
	public GlobalZone getGlobalZone(String world) {
		if (this.globals.containsKey(world)) {
			return this.globals.get(world);
		}
		GlobalZone gz = loadGlobalZone(world);
		if (gz != null) {
			this.globals.put(world, gz);
		}
		return gz;
	}

	protected GlobalZone loadGlobalZone(String wName) {
		return new GlobalZone("__global__", wName);
	}

	public int zoneCount_outside() {
		int size = 0;
		for (String wName : zones_not_loaded.keySet())
			size += zones_not_loaded.get(wName).size();
		return size;
	}

	public int zoneCount_all() {
		return zoneCount_buffered() + zoneCount_outside();
	}

	public int zoneCount_buffered() {
		int size = 0;
		for (String wName : zone_buffer.keySet())
			size += zone_buffer.get(wName).size();
		return size;
	}

	/**
	 * The cheap enclosing-cuboid test runs before the full region test. Matching entries are
	 * loaded on the way. A load that yields null is logged and skipped. The result is sorted by
	 * priority.
	 */
	public ArrayList<Zone> getZonesAt(Location location) {
		if (!zones_not_loaded.containsKey(location.getWorld().getName()) && !zone_buffer.containsKey(location.getWorld().getName()))
			return new ArrayList<Zone>();
		ArrayList<Zone> zones = new ArrayList<Zone>();
		if (zone_buffer.containsKey(location.getWorld().getName())) {
			for (Zone z : zone_buffer.get(location.getWorld().getName()))
				if (z.getRegion().enclosingCuboid().contains(location.toVector())) {
					if (z.getRegion().contains(location)) {
						zones.add(z);
					}
				}
		}
		if (zones_not_loaded.containsKey(location.getWorld().getName())) {
			for (Entry e : zones_not_loaded.get(location.getWorld().getName())) {
				if (e.tile.contains(location)) {
					Zone z = loadEntry(e);
					if (z == null) {
						Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cFailed to load a zone entry: §e" + e.name);
						continue;
					}
					if (z.getRegion().contains(location)) {
						zones.add(z);
					}
				}
			}
		}
		Zone.sortByPriority(zones);
		return zones;
	}

	protected Zone loadEntry(Entry e) {
		if (this.zones_not_loaded.containsKey(e))
			this.zones_not_loaded.remove(e);
		// TODO loadentry(e.file)
		return null;
	}

	/**
	 * Throws on null. It always returns a fresh Entry built from the zone's name and enclosing
	 * cuboid, whether or not anything was moved.
	 */
	protected Entry unloadZone(Zone z) {
		if (z == null)
			throw new NullPointerException("Cannot unload null object as zone.");

		Entry e = new Entry(z.name, z.region.enclosingCuboid());

		if (this.zone_buffer.containsKey(z)) {
			this.zone_buffer.remove(z);

			if (!this.zones_not_loaded.containsKey(z.getWorldName()))
				this.zones_not_loaded.put(z.getWorldName(), new ArrayList<Entry>());
			this.zones_not_loaded.get(z.getWorldName()).add(e);
		}
		return e;
	}

	private boolean entryInit = false;

	public boolean isEntriesUnderInit() {
		return this.entryInit;
	}

	public synchronized void initializeEntries(File folder) throws SyncFailedException {
		initializeEntries(folder, null);
	}

	/**
	 * Throws if entryInit is set. Files are read on a new thread, which sleeps 100 ms whenever
	 * more than 1 s has passed since the last pause. The listener, if non-null, is called on that
	 * worker thread with every loaded entry.
	 */
	public synchronized void initializeEntries(final File folder, final InitializationListener listener) throws SyncFailedException {
		if (entryInit)
			throw new SyncFailedException("The initialization is already running.");
		final ArrayList<Entry> loaded = new ArrayList<Entry>();
		final Thread initThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long lastBreak = System.currentTimeMillis();
				for (File entryFile : folder.listFiles()) {
					loaded.add(Entry.load(entryFile));
					if (lastBreak + 1000 < System.currentTimeMillis()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cThread sleep error while initialize entries.");
						}
						lastBreak = System.currentTimeMillis();
					}
				}
				if (listener != null)
					listener.onFinish(loaded);
			}
		});
		initThread.start();
	}

	/**
	 * Uses backslash separators and "#Unknown_World" for a null world name. For world "world" and
	 * zone "spawn", the result is <data folder>\Zones\world\spawn.yml.
	 */
	public File getSaveFile(Zone zone) {
		return new File(ZureZones.getInstance().getKernel().getDataFolder().getAbsolutePath() + "\\Zones\\" + (zone.getWorldName() != null ? zone.getWorldName() : "#Unknown_World") + "\\" + zone.getName()
				+ ".yml");
	}
}
