package hu.taldezo.zure.zone;

import hu.taldezo.zure.player.PlayerID;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.SyncFailedException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import com.google.common.annotations.Beta;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;

/*
 * Zone instance
 * 
 * This class may serve dynamic access to a zone
 */

public class Zone {

	protected String name;
	public String getName(){ return name; }
	@Deprecated
	public void setName(String name){
		// Compares references, so only the same String object skips the save.
		if(this.name != name){
			this.name = name;
			save();
		}
	}

	protected ZoneRegion region;
	
	public Zone(String name, ZoneRegion region){
		this.name = name;
		// The region is cloned, so later changes to the caller's object do not reach this zone.
		this.region = region != null ? region.clone() : null;
	}
	
	public World getWorld(){
		return region.getWorld();
	}
	public String getWorldName(){
		return region != null ? region.wName : null;
	}
	
	public ZoneRegion getRegion(){
		// Never returns null; a zone without a region reports ZoneRegion.Nothing.
		return region != null ? region : ZoneRegion.Nothing; 
	}
	
	public String getParentName(){ return parent; }
	/**
	 * An unset or unknown parent falls back to the global zone of the same world. Needs a non-null
	 * region.
	 */
	public Zone getParent(){
		Zone z = null;
		if((z = ZoneManager.getInstance().getZone(region.wName, parent)) != null){
			return z; 
		}else{
			return getGlobalZone();
		}
	}
	public Zone getGlobalZone(){
		return ZoneManager.getInstance().getGlobalZone(region.wName);
	}
	
	public void setParent(Zone z){
		this.parent = z.name;
		save();
	}
	
	/**
	 * Scans every zone of every world; global zones never appear, since their getParent() returns
	 * null.
	 */
	public Zone[] getChildren(){
		List<Zone> children = new ArrayList<Zone>();
		
		ZoneManager zones = ZoneManager.getInstance();
		for(String w : zones.getWorlds()){
			for(Zone z : zones.getZones(w)){
				Zone parent;
				if((parent = z.getParent()) != null && parent.equals(this)){
					children.add(z);
				}
			}
		}
		
		return children.toArray(new Zone[children.size()]);
	}
	
	protected int priority = 0;
	public int getPriority(){ return priority; }
	public void setPriority(int priority){
		if(this.priority != priority){
			this.priority = priority;
			save();
		}
	}
	
	//---access settings
	private HashMap<Object, Byte> accesses = new HashMap<Object, Byte>();

	/**
	 * Positive values grant access, so callers can test getAccessLevel(player) > 0.
	 */
	public static final byte ACCESS_OWNER = 3; //can modify the zone's flags & already has access
	public static final byte ACCESS_MEMBER = 2; //can break, build, ignite, etc
	public static final byte ACCESS_GLOBALLY_ALLOWED = 1; //role is the same as defined in GLOBAL_ACCESS flag
	public static final byte ACCESS_NOT_SET = 0; //role is the same as defined in GLOBAL_ACCESS flag
	public static final byte ACCESS_GLOBALLY_DENIED = -1;
	public static final byte ACCESS_DENIED = -2;
	
	//returns whether the player may do restricted things in this zone
	//might return with unusual values such as ACCESS_OWNER (3)
	//access can be checked after this to be true or false; e.g. getAccessLevel(player) > 0
	public Byte getAccessLevel(PlayerID player){
		// Keys are raw ids, converted with PlayerID.get before comparing; this is a linear scan.
		for(Object o : accesses.keySet()){
			if(PlayerID.get(o).equals(player)){
				return accesses.get(o);
			}
		}
		//defaults
		if(ZoneFlags.GLOBAL_ACCESS.isGlobalAccessEnabled(this)){
			return ACCESS_GLOBALLY_ALLOWED;
		}else{
			return ACCESS_GLOBALLY_DENIED;
		}
	}
	public void setAccess(PlayerID player, byte access){
		//set to 0 >> remove the access level 
		//(basically no settings and 0 should return the same)
		if(access == ACCESS_NOT_SET){
			if(accesses.containsKey(player.id)){
				accesses.remove(player.id);
				save();
			}
		}else{
			accesses.put(player.id, access);
			save(); 
		}
	}
	//---
	
	
	//---flagNodes
	private HashMap<String, Object> flagNodes = new HashMap<String, Object>();
	
