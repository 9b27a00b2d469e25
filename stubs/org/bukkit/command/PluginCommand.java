// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit.command;

// A command of plugin.yml; the server runs it through the executor that the plug-in sets.
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Bukkit also sends the usage message when this gives false; this stub does not.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
