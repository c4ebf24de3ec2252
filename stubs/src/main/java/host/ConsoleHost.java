// Stand-in for a Bukkit server: a console host that starts the plug-in of plugin.yml and reads lines as the console or as players.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleHost implements Server {

	private final File serverFolder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, HostPlayer> players = new HashMap<>();
	private final ConsoleCommandSender console = new Console();
	private CommandSender sender = console;
	private JavaPlugin plugin;

	public ConsoleHost(File serverFolder, PrintStream out) {
		this.serverFolder = serverFolder;
		this.out = out;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		ConsoleHost host = new ConsoleHost(new File(System.getProperty("user.dir")),
				new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		host.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && host.run(line)) {
		}
	}

	/**
	 * Reads plugin.yml from the class path, creates its main class and enables it.
	 */
	public JavaPlugin enable() throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = ConsoleHost.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			if (in == null) throw new IllegalStateException("No plugin.yml on the class path.");
			description = new PluginDescriptionFile(in);
		}
		out.println("[host] Enabling " + description.getName() + " " + description.getVersion());
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, serverFolder);
		// Bukkit calls onLoad on a plugin before onEnable, but this host has no onLoad step and
		// goes straight to onEnable.
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Runs one line of the console; false once the host is to stop.
	 */
	public boolean run(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (w[0].isEmpty()) return true;
			if (w[0].startsWith("/")) command(w[0].substring(1), Arrays.copyOfRange(w, 1, w.length));
			else if (w[0].equals("stop")) return false;
			else if (w[0].equals("as") && w.length == 2) {
				sender = w[1].equalsIgnoreCase("console") ? console
						: players.computeIfAbsent(w[1].toLowerCase(), k -> new HostPlayer(w[1]));
			}
			else if (w[0].equals("op")) player().op = true;
			else if (w[0].equals("tp") && (w.length == 5 || w.length == 6)) {
				HostPlayer p = player();
				// Any world name works here because getWorld creates the world on first use,
				// whereas Bukkit gives null for a world that is not loaded.
				p.location = new Location(getWorld(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
				p.location.setYaw(w.length == 6 ? Float.parseFloat(w[5]) : 0);
			}
			else if (w[0].equals("click") && w.length == 4) {
				HostPlayer p = player();
				call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.WOOD_SPADE), block(p, w)));
			}
			else if (w[0].equals("place") && w.length == 4) call(new BlockPlaceEvent(block(player(), w), player()));
			else if (w[0].equals("break") && w.length == 4) call(new BlockBreakEvent(block(player(), w), player()));
			else if (w[0].equals("quit")) call(new PlayerQuitEvent(player()));
			else out.println("[host] Unknown line: " + line);
		} catch (NumberFormatException e) {
			out.println("[host] Not a number in: " + line);
		} catch (IllegalStateException e) {
			out.println("[host] " + e.getMessage());
		} catch (RuntimeException e) {
			out.println("[host] Error: " + e);
			e.printStackTrace();
		}
		return true;
	}

	private void command(String label, String[] args) {
		PluginCommand command = plugin.getCommand(label);
		if (command == null) out.println("[host] Unknown command: /" + label);
		else command.execute(sender, label, args);
	}

	private HostPlayer player() {
		if (!(sender instanceof HostPlayer)) throw new IllegalStateException("The console is no player: type 'as <name>' first.");
		return (HostPlayer) sender;
	}

	private static Block block(HostPlayer p, String[] w) {
		return p.getWorld().getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
	}

	private void call(Event event) {
		pluginManager.callEvent(event);
		if (event instanceof Cancellable)
			out.println("[host] " + event.getClass().getSimpleName() + (((Cancellable) event).isCancelled() ? " cancelled" : " allowed"));
	}

	@Override
	public PluginManager getPluginManager() { return pluginManager; }

	@Override
	public ConsoleCommandSender getConsoleSender() { return console; }

	/**
	 * A world is made the first time its name is asked for.
	 */
	@Override
	public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

	/**
	 * Only the exact name matches here, ignoring case, whereas Bukkit's getPlayer(String) also
	 * matches the start of an online player's name, so "abc" would find "abcdef".
	 */
	@Override
	public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

	@Override
	public Player getPlayer(UUID id) {
		return players.values().stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
	}

	/**
	 * A player who never joined is answered too, with hasPlayedBefore false.
	 */
	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		Player p = getPlayer(name);
		return p != null ? p : new HostPlayer(name, nameId(name), false);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player p = getPlayer(id);
		return p != null ? p : new HostPlayer(null, id, false);
	}

	private static UUID nameId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	private final class Console implements ConsoleCommandSender {
		public void sendMessage(String message) { out.println("[CONSOLE] " + message); }
		public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }
		public boolean hasPermission(String node) { return true; }
		public boolean isOp() { return true; }
	}

	/**
	 * A player who joins in world "world" at 0 64 0, yaw 0. An operator holds every permission node,
	 * any other player none.
	 */
	private final class HostPlayer implements Player {
		private final String name;
		private final UUID id;
		private final boolean joined;
		private Location location;
		private boolean op;

		HostPlayer(String name) {
			this(name, nameId(name), true);
			location = new Location(ConsoleHost.this.getWorld("world"), 0, 64, 0);
		}

		HostPlayer(String name, UUID id, boolean joined) {
			this.name = name;
			this.id = id;
			this.joined = joined;
		}

		public String getName() { return name; }
		public String getDisplayName() { return name; }
		public UUID getUniqueId() { return id; }
		public boolean hasPlayedBefore() { return joined; }
		public World getWorld() { return location.getWorld(); }
		public Location getLocation() { return location; }
		public EntityType getType() { return EntityType.PLAYER; }
		public void remove() { players.remove(name.toLowerCase()); }
		public void sendMessage(String message) { out.println("[" + name + "] " + message); }
		public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }
		/**
		 * Only the op flag decides here, whereas in Bukkit a node's default also counts: a
		 * non-operator holds nodes declared with default true, and an operator lacks nodes
		 * declared with default false.
		 */
		public boolean hasPermission(String node) { return op; }
		public boolean isOp() { return op; }
	}
}
