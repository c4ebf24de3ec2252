// Stand-in for the Bukkit server API: a command of a plug-in's plugin.yml, reached by its name and aliases.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

	private final List<String> aliases;
	private CommandExecutor executor;

	public PluginCommand(String name, List<String> aliases) {
		super(name);
		this.aliases = aliases;
	}

	public boolean isCalled(String label) {
		return getLabel().equalsIgnoreCase(label) || aliases.stream().anyMatch(label::equalsIgnoreCase);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
