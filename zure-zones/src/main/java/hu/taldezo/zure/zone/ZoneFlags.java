/*
 * Groups the zone flag types as nested ZoneFlag subclasses, each giving a display name and the
 * save, parse and has-value hooks, alongside static checks called from event handling. Across the
 * classes, getSaveData returns null and parseData returns false except where noted, and most
 * can-checks return true. Only LOCK writes zone state: it keeps its level on the zone under the
 * "LOCK" flag node through setFlagNode, getFlagNode and clearFlagNode, while COMMANDS only reads
 * the "CMD" node. CHAT.onChat and SPAWN.onSpawn take a Bukkit event, run the matching can-check
 * and cancel the event or drop recipients when a check fails.
 */
package hu.taldezo.zure.zone;

import hu.taldezo.zure.ZureKernel;
import hu.taldezo.zure.player.PlayerID;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

public final class ZoneFlags {
	/**
	 * Build flag: it stores no value, and canBuild returns true for every player and location.
	 */
	public static final class BUILD extends ZoneFlag {
		@Override
		public String getName() {
			return "Build";
		}

		@Override
		public String getSaveData(Zone z) {
			return null;
		}

		@Override
		public boolean parseData(String data, Zone z) {
			return false;
		}

		@Override
		public boolean hasValue(Zone z) {
			return false;
		}
		
		@Deprecated
		public static boolean canBuild(Player player, Location location){
			//TODO finish me!!!
			return true;
		}
	}
	/**
	 * Battle flag: both canHit overloads return true for any pair, whether given player IDs or
	 * entities.
	 */
	public static final class BATTLE extends ZoneFlag {
		/**
		 * A single shared instance, public so callers can reach the flag without creating their
		 * own.
		 */
		public static final BATTLE nfo = new BATTLE();
		@Override
		public String getName() {
			return "Battle";
		}

		@Override
		public String getSaveData(Zone z) {
			return null;
		}

		@Override
		public boolean parseData(String data, Zone z) {
			return false;
		}

		@Override
		public boolean hasValue(Zone z) {
			return false;
		}

		@Deprecated
		public static boolean canHit(PlayerID player, PlayerID target){
			//TODO finish me
			return true;
		}
		@Deprecated
		public static boolean canHit(Entity e1, Entity e2){
			return true;
		}
	}
	/**
	 * Border flag: the enter and leave checks take no arguments and return true.
	 */
	public static final class BORDER extends ZoneFlag {
		@Override
		public String getName() {
			return "Border";
		}

		@Override
		public String getSaveData(Zone z) {
			return null;
		}

		@Override
		public boolean parseData(String data, Zone z) {
			return false;
		}

		@Override
		public boolean hasValue(Zone z) {
			return false;
		}
		@Deprecated
		public static boolean canPassBorderEnter(){return true;}
		@Deprecated
		public static boolean canPassBorderLeave(){return true;}
	}
	/**
	 * Teleport flag: the event hook and canTeleportIn return true; canTeleportOut returns nothing.
	 */
	public static final class TELEPORT extends ZoneFlag {
		@Override
		public String getName() {
			return "Teleport";
		}
		@Deprecated
		@Override
		public String getSaveData(Zone z) {
			return null;
		}

		@Override
		public boolean parseData(String data, Zone z) {
			data.matches("([^:]*)(?::([^:]*))?");
			return false;
		}

		@Deprecated
		@Override
		public boolean hasValue(Zone z) {
			return false;
		}

		@Deprecated
		public boolean onTeleport(PlayerTeleportEvent event) {
			return true;
		}
		@Deprecated
		public boolean canTeleportIn(PlayerID player){return true;}
		@Deprecated
		public void canTeleportOut(PlayerID player){}
	}
	public static final class FLY extends ZoneFlag {
		@Override
		public String getName() {
			return "Fly";
		}

		@Override
		public String getSaveData(Zone z) {
			return null;
		}

		@Override
		public boolean parseData(String data, Zone z) {
			return false;
		}

		@Override
		public boolean hasValue(Zone z) {
			return false;
		}
	}
	
