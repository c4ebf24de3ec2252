/*
 * Routes the two commands this executor serves, an administrator command labelled "zurezones" and
 * a user command labelled "zzone", from onCommand to handler methods chosen by the first argument.
 * Handlers check the sender's type and permissions, look zones up by name through the ZoneManager
 * singleton (mostly in the sender's own world), and report every outcome back to the sender as
 * colored chat lines. Public static overloads of delete, allow, deny and expand take an already
 * resolved Zone, so callers can reuse the checks without passing raw arguments. Selections and
 * running player actions live in the plugin's player manager, which create and selection read and
 * change. Access checks compare byte levels from Zone against its ACCESS_ constants.
 */
package hu.taldezo.zure;

import hu.taldezo.zure.player.PlayerAction;
import hu.taldezo.zure.player.PlayerID;
import hu.taldezo.zure.util.Direction;
import hu.taldezo.zure.zone.Zone;
import hu.taldezo.zure.zone.ZoneManager;
import hu.taldezo.zure.zone.ZoneRegion;

import java.util.ArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit command executor. It keeps no fields, so every handler works only from its arguments and
 * the plugin's singletons.
 */
public final class ZureExecutor implements CommandExecutor
{
	/**
	 * Returns the executor held by the plugin singleton rather than creating one, so it depends on
	 * the plugin having set that executor up.
	 */
	public static ZureExecutor getInstance()
	{
		return ZureZones.getInstance().getExecutor();
	}
	
