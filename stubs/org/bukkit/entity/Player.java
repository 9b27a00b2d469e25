// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	String getName();

	UUID getUniqueId();

	Location getLocation();

	boolean isOp();

	boolean hasPermission(String node);
}
