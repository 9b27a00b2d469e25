// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;

public interface Server {
	Player getPlayer(String name);

	ServicesManager getServicesManager();

	CommandSender getConsoleSender();
}
