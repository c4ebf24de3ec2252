// Stand-in for the Bukkit server API: whoever runs a command and is sent its answers.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	void sendMessage(String[] messages);
	boolean hasPermission(String node);
	boolean isOp();
}
