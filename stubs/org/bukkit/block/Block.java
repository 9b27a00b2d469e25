// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
	Material getType();

	Block getRelative(int dx, int dy, int dz);
}
