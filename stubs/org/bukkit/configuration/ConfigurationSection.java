// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);
}
