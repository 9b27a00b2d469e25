/*
 * Finds a world's group by scanning the name lists under groups in config.yml; the first group
 * whose list holds the exact world name wins.
 */
package lanrevan.perworldhomes.util;

import lanrevan.perworldhomes.PerWorldHomes;

import org.bukkit.World;

public class GroupsUtil {
	private PerWorldHomes plugin;

	public GroupsUtil(PerWorldHomes plugin) {
		this.plugin = plugin;
	}

	// The world group that lists this world, or null.
	public String getGroup(World world) {
		for(String group : plugin.getConfig().getConfigurationSection("groups").getKeys(false)) {
			if(plugin.getConfig().getStringList("groups." + group).contains(world.getName())){
				return group;
			}
		}
		return null;
	}
}