	public Object getFlagNode(String key){
		return flagNodes.get(key);
	}
	/**
	 * Each call rewrites the whole zone file; setFlagNodes saves once for a batch.
	 */
	public void setFlagNode(String key,Object val){
		flagNodes.put(key, val);
		this.save();
	}
	public void setFlagNodes(String[] keys, Object[] vals){
		// vals must be at least as long as keys, or this throws after some nodes were already put.
		for(int i = 0; i < keys.length; i++){
			flagNodes.put(keys[i], vals[i]);
		}
		this.save();
	}
	
	public void clearFlagNode(String key){
		if(flagNodes.containsKey(key)){
			flagNodes.remove(key);
			save();
		}
	}
	public boolean hasFlagNode(String flagKey){
		return flagNodes.containsKey(flagKey);
	}
	//---FLAGS
	
	@Beta
	public static class GlobalZone extends Zone implements Zone.Entry.Tile{
		
		public GlobalZone(String name, String wName){
			super(name, new ZoneRegion.Global(wName));
		}
		public GlobalZone(String name, World world){
			super(name, new ZoneRegion.Global(world));
		}
		
		//will return true for every zone with the same world name
		@Override
		public boolean intersects(Zone z) {
			// World names match case-insensitively, e.g. "World" and "world".
			return z.getWorldName().equalsIgnoreCase(region.wName);
		}
		
		//get all chunks (world)
		public boolean collides(Chunk chunk){
			return chunk.getWorld().getName().equalsIgnoreCase(this.getWorldName());
		}
		//will be true for any location in this world
		@Override
		public boolean contains(Location location) {
			return location.getWorld().getName().equalsIgnoreCase(getWorldName());
		}
		@Override
		@Deprecated
		public String getParentName() {
			return null;
		}
		@Deprecated
		public Zone getParent(){
			return null;
		}
		@Deprecated
		public void setParent(Zone z){}
		
	}
	
	//returns a list of Zones intersecting with this (also with the passive, invisible global zone)
	//this should also work for the global zone (its intersection series is every single zone)
	protected static HashMap<Zone, ArrayList<Zone>> intersectBuffer = new HashMap<Zone, ArrayList<Zone>>();
	//buffer = true stores the result, later calls return the stored list until clearIntersectBuffer is called
	public ArrayList<Zone> getIntersectingZones(boolean buffer){
		// A buffered list is returned even when buffer is false. It is the same list object, so
		// changing it changes the buffer.
		if(intersectBuffer.containsKey(this)){
			return intersectBuffer.get(this);
		}
		ArrayList<Zone> iss = new ArrayList<Zone>();
		// The result includes this zone itself, since intersects(this) is true.
		for(Zone z : ZoneManager.getInstance().getZones(region.wName)){
			if(intersects(z)){
				iss.add(z);
			}
		}
		if(buffer)intersectBuffer.put(this,iss);
		return iss;
	}
	public boolean clearIntersectBuffer(){
		if(intersectBuffer.containsKey(this)){
			intersectBuffer.remove(this);
			return true;
		}
		return false;
	}
	
	/**
	 * Global zones always intersect; other zones are compared by their enclosing cuboids.
	 */
	public boolean intersects(Zone z){
		if(z.equals(this)){
			return true;
		}else if(z instanceof GlobalZone){
			return true;
		}else{
			return z.region.enclosingCuboid().boxCollisionCheck(region.enclosingCuboid());
		}	
	}
	
	public static final int getIntersectBufferSize(){
		return intersectBuffer.size();
	}
	
	
	//represents a zone as listed in the file system
	public static class Entry {
		public String name;
		public Tile tile;
		public String fileName = null;
		
