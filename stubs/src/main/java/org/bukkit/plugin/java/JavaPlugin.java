// Stand-in for the Bukkit server API: the base of a plug-in's main class, given its description and data folder by the host.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

	private PluginDescriptionFile description;
	private File dataFolder;
	private final List<PluginCommand> commands = new ArrayList<>();

	/**
	 * Called by the host before onEnable: data folder plugins/<name> under the server folder, one
	 * command a plugin.yml command.
	 */
	public final void init(PluginDescriptionFile description, File serverFolder) {
		this.description = description;
		this.dataFolder = new File(new File(serverFolder, "plugins"), description.getName());
		for (Map.Entry<String, Map<String, Object>> c : description.getCommands().entrySet()) {
			Object aliases = c.getValue() != null ? c.getValue().get("aliases") : null;
			List<String> names = new ArrayList<>();
			if (aliases instanceof List) for (Object a : (List<?>) aliases) names.add(String.valueOf(a));
			commands.add(new PluginCommand(c.getKey(), names));
		}
	}

	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }

	/**
	 * The command with this name or alias; null when plugin.yml declares none.
	 */
	public PluginCommand getCommand(String name) {
		for (PluginCommand c : commands) {
			if (c.isCalled(name)) return c;
		}
		return null;
	}

	public void onEnable() {
	}
}
