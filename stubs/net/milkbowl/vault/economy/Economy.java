// Small working replacement of the Vault API: only the members that PerWorldHomes calls.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
	double getBalance(Player player);

	/**
	 * Vault returns an EconomyResponse here; this stub returns nothing.
	 */
	void withdrawPlayer(Player player, double amount);
}
