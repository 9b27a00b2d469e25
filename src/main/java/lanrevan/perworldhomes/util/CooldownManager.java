/*
 * Keeps cooldown ends in memory per player and command; setCooldown starts one, getCooldown counts
 * the seconds left, and checkCooldown is true once that reaches zero.
 */
package lanrevan.perworldhomes.util;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class CooldownManager {
	// When each cooldown ends, in milliseconds, by "<uuid>.<command>".
	private final Map<String, Long> ends = new HashMap<>();

	public boolean checkCooldown(Player player, String command) {
		return getCooldown(player, command) == 0;
	}

	// Whole seconds left, rounded up.
	public int getCooldown(Player player, String command) {
		long left = ends.getOrDefault(player.getUniqueId() + "." + command, 0L) - System.currentTimeMillis();
		// Rounds up, so 1 ms left reads as 1 second and 10 000 ms as 10; a running cooldown never
		// reads as 0.
		return left > 0 ? (int) ((left + 999) / 1000) : 0;
	}

	public void setCooldown(Player player, String command, int seconds) {
		ends.put(player.getUniqueId() + "." + command, System.currentTimeMillis() + seconds * 1000L);
	}
}