		public Entry(String name, Tile tile){
			this.name = name;
			this.tile = tile;
		}
		
		//Note that this serializing technique only involves the zone's name and its region
		public static Entry fromFile(File entryFile) throws IOException{
				InputStream fis;
				BufferedReader br;
				String line;

				fis = new FileInputStream(entryFile);
				br = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));
				
				Entry entry = new Entry(null, null);
				entry.fileName = entryFile.getAbsolutePath();

				try {
					while ((line = br.readLine()) != null) {
						if(line.toUpperCase().matches("NAME *:.*")){
							// The value after the first colon, trimmed, e.g. "Name: Spawn" gives
							// "Spawn".
							entry.name = line.substring(line.indexOf(":")+1).trim();
						}else if(line.toUpperCase().matches("(REGION|FORMULA) *:.*")){
							// getCuboid() does not use the formula text, so every entry gets the same
							// tile.
							entry.tile = Formula.fromString(line.substring(line.indexOf(":")+1).trim()).getCuboid();
						}
					}
				} finally {
					br.close();
				}
				return entry;
		}
		
		/**
		 * Valid only when both a name line and a region line were found.
		 */
		public boolean isValid(){
			if(name == null || tile == null){
				return false;
			}else{
				return true;
			}
		}
		
		public static synchronized void loadEntries(ZoneManager manager, File entryFolder) throws SyncFailedException{
			manager.initializeEntries(entryFolder);
		}
		
		public String getWorldName(){
			try{
				// The world is the parent folder's name, e.g. ".../Zones/world/spawn.txt" gives
				// "world". Any failure, including a null fileName, gives null.
				return new File(fileName).getParentFile().getName(); //entry must be inside a world-folder
			}catch(Exception e){
				return null;
			}
		}
		
		//entries can be like cuboids and planes etc
		//they must be able to tell if they contain/intersect a chunk
		public static interface Tile {
			public boolean collides(Chunk chunk);
			public boolean contains(Location location);
		}
	}
	
	
	public static final void sortByPriority(ArrayList<Zone> zones){
		Collections.sort(zones, PriorityComparator);
	}
	public static final void sortByName(ArrayList<Zone> zones){
		Collections.sort(zones, ZoneNameComparator);
	}
	
	//higher priority comes first
	public static final Comparator<Zone> PriorityComparator = new Comparator<Zone>(){
		// Uses comparisons instead of subtraction, so extreme priorities cannot overflow. E.g. 5
		// sorts before 1.
		public int compare(Zone z1, Zone z2) {
			if(z1.priority > z2.priority){
				return -1;
			}else if(z1.priority == z2.priority){
				return 0;
			}else{
				return 1;
			}
		}
	};
	//alphabetical sort
	public static final Comparator<Zone> ZoneNameComparator = new Comparator<Zone>(){
		public int compare(Zone z1, Zone z2) {
			// Case-sensitive; a zone with a null name throws here.
			return z1.name.compareTo(z2.name);
		}
	};

	
	/**
	 * Lines starting with "#" are skipped by fromLines. Priority is written only when it is not 0,
	 * the default.
	 * The parent is written only when one is set, and flag nodes are indented under "FlagNodes:".
	 */
	public ArrayList<String> saveToLines(){
				ArrayList<String> lines = new ArrayList<String>();
				lines.add("Name: "+name);
				lines.add("#Owners: §8<not yet>");
				lines.add("#Members:§8<not yet>");
				lines.add("#Denied: §8<not yet>");
				
				if(flagNodes.size() > 0){
					lines.add("FlagNodes: ");
					for(String key : flagNodes.keySet()){
						lines.add("  "+key+": "+flagNodes.get(key));
					}
				}
				if(priority != 0){
					lines.add("Priority: "+priority);
				}
				if(parent != null){
					lines.add("Parent: "+parent);
				}
				
				lines.add("Region: "+(region != null ? region.getFormula() : "null"));
				
				return lines;
	}
	
	public void saveToFile(File file) throws IOException{
		Bukkit.getConsoleSender().sendMessage("[§eZure§r] §eSaving zone: "+name+" §eto§r "+file.getAbsolutePath());
		
		// Parent folders are created so the first save of a zone in a new world works.
		file.getParentFile().mkdirs();
		if(!file.exists()){
			file.createNewFile();
		}
		Writer writer = null;
		try {
		    writer = new BufferedWriter(new OutputStreamWriter(
		          new FileOutputStream(file), "utf-8"));
		   ArrayList<String> lines = saveToLines();
		   for(String line : lines){
			   writer.write(line+"\n");
		   }
		   writer.close();
		} catch (IOException ex) {
			Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cCould not save zone: §r"+name);
			Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §4Error: §c"+ex.getClass().getSimpleName());
			throw ex;
		} finally {
		   // A second close has no effect on a closed writer; a null writer's exception is
		   // swallowed.
		   try {writer.close();} catch (Exception ex) {}
		}
		Bukkit.getConsoleSender().sendMessage("[§aZure§r] §aZone saved: §r"+name+" §ato §r"+file.getAbsolutePath());
	}
	
	public boolean save(){
		try {
			saveToFile(ZoneManager.getInstance().getSaveFile(this));
			return true; //success
		} catch (IOException e) {
			return false; //failure
		}
	}
	
	public int flagNodeCount(){
		return flagNodes.size();
	}
	

	public static Zone fromFile(File file) throws IOException{
		InputStream fis;
		BufferedReader br;
		String line;

		fis = new FileInputStream(file);
		br = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));

		ArrayList<String> lines = new ArrayList<String>();
		try {
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			br.close();
		}
		Zone z = fromLines(lines);
		// The world is the folder the file lies in, as getSaveFile writes it. The shared Nothing
		// region stays without one; "#everything" is read back as that world's Global region.
		if(z.region == ZoneRegion.Everything)
			z.region = new ZoneRegion.Global(file.getParentFile().getName());
		else if(z.region != null && z.region != ZoneRegion.Nothing)
			z.region.wName = file.getParentFile().getName();
		return z;
	}
	
	/**
	 * Each line is split at its first colon, e.g. "Priority: 5" gives property "Priority" and
	 * value "5". Lines without a colon are ignored.
	 * An indented line is a flag node.
	 */
	public static Zone fromLines(List<String> lines){
			int index;
			Zone z = new Zone(null, null);
			for(String line : lines){
				if(line.startsWith("#")){
					continue;
				}
				if(line.contains(":")){
					index = line.indexOf(":");
					String value = line.substring(index+1).trim();
					boolean node = line.startsWith(" ");
					line = line.substring(0, index).trim();
					
					if(node){
						z.flagNodes.put(line, value);
					}else if(!z.changeProperty(line, value)){
						Bukkit.getConsoleSender().sendMessage("[§4Zure§r] §cInvalid zone property: {\"§e"+line+"§c\"=\"§e"+value+"§c\"}");
					}
				}
			}
			return z;
	}
	
	/**
	 * Returns false for an unknown property or a value that fails to parse, e.g. "priority: abc".
	 */
	public boolean changeProperty(String property, String value){
		try{
			if(property.equalsIgnoreCase("name")){
				this.name = value;
			}else if(property.equalsIgnoreCase("priority")){
				this.priority = Integer.parseInt(value);
			}else if (property.equalsIgnoreCase("parent")) {
				this.parent = value;
			}else if (property.equalsIgnoreCase("flagnodes")) {
				//the nodes follow on their own lines
			}else if (property.equalsIgnoreCase("region") 
					|| property.equalsIgnoreCase("formula")) {
				this.region = Formula.fromString(value).toRegion();
			}else return false; //unknown property line
			return true; //good (property recognized)
		}catch(Exception e){
			return false; //bad (property recognized but invalid)
		}
	}
	
	private String parent = null;
}