	/**
	 * Chat flag: onChat is the entry point and calls the send and receive checks below.
	 */
	public static final class CHAT extends ZoneFlag {
		@Override
		public String getName() {
			return "Chat";
		}
		@Deprecated
		@Override
		public String getSaveData(Zone z) {
			return null;
		}
		@Deprecated
		@Override
		public boolean parseData(String data, Zone z) {
			return false;
		}
		@Deprecated
		@Override
		public boolean hasValue(Zone z) {
			return false;
		}
		@Deprecated
		public static boolean canReceiveMessage(Zone z, Player p) {
			//TODO finish me!
			if (p.hasPermission(ZureKernel.Permissions.FlagBypass("chat.receive"))) return true;
			return true;
		}
		@Deprecated
		public static boolean canSendMessage(Zone z, Player p) {
			// The bypass node comes from ZureKernel.Permissions.FlagBypass with "chat.send"; the
			// call returns true whether or not the player holds it.
			if (p.hasPermission(ZureKernel.Permissions.FlagBypass("chat.send"))) return true;
			return true;
		}
		
		/**
		 * Cancels the whole event when the sender fails canSendMessage and returns false.
		 * Otherwise it filters recipients and returns true only if at least one was removed.
		 */
		public static boolean onChat(AsyncPlayerChatEvent event) {
			Zone z = null;
			//TODO check if z is null or not!
			if (!CHAT.canSendMessage(z, event.getPlayer())) {
				event.setCancelled(true);
				return false;
			}
			boolean blocked = false;
			// Removing through the iterator changes the recipient set while walking it without a
			// concurrent-modification error.
			Iterator<Player> ite = event.getRecipients().iterator();
			while(ite.hasNext()) {
				// A single failing recipient is enough to set blocked, and the loop still visits
				// the rest.
				if(!canReceiveMessage(z, ite.next())) {ite.remove(); blocked = true;}
			}
			
			return blocked;
		}
	}
	/**
	 * Spawn flag: onSpawn is the event entry point and canSpawn decides each creature.
	 */
	public static final class SPAWN extends ZoneFlag {
		@Override
		public String getName() {
			return "Spawn";
		}

		@Override
		public String getSaveData(Zone z) {
			return null;
		}

		@Override
		public boolean parseData(String data, Zone z) {
			return false;
		}

		@Override
		public boolean hasValue(Zone z) {
			return false;
		}

		/**
		 * On a failed canSpawn, the event is cancelled and the entity is also removed, and false
		 * is returned. Otherwise the event is left alone and true is returned.
		 */
		public static boolean onSpawn(CreatureSpawnEvent event) {
			Zone z = null;
			if(!canSpawn(z, event.getEntity())) {
				event.setCancelled(true);
				event.getEntity().remove();
				return false;
			}
			return true;
		}
		
		@Deprecated
		public static boolean canSpawn(Zone z, LivingEntity entity){
			//TODO finish me!
			return true;
		}
	}
	
	/**
	 * Global access flag: setGlobalAccess changes nothing and isGlobalAccessEnabled returns false
	 * for every zone.
	 */
	public static final class GLOBAL_ACCESS extends ZoneFlag {
		private static final GLOBAL_ACCESS nfo = new GLOBAL_ACCESS();
		/**
		 * Hands out the one private instance made at class load.
		 */
		public static final GLOBAL_ACCESS getFlagInfo() {return nfo;}
		@Override
		public String getName() {
			return "G-Access";
		}

		@Override
		public String getSaveData(Zone z) {
			return null;
		}

		@Override
		public boolean parseData(String data, Zone z) {
			return false;
		}

		@Override
		public boolean hasValue(Zone z) {
			return false;
		}
		
		public static void setGlobalAccess(Zone zone, boolean value){
		}
		public static boolean isGlobalAccessEnabled(Zone zone){
			return false;
		}
	}
	/**
	 * Commands flag: every canUseCommand overload returns true.
	 */
	public static final class COMMANDS extends ZoneFlag {
		@Override
		public String getName() {
			return "Commands";
		}
		@Deprecated
		@Override
		public String getSaveData(Zone z) {
			return null;
		}
		@Deprecated
		@Override
		public boolean parseData(String data, Zone z) {
			return false;
		}
		@Deprecated
		@Override
		public boolean hasValue(Zone z) {
			// True as soon as the zone has any "CMD" node; its content is not inspected.
			return z.hasFlagNode("CMD");
		}
		
