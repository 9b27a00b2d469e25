package lanrevan.perworldhomes.util;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class LocationUtil {

	// Solid ground under the feet, and room for the feet and the head.
	public boolean isSafeLocation(Location l) {
		Block feet = l.getBlock();
		return feet.getRelative(0, -1, 0).getType().isSolid() && isFree(feet) && isFree(feet.getRelative(0, 1, 0));
	}

	private boolean isFree(Block block) {
		// Air and water count as free, but lava never does, though it is not solid.
		return !block.getType().isSolid() && block.getType() != Material.LAVA;
	}
}