	// Triggered on command execution
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Matches on the Command object's label; the typed alias in label is only echoed back in
		// usage and hint messages.
		if(cmd.getLabel().equalsIgnoreCase("zurezones"))	// Administrator command
		{
			if(args.length == 0)	// >> Show help menu
			{
				showZureMenu(sender);
			}
			else	// >> Core commands
			{
				if(args[0].equalsIgnoreCase("core"))
				{
					// Extra arguments only trigger a warning, and the core report is still shown.
					if(args.length > 1) sender.sendMessage("\u00A77The core command has no arguments.");
					showZureCore(sender);
				}
				else if(args[0].equalsIgnoreCase("backup"))
					backup(sender, label, args);
				else if(args[0].equalsIgnoreCase("buffer"))
					buffer(sender, args);
				else
				{
					// Any first argument other than core, backup or buffer ends here, with a hint
					// naming the alias that was typed.
					sender.sendMessage("\u00A77Unknown zure kernel command.");
					sender.sendMessage("\u00A77Maybe you should use \u00A7f/zone \u00A77instead of \u00A7f/" + label + "\u00A77.");
				}
			}
			// Returning true for every zurezones case means Bukkit never prints the plugin.yml
			// usage text for it; handlers print their own.
			return true;
		}
		else if(cmd.getLabel().equalsIgnoreCase("zzone"))	// User command
		{
			if(args.length == 0)
				showZoneMenu(sender);
			else
			{
				// Lowercased once so the regex branches below are case-insensitive; the later
				// branches get the same effect through equalsIgnoreCase on args[0].
				String sub = args[0].toLowerCase();
				
				// matches() needs the whole string to fit, so "sel", "select" and "selection"
				// reach selection, while "selec" or "selections" fall through to the later
				// branches.
				if(sub.matches("sel(ect(ion)?)?"))
					selection(sender, args);
				else if(sub.matches("(create|define)"))
					create(sender, args);
				else if(sub.matches("(del(ete)?|rem(ove)?)"))
					delete(sender, args);
				else if(sub.matches("info(rmations?)?"))
					showInfo(sender, args);
				else if(sub.matches("(set)?flag"))
					flag(sender, args);
				
				else if(args[0].equalsIgnoreCase("shapes"))
				{
					sender.sendMessage("\u00A73Zure zone shapes are:");
					sender.sendMessage("\u00A7r  \u00A7fcuboid\u00A73, \u00A7fball\u00A73, \u00A7fsphere\u00A73, \u00A7fpyramid\u00A73, \u00A7fcylinder\u00A73, \u00A7fpolygon\u00A77column");
					sender.sendMessage("\u00A78Planned: \u00A77cone\u00A73, \u00A77hemisphere      \u00A78Other: \u00A77global\u00A73, \u00A77nothing");
				}
				else if(args[0].equalsIgnoreCase("expand"))
					expand(sender, label, args);
				else if(args[0].equalsIgnoreCase("allow"))
					allow(sender, args);
				else if(args[0].equalsIgnoreCase("deny"))
					deny(sender, args);
				else if(args[0].equalsIgnoreCase("setpriority"))
					setpriority(sender, label, args);
				
				else if(args[0].equalsIgnoreCase("here"))
				{
					// Console senders are turned away here because checkHere needs a Player for
					// its location.
					if(sender instanceof ConsoleCommandSender) { sender.sendMessage("Only ingame players can use this command."); return true; }
					checkHere((Player)sender);
				}
				
				else if(args[0].equalsIgnoreCase("delete"))
				{
					// A delete argument is already caught by the earlier del(ete)? pattern, so
					// this branch only runs for input that pattern does not match.
					if(sender instanceof ConsoleCommandSender) { sender.sendMessage("Only ingame players can delete zones yet."); return true; }
					delete(sender, args);
				}
				
				else
					sender.sendMessage("\u00A73Unknown zure command.");
			}
			// Every zzone input, known or not, counts as handled.
			return true;
		}
		// Any other command routed to this executor returns false, and Bukkit then shows that
		// command's usage text.
		return false;
	}
	
	// / zure buffer
	protected void buffer(CommandSender sender, String[] args)
	{
		// Both buffer info and buffer clearing need the zone.manager permission.
		if(!sender.hasPermission("zone.manager"))
		{ sender.sendMessage("\u00A77You cannot check the plugin buffer."); return; }
		
		// Only the bare "buffer" word shows counts; "buffer clear" must have exactly two
		// arguments, and anything else is rejected.
		if(args.length == 1)	// Simple info
			showBufferInfo(sender);
		else if((args.length == 2) && args[1].equalsIgnoreCase("clear"))
		{
			sender.sendMessage("\u00A77[\u00A7eWarning\u00A77] \u00A7fRebuild is not written yet!");
			try
			{
				// A failure is caught and reported to the sender with its class name and any
				// message, and the stack trace goes to the server log; the early return then skips
				// the success line.
				ZoneManager.getInstance().clearZoneBuffer();
			}
			catch(Exception e)
			{
				sender.sendMessage("\u00A77[\u00A74Zure\u00A77] Error occured: " + e.getClass().getSimpleName());
				if(e.getMessage() != null) sender.sendMessage("\u00A77Msg: \u00A7o" + e.getMessage());
				if(e.getLocalizedMessage() != null) sender.sendMessage("\u00A77LocalizedMsg: \u00A7o" + e.getLocalizedMessage());
				e.printStackTrace();
				return;
			}
			sender.sendMessage("\u00A77[\u00A7eZure\u00A77] \u00A77Zone Buffer manually cleared.");
		}
		else
			sender.sendMessage("\u00A77No buffer command like that.");
	}
	// * Extra function of zure buffer
	public static void showBufferInfo(CommandSender sender)
	{
		sender.sendMessage("\u00A73Zones loaded: ");
		// "active" shows the manager's buffered count and "passive" its outside count, next to the
		// intersect buffer size kept statically on Zone.
		sender.sendMessage("\u00A73  active: \u00A7b" + ZureZones.getInstance().getZoneManager().zoneCount_buffered());
		sender.sendMessage("\u00A73  passive: \u00A7b" + ZureZones.getInstance().getZoneManager().zoneCount_outside());
		sender.sendMessage("\u00A73  intersect: \u00A7b" + Zone.getIntersectBufferSize() + " \u00A73buffered");
		sender.sendMessage("\u00A73/zure buffer clear - to clear the buffered zones");
	}
	
	
	/**
	 * A player looks only in their own world, but the console searches every world and needs
	 * exactly one match. For example, if "spawn" exists in two worlds, it lists "world:spawn,
	 * nether:spawn" and deletes nothing.
	 */
	protected static void delete(CommandSender sender, String[] args)
	{
		if(args.length == 2)
		{
			Zone z = null;
			
			if(sender instanceof Player)	// Ingame search
				z = ZoneManager.getInstance().getZone(((Player)sender).getWorld(), args[1]);
			else	// Multi-world search
			{
				ArrayList<Zone> zones = new ArrayList<Zone>();
				for(String w : ZoneManager.getInstance().getWorlds())
					if((z = ZoneManager.getInstance().getZone(w, args[1])) != null) zones.add(z);
				if(zones.size() != 1)
				{
					if(zones.size() > 1)
					{
						sender.sendMessage("[Zure] There are more than 1 zones with this name:");
						String names = "";
						for(Zone other : zones)
							names += "\u00A77, \u00A7f" + other.getWorldName() + ":" + other.getName();
						// Strips the first four characters of the leading separator, which are the
						// grey color code, comma and space, so the list starts with the white
						// color code and the first name.
						if(names.length() >= 4) names = names.substring(4);
						sender.sendMessage(names);
						sender.sendMessage("[Zure][Comment] The 'world' : 'zonename' system does not work yet.");
						return;
					} else
					{
						sender.sendMessage("[Zure] \u00A77Zone \u00A7f" + args[1] + " \u00A7r\u00A77not found.");
						return;
					}
				}
				z = zones.get(0);
			}
			
			// Only the player branch can arrive here with null; the console branch has already
			// returned unless it found exactly one zone.
			if(z != null)
				delete(sender, z);
			else
				sender.sendMessage("\u00A77Zone \u00A7f" + args[1] + "\u00A7r\u00A77 not found in this world.");
		}
		else sender.sendMessage("\u00A77Usage: /zone " + args[0].toLowerCase() + " <zone>");
	}
	
	/**
	 * Does nothing for a null zone. The zone.manager permission skips the owner check, so managers
	 * can delete zones they do not own.
	 */
	public static void delete(CommandSender sender, Zone z)
	{
		if(z == null) return;
		if(!sender.hasPermission("zone.manager") && (z.getAccessLevel(PlayerID.get(sender)) < Zone.ACCESS_OWNER))
		{
			sender.sendMessage("\u00A77You have not enough rights for the zone to do that.");
			return;
		}
		// deleteZone reports success as a boolean, and the zone's name is still read afterwards
		// for the reply.
		if(ZoneManager.getInstance().deleteZone(z))
			sender.sendMessage("\u00A73Zone \u00A7f" + z.getName() + "\u00A7r\u00A73 has been removed.");
		else
			sender.sendMessage("\u00A77Could not delete the \u00A7f" + z.getName() + "\u00A77 zone.");
	}
	
	
	/**
	 * Needs zone.manager; operators without it also get told the permission name.
	 */
	protected static void setpriority(CommandSender sender, String label, String[] args)
	{
		if(!sender.hasPermission("zone.manager"))
		{
			sender.sendMessage("\u00A77You have not enough rights to set priorities.");
			if(sender.isOp())
				sender.sendMessage("\u00A77Required permission: '\u00A7fzone.manager\u00A77'");
			return;
		}
		
		if(args.length == 3)
		{
			// Zones are looked up only in a player's own world; the console gets null here and so
			// always sees the not-found message.
			Zone z = (sender instanceof Player) ? ZoneManager.getInstance().getZone(((Player)sender).getWorld(), args[1]) : null;
			if(z != null)
			{
				int priority;
				try
				{
					// Any int that parses is accepted, negative values included; non-numeric input
					// stops before the zone is touched.
					priority = Integer.parseInt(args[2]);
				}
				catch(NumberFormatException nfe)
				{
				sender.sendMessage("\u00A77Invalid number: " + args[2]);
				return;
				}
				
				z.setPriority(priority);
				sender.sendMessage("\u00A73Priority of zone \u00A7f" + z.getName() + "\u00A73 changed to \u00A7f" + priority + "\u00A73.");
			}
			else
				sender.sendMessage("\u00A77Zone \u00A7f" + args[1] + "\u00A77not found.");
		} else sender.sendMessage("\u00A77Usage: /" + label.toLowerCase() + " " + args[0] + " <zone> <priority>");
	}
	
	/**
	 * Argument form of deny; it only answers that the command is under development.
	 */
	protected void deny(CommandSender sender, String[] args)	{ sender.sendMessage("\u00A77Command is under development."); }
	
	// * Allow external use of the deny feature
	public static void deny(CommandSender sender, Zone z, PlayerID id)
	{
		// The sender must have at least ACCESS_OWNER on the zone. The target's level then chooses
		// the step: above ACCESS_GLOBALLY_ALLOWED it is reset to ACCESS_NOT_SET, otherwise above
		// ACCESS_DENIED it becomes ACCESS_DENIED, otherwise nothing changes.
		byte access = z.getAccessLevel(PlayerID.get(sender));
		if(access >= Zone.ACCESS_OWNER)
		{
			access = z.getAccessLevel(id);
			if(access > Zone.ACCESS_GLOBALLY_ALLOWED)
			{
				z.setAccess(id, Zone.ACCESS_NOT_SET);
				sender.sendMessage("\u00A73Player \u00A7f" + id.getPlayerName() + "\u00A73 removed from the zone." );
			}
			else if(access > Zone.ACCESS_DENIED)
			{
				z.setAccess(id, Zone.ACCESS_DENIED);
				sender.sendMessage("\u00A73Player \u00A7f" + id.getPlayerName() + "\u00A73 denied from the zone.");
			}
			else
				sender.sendMessage("\u00A77Player \u00A7f" + id.getPlayerName() + "\u00A77 already denied from the zone.");
		} else
			sender.sendMessage("\u00A77You have not enough rights for the zone to do that.");
	}
	
	/**
	 * Argument form of allow; it only answers that the command is under development.
	 */
	protected static void allow(CommandSender sender, String[] args)	{ sender.sendMessage("\u00A77Command is under development."); }
	
	// * Allow external use of the allow feature
	public static void allow(CommandSender sender, Zone z, PlayerID id)
	{
		// Mirrors deny: an owner-level sender is required. A target at or below ACCESS_DENIED is
		// lifted to ACCESS_NOT_SET, a level still under ACCESS_MEMBER becomes ACCESS_MEMBER, and
		// higher levels stay unchanged.
		byte access = z.getAccessLevel(PlayerID.get(sender));
		if(access >= Zone.ACCESS_OWNER)
		{
			access = z.getAccessLevel(id);
			if(access <= Zone.ACCESS_DENIED)
			{
				z.setAccess(id, Zone.ACCESS_NOT_SET);
				sender.sendMessage("\u00A73Deny for player \u00A7f" + id.getPlayerName() + "\u00A73 removed.");
			}
			else if(access < Zone.ACCESS_MEMBER)
			{
				z.setAccess(id, Zone.ACCESS_MEMBER);
				sender.sendMessage("\u00A73Player \u00A7f" + id.getPlayerName() + "\u00A73 added to the zone.");
			}
			else
				sender.sendMessage("\u00A77Player \u00A7f" + id.getPlayerName() + "\u00A77 is already member of the zone.");
		} else
			sender.sendMessage("\u00A77You have not enough rights for the zone to do that.");
	}
	
	
	// Expand a zone
	protected static void expand(CommandSender sender, String label, String[] args)
	{
		// Checks are ordered so the console is turned away before the Player cast that follows.
		if(sender instanceof ConsoleCommandSender)
		{
			sender.sendMessage("\u00A77This command is only usable ingame. Yet.");
			return;
		}
		if(!sender.hasPermission("zone.expand"))
		{
			sender.sendMessage("\u00A77You have no permissions to expand.");
			return;
		}
		
		// Expects exactly zone, amount and direction, e.g. "expand house 5 face"; any other count
		// prints the usage line.
		if(args.length == 4)
		{
			Zone z = ZoneManager.getInstance().getZone(((Player)sender).getWorld(), args[1]);
			if(z != null)
			{
				Direction dir = null;
				// "face" or "facing" takes the direction from the player's yaw instead of parsing
				// a direction name.
				if(args[3].toLowerCase().matches("fac(e|ing)"))
				{
					// Horizontal facing of the player
					float yaw = ((Player)sender).getLocation().getYaw();
					// Each window is 70 degrees wide, centered on 0, 90, 180 and -90, and the
					// limits are exclusive. A yaw of 10 gives Z_POSITIVE, 100 gives X_NEGATIVE,
					// while 40 or exactly 35 falls in a gap and asks the player to face more
					// clearly.
					if((yaw > -35.0f) && (yaw < 35.0f))
						dir = Direction.Z_POSITIVE;
					else if((yaw > 55) && (yaw < 125))
						dir = Direction.X_NEGATIVE;
					else if((yaw > 145) || (yaw < -145))
						dir = Direction.Z_NEGATIVE;
					else if((yaw < -55) && (yaw > -125))
						dir = Direction.X_POSITIVE;
					else { sender.sendMessage("\u00A77Stand in the direction more clearly!"); return; }
				}
				else if((dir = Direction.parse(args[3])) == null) { sender.sendMessage("\u00A77Direction not found: " + args[3]); return; }
				
				// The amount is parsed after the direction, so a bad direction is reported before
				// a bad number.
				int amount;
				try
				{
				amount = Integer.parseInt(args[2]);
				}
				catch(NumberFormatException nfe)
				{
					sender.sendMessage("\u00A77Invalid number: \u00A7f" + args[2]);
					return;
				}
				
				// The overload repeats the permission check and adds the access-level check.
				expand(sender, z, amount, dir);
				
			} else sender.sendMessage("\u00A77Zone \u00A7f" + args[1] + "\u00A77 not found."); 
		} else
		sender.sendMessage("\u00A77Usage: /" + label.toLowerCase() + " " + args[0].toLowerCase() + " <zone> <amount> <direction>");
	}
	
	// * Use expand from other APIs
	public static void expand(CommandSender sender, Zone z, int amount, Direction dir)
	{
		// Repeated here because external callers can enter this overload directly.
		if(!sender.hasPermission("zone.expand"))
		{
			sender.sendMessage("\u00A77You have no permissions to expand.");
			return;
		}
		
		// Only senders with at least ACCESS_OWNER on this zone may expand it; the zone.manager
		// permission gives no bypass here.
		byte access = z.getAccessLevel(PlayerID.get(sender));
		if(access >= Zone.ACCESS_OWNER)
		{
			// An exact class comparison, so subclasses of Cuboid are rejected, unlike the
			// instanceof test used when expanding a selection.
			if(z.getRegion().getClass().equals(ZoneRegion.Cuboid.class))
			{
				sender.sendMessage("\u00A77[&eDEV&7] No limit check yet!");
				((ZoneRegion.Cuboid)z.getRegion()).expand(dir, amount);
				// Saves the zone right after its region changes.
				z.save();
				sender.sendMessage("\u00A73Zone \u00A7f" + z.getName() + " \u00A73expanded by \u00A7f" + amount);
				
			}
			else sender.sendMessage("\u00A77Cannot extend non-cuboid regions.");
		}
		else sender.sendMessage("\u00A77You have not enough access to the zone.");
	}
	
	// Check zones at player location
	public static void checkHere(Player sender)
	{
		// Zones are treated as dominant while their priority is not below that of the first zone
		// in the list. With priorities 5, 5, 2 for A, B and C, A and B are collected with count 2
		// and highlighted, and C is appended in grey after the first lower priority.
		ArrayList<Zone> zones = ZoneManager.getInstance().getZonesAt(sender.getLocation());
		String line = "";
		// Dominant or full mode
		if(zones.size() > 1)
		{
			// dominate stays true until the first zone below the first zone's priority; count
			// tracks how many dominant names are in line.
			boolean dominate = true; int count = 0;
			for(Zone z : zones)
			{
				if(dominate)
				{
					if(z.getPriority() < zones.get(0).getPriority())
					{
						dominate = false;
						// With two or more dominant names, each separator is recolored so the
						// names stand out; a single dominant name is just shown in white.
						line = "\u00A73Zones: " + ((count > 1) ? ("\u00A7e" + line.replace(", ", "\u00A7r\u00A74, \u00A7e")) : "\u00A7f" + line);
						line += "\u00A77, " + z.getName();
					}
					else
					{
						// The first dominant name starts the line, and later ones are appended
						// with a comma separator.
						if(line != "") line += ", " + z.getName();
						else line = z.getName();
						count++;
					}
				}
				else line += ", " + z.getName();
			}
			// If no zone ranked lower, the loop never formatted the line, so the same formatting
			// is applied here.
			if(dominate)
			line = "\u00A73Zones: " + ((count > 1) ? ("\u00A7e" + line.replace(", ", "\u00A7r\u00A74, \u00A7e")) : "\u00A7f" + line);
			sender.sendMessage(line);
		}
		else
		{
			// Zero or one zone skips the ranking and prints a short message.
			if(zones.size() == 1)
				sender.sendMessage("\u00A73Zone: \u00A7f" + zones.get(0).getName());
			else
				sender.sendMessage("\u00A77No zone found here.");
		}
	}
	
	// / zure backup...
	protected void backup(CommandSender sender, String label, String[] args)
	{
		// All backup subcommands need zone.manager, and each only answers with its name; nothing
		// is saved or loaded.
		if(!sender.hasPermission("zone.manager"))
		{ sender.sendMessage("\u00A77You cannot handle plugin backups."); return; }
		
		// The bare "backup" word shows the subcommand list.
		if(args.length == 1)
		{
			sender.sendMessage("\u00A73--------- \u00A7bZure Backup\u00A73 -------------");
			sender.sendMessage("\u00A73  /\u00A77zure backup \u00A7flist");
			sender.sendMessage("\u00A73  /\u00A77zure backup \u00A7fsave");
			sender.sendMessage("\u00A73  /\u00A77zure backup \u00A7fload");
			sender.sendMessage("\u00A73------------------------------------");
		}
		else if(args[1].equalsIgnoreCase("list"))
		{
			// list takes an optional keyword; save and load need exactly one name argument.
			if(args.length == 2)
			{
				sender.sendMessage("\u00A73List backups");
				sender.sendMessage("\u00A77Command is under development yet.");
			}
			else
			{
				sender.sendMessage("\u00A73Backup search for keyword: \u00A7f" + args[2]);
				sender.sendMessage("\u00A77Command is under development yet.");
			}
		}
		else if(args[1].equalsIgnoreCase("save"))
		{
			if(args.length == 3)
			{
				sender.sendMessage("\u00A73Save backup: \u00A7f" + args[2]);
				sender.sendMessage("\u00A77Command is under development yet.");
			}
			else
				sender.sendMessage("\u00A77Usage: /zure backup save <name>");
		}
		else if(args[1].equalsIgnoreCase("load"))
		{
			if(args.length == 3)
			{
				sender.sendMessage("\u00A73Load backup: \u00A7f" + args[2]);
				sender.sendMessage("\u00A77Command is under development yet.");
			}
			else
				sender.sendMessage("\u00A77Usage: /" + label + " backup load <name>");
		}
		else
		{
			sender.sendMessage("\u00A77Invalid backup command.");
			sender.sendMessage("\u00A77Use '/" + label + " backup' to list the commands.");
		}
	}
	
	
	// Show basic core informations
	public static void showZureCore(CommandSender sender)
	{
		// Needs zone.manager and only reads state: the version from the plugin description, the
		// buffered zone count, the cached PlayerID count and the UUID mode.
		if(!sender.hasPermission("zone.manager"))
		{ sender.sendMessage("\u00A77You cannot check the plugin core."); return; }
		
		sender.sendMessage("\u00A73========= \u00A7bZure Core\u00A73 =============");
		sender.sendMessage("\u00A73Version: \u00A7b" + ZureZones.getInstance().getKernel().getDescription().getVersion());
		sender.sendMessage("\u00A73------------------------------------");
		sender.sendMessage("\u00A73Zones loaded: \u00A7b" + ZureZones.getInstance().getZoneManager().zoneCount_buffered());
		sender.sendMessage("\u00A73  more info: /zure buffer");
		sender.sendMessage("\u00A73------------------------------------");
		sender.sendMessage("\u00A73PlayerID: \u00A7b" + PlayerID.Cache.getInstanceCount() + "\u00A73 players");
		sender.sendMessage("\u00A73UUID mode: \u00A7b" + ((PlayerID.usesUUID()) ? "enabled" : "disabled"));
		sender.sendMessage("\u00A73------------------------------------");
		sender.sendMessage("\u00A73Hooked: \u00A7bnothing");
		sender.sendMessage("\u00A73====================================");
	}
	
	
	// Show basic plugin info
	public static void showZureMenu(CommandSender sender)
	{
		// The core and backup entries are shown only to senders with zone.manager.
		sender.sendMessage("\u00A73===== \u00A7fZure Zones \u00A73=====");
		sender.sendMessage("\u00A73Version: \u00A7falpha - test");
		sender.sendMessage("\u00A73Commands: /\u00A7fzone");
		if(sender.hasPermission("zone.manager"))
		{
			sender.sendMessage("\u00A73Plugin core: /\u00A7fzure core");
			sender.sendMessage("\u00A73Plugin backup: /\u00A7fzure backup");
		}
		sender.sendMessage("\u00A73=========================");
	}
	/**
	 * The tree, setpriority and setparent entries are shown only to senders with zone.manager.
	 */
	public static void showZoneMenu(CommandSender sender)
	{
		sender.sendMessage("\u00A73===== \u00A7fZure Zones \u00A73=====");
		sender.sendMessage("\u00A73  /\u00A7fzone selection");
		sender.sendMessage("\u00A73  /\u00A7fzone create");
		sender.sendMessage("\u00A73  /\u00A7fzone info");
		sender.sendMessage("\u00A73  /\u00A7fzone delete");
		sender.sendMessage("\u00A73  /\u00A77zone flag");
		sender.sendMessage("\u00A73  /\u00A7fzone shapes");
		sender.sendMessage("\u00A73  /\u00A7fzone here");
		if(sender.hasPermission("zone.manager"))
		{
			sender.sendMessage("\u00A73  /\u00A77zone tree");
			sender.sendMessage("\u00A73  /\u00A7fzone setpriority");
			sender.sendMessage("\u00A73  /\u00A77zone setparent");
		}
		sender.sendMessage("\u00A73  /\u00A7fzone allow\u00A77/\u00A7fdeny\u00A77/kick");
		sender.sendMessage("\u00A73=========================");
	}
	
	/**
	 * Needs an in-game player, exactly one name argument and an existing selection.
	 */
	protected static void create(CommandSender sender, String[] args)
	{
		if(sender instanceof ConsoleCommandSender)
		{ sender.sendMessage("\u00A73This command only works ingame."); return; }
		PlayerID id = PlayerID.get(sender);
		
		if(args.length == 2)
		{
			// The selection is read only after this call, so it comes from a stopped action and
			// not a running one.
			ZureZones.getInstance().getPlayerManager().interruptAction(id);	// Stop any running action first
			ZoneRegion selection = ZureZones.getInstance().getPlayerManager().getSelection(id);
			if(selection != null)
			{
				// getZone can return a zone whose name is not an exact match. Only an exact match
				// blocks creation; for example, an existing "Home" only warns when "home" is
				// created, and creation continues.
				Zone z = ZoneManager.getInstance().getZone(((Player)sender).getWorld(), args[1]);
				if(z != null)
				{
					if(z.getName().equals(args[1]))
					{ sender.sendMessage("\u00A77The '\u00A7f" + args[1] + "\u00A77' name is already taken!"); return; }
					sender.sendMessage("\u00A77[\u00A7eWarning\u00A77] The zone '" + z.getName() + "' has similar name.");
				}
				// The player's current selection becomes the new zone's region.
				z = new Zone(args[1], selection);
				z.setAccess(id, Zone.ACCESS_OWNER);	// Creator gets access level 3
				// registerZone decides whether the zone is accepted; on false the zone was built
				// and given an owner but is not registered.
				if(ZoneManager.getInstance().registerZone(z))
					sender.sendMessage("\u00A73Zone \u00A7f" + args[1] + "\u00A73 successfully created.");
				else
					sender.sendMessage("\u00A77Could not register the new zone :(");
			}
			else
				sender.sendMessage("\u00A77You must select a region first.");
		}
		else
			sender.sendMessage("\u00A73Syntax: /zone create <name>");
	}

	// Ingame selection
	protected static void selection(CommandSender sender, String[] args)
	{
		// Selection state is keyed by PlayerID, so console senders stop here.
		PlayerID player = null;
		if(sender instanceof Player)
			player = PlayerID.get(sender);
		else
		{
			sender.sendMessage("\u00A77Only ingame players can select.");
			return;
		}
		
		// While a zone-select action runs, any selection command only interrupts it and returns.
		// For example, "sel clear" during extend ends the extend and clears nothing.
		if(ZureZones.getInstance().getPlayerManager().isDoingAction(player))
		{
			PlayerAction action = ZureZones.getInstance().getPlayerManager().getAction(player);
			if(action instanceof PlayerAction.SELECT_ZONE)
			{
				if(!action.interrupt())
					sender.sendMessage("\u00A7cFailed to interrupt the selecting.");					
				return;
			}
		}
		
		if(args.length == 1)
			showSelectionMenu(sender);
		else
		{
			ZoneRegion sel = ZureZones.getInstance().getPlayerManager().getSelection(player);
			// clear reports when nothing is selected, while "nothing" near the end clears without
			// that check.
			if(args[1].equalsIgnoreCase("clear"))
			{
				if(sel == null)
				{ sender.sendMessage("\u00A77Nothing selected."); return; }
				ZureZones.getInstance().getPlayerManager().clearSelection(player);
				sender.sendMessage("\u00A73Selection cleared.");
			}
			else if(args[1].equalsIgnoreCase("extend"))
			{
				// Continuous mode is switched on only by exactly three arguments whose third is
				// -c, -cont or -continuous; any other third word starts a normal select.
				boolean cont = false;
				if((args.length == 3))
					if(args[2].equalsIgnoreCase("-c") || args[2].equalsIgnoreCase("-cont") || args[2].equalsIgnoreCase("-continuous"))
						cont = true;
				// Starts a select action for this player through the player manager; it finishes
				// on later events, not inside this call.
				PlayerAction action = new PlayerAction.SELECT_ZONE(ZureZones.getInstance().getPlayerManager(), player, (byte)0, cont);
				action.start();
				sender.sendMessage("\u00A73Select blocks" + ((cont) ? " continuously." : "."));
			}
			else if(args[1].equalsIgnoreCase("global"))
			{
				// Replaces any selection with a Global region for the player's current world.
				ZureZones.getInstance().getPlayerManager().setSelection(player, new ZoneRegion.Global(((Player)sender).getWorld()));
				sender.sendMessage("\u00A73World \u00A7f" + ((Player)sender).getWorld().getName() + "\u00A73 globally selected.");
			}
			else if(args[1].equalsIgnoreCase("expand"))
			{
				// Expects value then direction; the direction is parsed first, so a bad direction
				// is reported before a bad number.
				if((args.length == 4))
				{
					Direction dir = Direction.parse(args[3]);
					if(dir == null) { sender.sendMessage("\u00A77Direction not found: " + args[3]); return; }
					int value;
					try
					{
						value = Integer.parseInt(args[2]);
					}
					catch(NumberFormatException nfe)
					{
						sender.sendMessage("\u00A77Invalid value: " + args[2]);
						return;
					}
					
					ZoneRegion selection = ZureZones.getInstance().getPlayerManager().getSelection(player);
					if(selection == null) { sender.sendMessage("\u00A77No selection to expand."); return; }
					// instanceof also accepts Cuboid subclasses; other shapes and a missing
					// selection each get their own message.
					if(!(selection instanceof ZoneRegion.Cuboid)) { sender.sendMessage("\u00A77Only cuboid selections can be expanded."); return; }
					((ZoneRegion.Cuboid)selection).expand(dir, value);
					sender.sendMessage("\u00A73Selection expanded to \u00A7f" + dir.name().toLowerCase() + "\u00A73 by \u00A7f" + value);
				}
				else
					sender.sendMessage("\u00A73Syntax: /\u00A7fzone " + args[0].toLowerCase() + " " + args[1].toLowerCase() + " \u00A73<\u00A7fvalue\u00A73> <\u00A7fdirection\u00A73>");
			}
			else if(args[1].equalsIgnoreCase("invert"))
			{
				sender.sendMessage("\u00A73The invert feature is still only planned.");
			}
			
			else if(args[1].equalsIgnoreCase("save") || args[1].equalsIgnoreCase("export"))
			{
				sender.sendMessage("\u00A73Zone export is under development yet.");
			}
			else if(args[1].equalsIgnoreCase("load") || args[1].equalsIgnoreCase("import"))
			{
				sender.sendMessage("\u00A73Zone import is under development yet.");
			}
			
			else if(args[1].equalsIgnoreCase("nothing"))
			{
				ZureZones.getInstance().getPlayerManager().clearSelection(player);
				sender.sendMessage("\u00A73Selection cleared.");
			}
			else
				showSelectionMenu(sender);
		}
	}
	// * Show possible selection actions
	public static void showSelectionMenu(CommandSender sender)
	{
		// Entries printed in grey stand for features the selection handler only answers with a
		// placeholder or does not handle.
		sender.sendMessage("\u00A73 /\u00A7fzone select \u00A73...");
		sender.sendMessage("\u00A73  ..\u00A7fclear");
		sender.sendMessage("\u00A73  ..\u00A7fextend");
		sender.sendMessage("\u00A73  ..\u00A77expand");
		sender.sendMessage("\u00A73  ..\u00A7fglobal");
		if(sender.hasPermission("zone.manager"))
			sender.sendMessage("\u00A73  ..\u00A77save/load");
		sender.sendMessage("\u00A73  ..\u00A77invert");
		sender.sendMessage("\u00A73  ..\u00A77from region/wg");
		sender.sendMessage("\u00A73  ..\u00A77from izone/zmod");
		sender.sendMessage("\u00A73  ..\u00A77to region/wg");
		sender.sendMessage("\u00A73  ..\u00A77to izone/zmod");
		sender.sendMessage("\u00A73  ..\u00A73<\u00A7bshape\u00A73> \u00A73- /zone shapes");
	}
	
	// Show informations about a zone
	protected static void showInfo(CommandSender sender, String[] args)
	{
		// Needs exactly one zone name; zones are looked up only in a player's own world, so the
		// console always sees not found.
		if(args.length == 2)
		{
			Zone z = (sender instanceof Player) ? ZoneManager.getInstance().getZone(((Player)sender).getWorld(), args[1]) : null;
			if(z != null)
			showZoneInfo(sender, z);
			else sender.sendMessage("\u00A77The zone \u00A7f" + args[1] + "\u00A7r\u00A77 not found.");
		}
		else
		{
			if(args.length > 2) sender.sendMessage("\u00A77Too many arguments.");
			sender.sendMessage("\u00A73Usage: /zone " + args[0].toLowerCase() + " <zonename>");
		}
	}
	/**
	 * The parent line appears only when the zone has a parent; the formula comes from the zone's
	 * region.
	 */
	public static void showZoneInfo(CommandSender sender, Zone zone)
	{
		sender.sendMessage("\u00A73Zone: \u00A7f" + zone.getName());
		sender.sendMessage("\u00A73  Priority: \u00A7f" + zone.getPriority());
		sender.sendMessage("\u00A73  Flags: \u00A7f" + zone.flagNodeCount());
		Zone parent = zone.getParent();
		if(parent != null)
			sender.sendMessage("\u00A73  Parent: \u00A7f" + parent.getName());
		sender.sendMessage("\u00A73  Formula: \u00A7f" + zone.getRegion().getFormula());
	}
	
	// Flag manager
	protected static void flag(CommandSender sender, String[] args)
	{
		// The development notice is printed for every call. With at least four arguments the zone
		// is looked up and the change is only described; no flag is changed.
		sender.sendMessage("\u00A73Currently under development.");
		if(args.length >= 4)
		{
			Zone z = (sender instanceof Player) ? ZoneManager.getInstance().getZone(((Player)sender).getWorld(), args[1]) : null;
			if(z != null)
			{
				sender.sendMessage("\u00A73Under development:");
				sender.sendMessage("\u00A73 Changing '" + args[2] + " flag of '" + z.getName() + "' zone");
			}
			else sender.sendMessage("\u00A73No zone \u00A7f" + args[1] +"\u00A7r\u00A73 found" + ((sender instanceof Player) ? " in this world." : "."));
		}
		else
			sender.sendMessage("\u00A73 /zone flag <zone> <flag> <value>");
	}
}
