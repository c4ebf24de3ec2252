package hu.taldezo.zure.zone;

import hu.taldezo.zure.player.PlayerID;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.SyncFailedException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.minecraft.util.com.google.common.annotations.Beta;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * The core region functionality. Stores the data of the zone and performs related checks.
 * 
 */
public class Zone {
	protected String name;
	protected ZoneRegion region;
	/**
	 * Constructs a new Zone connecting a Zone Region and a String.
	 * @param name The name of the zone.
	 * @param region The region of the zone.
	 */
	public Zone(String name, ZoneRegion region) {this.name = name; this.region = region.clone();}
	/**
	 * Returns the name of the zone.
	 * @return The name of the zone.
	 */
	public String getName() {
		return name;
	}
	/**
	 * Sets the name of the zone and saves it if the name changed. <b><u>NOT RECOMMENDED</u></b>
	 * @param name The new name of the zone.
	 * @see ZoneManager
	 */
	@Deprecated
	public void setName(String name) {
		if(this.name != name) {
			this.name = name;
			this.save();
		}
	}
	
	public World getWorld() {
		return region.getWorld();
	}
	public String getWorldName() {
		return region.wName;
	}
	/**
	 * Returns the region object of this zone.
	 * @return The region object of this zone.
	 */
	public ZoneRegion getRegion() {
		return this.region;
	}
	
	
	//TODO make me work eventually
	// Zone heredity ==================================================
	/**
	 * Returns the parent zone of this zone. The parent zone will have the same properties/flags unless the child overrides it.
	 * @return The parent zone. Null if there's no such.
	 */
	public Zone getParent() {
		return null;
	}
	/**
	 * Sets the parent of the zone. Currently has no effect.
	 * @param z The parent of the zone.
	 */
	@Deprecated 
	public void setParent(Zone z) {
	}
	
	/**
	 * Returns all children zones which point to this zone.
	 * @return The child zones of this zone.
	 */
	public Zone[] getChildren() {
		List<Zone> children = new ArrayList<Zone>();
		ZoneManager zones = ZoneManager.getInstance();
		// Scans every managed zone in every world.
		for (String w : zones.getWorlds()) {
			for(Zone z : zones.getZones(w)) {
				Zone parent;
				if((parent = z.getParent()) != null && parent.equals(this))
					children.add(z);
			}
		}
		return children.toArray(new Zone[children.size()]);
	}
	
	// Priorities ================================================
	protected int priority = 0;
	
	/**
	 * Returns the priority of the zone.
	 * @return Priority value of the region (default is 0).
	 */
	public int getPriority() {
		return priority;
	}
	/**
	 * Sets the priority of the zone and saves it if the priority changed.
	 * @param n The new priority of the zone.
	 */
	public void setPriority(int n) {
		if(this.priority != n) {
			this.priority = n;
			this.save();
		}
	}
	
	// Player Access ===================================================
	private HashMap<Object, Byte> accesses = new HashMap<Object, Byte>();
	
	/** Owner access level for zones */
	public static final byte ACCESS_OWNER = 3;
	/** Member access level for zones */
	public static final byte ACCESS_MEMBER = 2;
	/** Globally Allowed access to zones */
	public static final byte ACCESS_GLOBALLY_ALLOWED = 1;
	/** No Access set for zones */
	public static final byte ACCESS_NOT_SET = 0;
	/** Globally Denied access to zones */
	public static final byte ACCESS_GLOBALLY_DENIED = -1;
	/** Local Deny access to zones */
	public static final byte ACCESS_DENIED = -2;
	
	/**
	 * An explicit entry for the player wins, with stored keys compared through PlayerID.get.
	 * Without one the result is ACCESS_GLOBALLY_ALLOWED or ACCESS_GLOBALLY_DENIED, never
	 * ACCESS_NOT_SET.
	 */
	public Byte getAccessLevel(PlayerID player) {
		for(Object o : accesses.keySet()) {
			if(PlayerID.get(o).equals(player))
				return accesses.get(o); 
		}
		
		if(ZoneFlags.GLOBAL_ACCESS.isGlobalAccessEnabled(this))
			return ACCESS_GLOBALLY_ALLOWED;
		return ACCESS_GLOBALLY_DENIED;
	}
	
