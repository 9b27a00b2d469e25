// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, GRASS_BLOCK, WATER, LAVA;

	public boolean isSolid() {
		return this != AIR && this != WATER && this != LAVA;
	}
}
