// Stand-in for the Bukkit server API: runs a command for a sender.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