	/**
	 * Entries are keyed by player.id. ACCESS_NOT_SET removes the entry instead of storing 0, and
	 * saves only if an entry existed. Any other level is stored and saved.
	 */
	public void setAccess(PlayerID player, byte access) {
		if(access == ACCESS_NOT_SET) {
			if(accesses.containsKey(player.id)) {accesses.remove(player.id); this.save();}
		}else{
			accesses.put(player.id, access);
			this.save();
		}
	}

	// Flag Nodes ======================================================
	private HashMap<String, Object> flagNodes = new HashMap<String, Object>();

	public Object getFlagNode(String key) {
		return flagNodes.get(key);
	}
	/**
	 * Each change writes the whole zone to disk straight away.
	 */
	public void setFlagNode(String key, Object val) {
		flagNodes.put(key, val);
		this.save();
	}
	/**
	 * vals must be at least as long as keys. The zone is saved once, after all pairs are stored.
	 */
	public void setFlagNodes(String[] keys, Object[] vals) {
		for (int i = 0; i < keys.length; i++) {flagNodes.put(keys[i], vals[i]);}
		this.save();
	}
	/**
	 * Saves only when the key was present.
	 */
	public void clearFlagNode(String key) {
		if(flagNodes.containsKey(key)){
			flagNodes.remove(key);
			this.save();
		}
	}
	public boolean hasFlagNode(String flagKey) {
		return flagNodes.containsKey(flagKey);
	}
	
	@Beta
	public static class GlobalZone extends Zone {
		
		public GlobalZone(String name, String wName) {super(name, new ZoneRegion.Global(wName));}
		public GlobalZone(String name, World world) {super(name, new ZoneRegion.Global(world));}
		@Override
		public boolean intersects(Zone z) {
			// A global zone covers its whole world: any zone whose world name matches, ignoring
			// case, intersects it.
			return z.getWorldName().equalsIgnoreCase(this.region.wName);
		}
	};
	
	// Zone Finder =====================================================
	protected static HashMap<Zone, ArrayList<Zone>> intersectBuffer = new HashMap<Zone, ArrayList<Zone>>();

	/**
	 * Returns all intersecting zones in the same world with this zone.
	 * This can be only used for managed zones.
	 * @param addToBuffer Whether the result should get buffered for later use or not.
	 * @return All intersecting zones in the same world with this zone.
	 */
	public ArrayList<Zone> getIntersectingZones(boolean addToBuffer) {
		// A buffered result is returned even when addToBuffer is false, and it stays until
		// clearIntersectBuffer is called. The buffer is static and shared by all zones. The
		// buffered list itself is handed out, so changes the caller makes to it persist.
		if(intersectBuffer.containsKey(this)) return intersectBuffer.get(this);
		
		ArrayList<Zone> iss = new ArrayList<Zone>();
		// The result includes this zone when it is managed, since intersects is true for the zone
		// itself.
		for (Zone z : ZoneManager.getInstance().getZones(region.wName)) {
			if(intersects(z))
				iss.add(z);
		}
		if(addToBuffer) intersectBuffer.put(this, iss);
		return iss;
	}
	public boolean clearIntersectBuffer(){
		if(intersectBuffer.containsKey(this)) {
			intersectBuffer.remove(this);
			return true;
		}
		return false;
	}
	/**
	 * Only the enclosing cuboids are compared, so two regions whose boxes overlap count as
	 * intersecting.
	 */
	public boolean intersects(Zone z) {
		if(z.equals(this)) return true;
		if(z instanceof GlobalZone) return true;
		
		return z.region.enclosingCuboid().boxCollisionCheck(this.region.enclosingCuboid());
	}
	public static final int getIntersectBufferSize() {
		return intersectBuffer.size();
	}
	
