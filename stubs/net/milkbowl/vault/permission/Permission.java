// Small working replacement of the Vault API: only the members that PerWorldHomes calls.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission {
	public abstract boolean hasGroupSupport();

	public abstract String[] getPlayerGroups(Player player);

	public abstract String getPrimaryGroup(Player player);
}