		@Deprecated
		public static boolean canUseCommand(Player player, Command cmd){
			return true;
		}
		@Deprecated
		public static boolean canUseCommand(PlayerID player, Command cmd, Location loc){
			// Converts the Location to a Vector so that both overloads share one check.
			return canUseCommand(player, cmd, loc.toVector());
		}
		@Deprecated
		public static boolean canUseCommand(PlayerID player, Command cmd, Vector loc){
			//TODO finish me
			return true;
		}
	}
	/**
	 * Drop flag: onDrop takes the event and does nothing with it.
	 */
	public static final class DROP extends ZoneFlag {

		@Override
		public String getName() {
			return "Drops";
		}
		
		@Deprecated
		@Override
		public String getSaveData(Zone z) {
			return null;
		}

		@Deprecated
		@Override
		public boolean parseData(String data, Zone z) {
			return false;
		}

		@Deprecated
		@Override
		public boolean hasValue(Zone z) {
			return false;
		}
		
		@Deprecated
		public void onDrop(PlayerDropItemEvent event){
			//TODO finish me
		}
	}
	/**
	 * Lock flag: the level lives on the zone under "LOCK", and every read goes through
	 * getLockLevel.
	 */
	public static final class LOCK extends ZoneFlag {
		@Override
		public String getName() {
			return "Lock";
		}

		/**
		 * The result depends on the level. 1 gives "LOCK: users", 2 gives "LOCK: admins" and 5
		 * gives "LOCK: 5". A level of 0 or below gives null, so nothing is saved. Reading the
		 * level may itself rewrite or clear the node.
		 */
		@Override
		public String getSaveData(Zone z) {
			final byte level = getLockLevel(z);
			if(level > 0) {
				if(level > 2) return "LOCK: "+String.valueOf(level);
				return "LOCK: "+((level == 2) ? "admins" : "users");
			}
			return null;
		}

		@Override
		public boolean parseData(String data, Zone z) {
			//TODO finish me
			return false;
		}

		@Override
		public boolean hasValue(Zone z) {
			// Tests for the node's presence, not its level. A node holding an unrecognised String
			// counts as a value even though getLockLevel reads it as 0.
			return z.hasFlagNode("LOCK");
		}
		
		@Deprecated
		public static boolean isLockedFor(Zone z, PlayerID player){
			
			//TODO finish me!
			return false;
		}
		public static boolean isLockedForUsers(Zone z) {
			// Level 1 and every level above it, custom levels included, lock the zone for users.
			if(getLockLevel(z)>=1) return true;
			return false;
		}
		public static boolean isLockedForOperators(Zone z) {
			// Level 2 and above also lock it for operators, so an operator lock implies a user
			// lock.
			if(getLockLevel(z)>=2) return true;
			return false;
		}
		
		public static void lockZoneForOperators(Zone z){
			// The level is stored as a Byte, so getLockLevel returns it directly with no String
			// conversion.
			z.setFlagNode("LOCK", (byte)2);
		}
		public static void lockZoneForUsers(Zone z){
			z.setFlagNode("LOCK", (byte)1);
		}
		public static void unlockZone(Zone z){
			// After clearing, getLockLevel reads no value, returns 0 and clears the node again.
			z.clearFlagNode("LOCK");
		}
		
		/**
		 * 0 = not locked, 1 = locked for users, 2 = locked for ops, >2 = locked for a custom level.
		 * @param zone The zone to check.
		 * @return The lock level of the zone.
		 */
		public static byte getLockLevel(Zone zone){
			// A Byte is returned as is. A String such as "admins", "adminlocked" or "User" becomes
			// 2 or 1, is written back as a Byte and saved, so reading the level can write to disk.
			// A level saved as "2" or "1" reads back the same way.
			// Any other value, including none, clears the node. An unrecognised String is kept and
			// reads as 0.
			final Object val = zone.getFlagNode("LOCK");
			if(val instanceof Byte) return (byte)val;
			else if(val instanceof String) {
				// Lowercasing comes first, so "Admins" matches. matches needs the whole string, so
				// "admin", "adminlock", "adminlocked" and "2" match but "administrator" does not.
				if(((String)val).toLowerCase().matches("admin(lock(ed)?|s)?|2")) {zone.setFlagNode("LOCK", (byte) 2); return 2;}
				else if(((String)val).toLowerCase().matches("user(lock(ed)?|s)?|1")) {zone.setFlagNode("LOCK", (byte) 1);return 1;}
			}
			else zone.clearFlagNode("LOCK");
			return 0;
		}
	}
}
