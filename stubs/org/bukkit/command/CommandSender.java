// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