	// IO =============================================================
	public static class Entry {
		public String name;
		public ZoneRegion tile;
		public Entry(String name, ZoneRegion.Cuboid tile) {}
		
		/**
		 * Always returns null.
		 * @param entryFile The zone.yml file associated with the zone.
		 * @return Null.
		 */
		public static Entry load(File entryFile) {
			return null;
		}
		/**
		 * Initializes all entries within the given entry folder through the given manager.
		 * @param entryFolder The folder containing the zone directories for each world.
		 */
		public static synchronized void loadEntries(ZoneManager manager, File entryFolder) throws SyncFailedException{
			manager.initializeEntries(entryFolder);
		}
		
		public boolean matchCollisionBox(Vector vec) {
			return tile.contains(vec);
		}
	}
	
	/**
	 * Sorts the zones by descending priority.
	 * @param zones The zones to sort.
	 */
	public static final void sortByPriority(ArrayList<Zone> zones){
		Collections.sort(zones, Zone.PriorityComparator);
	}
	/**
	 * Sorts the zones by name.
	 * @param zones The zones to sort.
	 */
	public static final void sortByName(ArrayList<Zone> zones){
		Collections.sort(zones, Zone.ZoneNameComparator);
	}
	
	/**
	 * Higher priority sorts first. Collections.sort is stable, so zones of equal priority keep
	 * their order.
	 */
	public static final Comparator<Zone> PriorityComparator = new Comparator<Zone>() {
		@Override
		public int compare(Zone z1, Zone z2) {
			if(z1.priority > z2.priority) return -1;
			if(z1.priority == z2.priority) return 0;
			return 1;
		}
	};
	public static final Comparator<Zone> ZoneNameComparator = new Comparator<Zone>() {
		@Override
		public int compare(Zone z1, Zone z2) {
			// The comparison is case-sensitive, so names starting with uppercase letters sort
			// before lowercase ones.
			return z1.name.compareTo(z2.name);
		}
	};
	
	public ArrayList<String> saveToLines() {
		ArrayList<String> lines = new ArrayList<String>();
		lines.add("Name: "+name);
		lines.add("Owners: §8<not yet>");
		lines.add("Members:§8<not yet>");
		lines.add("Denied: §8<not yet>");
		
		// The FlagNodes header is written only when there are nodes. Values are written in their
		// toString form, and HashMap iteration order is not fixed.
		if(flagNodes.size() > 0) {
			lines.add("FlagNodes: ");
			for (String key : flagNodes.keySet()) {
				lines.add(key+" "+flagNodes.get(key));
			}
		}
		// Priority 0 is the default and is left out of the lines.
		if(priority != 0) lines.add("Priority: "+priority);
		
		lines.add("Region: "+region.getFormula());
		
		return lines;
	}
	
	public void saveToFile(File file) throws IOException {
		Bukkit.getConsoleSender().sendMessage("[§eZure§r] §eSaving zone: "+this.name+" §eto§r "+file.getAbsolutePath());
		
		// Parent folders are created first so the file can be created and opened.
		file.getParentFile().mkdirs();
		if (!file.exists()) file.createNewFile();
		
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
			ArrayList<String> lines = saveToLines();
			for (String line : lines)
				writer.write(line + "\n");
			writer.close();
		} catch (IOException ex) {
			// Write failures are logged here, not thrown, and the success message below still
			// prints.
			Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cCould not save zone: §r"+this.name);
			Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §4Error: §c"+ex.getClass().getSimpleName());
		} finally {
			// Closes again in case the write failed. Any exception here is ignored, including the
			// one raised when the writer was never opened.
			try {writer.close(); } catch (Exception ex) {}
		}
		Bukkit.getConsoleSender().sendMessage("[§aZure§r] §aZone saved: §r"+this.name+" §ato §r"+file.getAbsolutePath());
	}
	
	public boolean save() {
		try {
			// Returns false only when saveToFile throws, for example when the file cannot be
			// created. Write errors inside it are logged and still give true.
			saveToFile(ZoneManager.getInstance().getSaveFile(this));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	public int flagNodeCount() {return this.flagNodes.size();}
}
