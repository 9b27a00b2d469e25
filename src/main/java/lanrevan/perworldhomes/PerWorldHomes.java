/*
 * Plug-in entry point: on enable it writes the default files, takes the Vault economy and
 * permission providers from the services manager, and binds /sethome to an executor with a fresh
 * cooldown store.
 */
package lanrevan.perworldhomes;

import lanrevan.perworldhomes.commands.CommandSethome;
import lanrevan.perworldhomes.util.CooldownManager;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.java.JavaPlugin;

public class PerWorldHomes extends JavaPlugin {
	public Economy econ;
	public Permission perms;

	@Override
	public void onEnable() {
		// Default files, written only when absent.
		saveDefaultConfig();
		saveResource("messages.yml", false);

		// Vault hooking
		econ = getServer().getServicesManager().load(Economy.class);
		// Either field is null when no provider of that service is registered.
		perms = getServer().getServicesManager().load(Permission.class);

		getCommand("sethome").setExecutor(new CommandSethome(this, new CooldownManager()));
	}
}
