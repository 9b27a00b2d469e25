// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit.plugin;

public interface ServicesManager {
	// The registered provider of a service, or null.
	<T> T load(Class<T> service);
}
