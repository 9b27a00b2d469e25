// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
