// Plain stand-in of a Minecraft server, the host's part only: it loads the plug-in of plugin.yml,
// registers a Vault economy and permission provider, and runs console lines (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, ServicesManager {
	private final Map<String, OnlinePlayer> players = new HashMap<>();
	private final Map<String, Layers> worlds = new HashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final CommandSender console = System.out::println;

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null; ) {
			try {
				server.run(line.trim().split("\\s+"));
			} catch (RuntimeException e) {
				System.out.println("Error in '" + line + "': " + e);
			}
		}
	}

	private void start() throws Exception {
		Bukkit.setServer(this);
		services.put(Economy.class, new Economy() {
			public double getBalance(Player player) {
				return ((OnlinePlayer) player).balance;
			}

			public void withdrawPlayer(Player player, double amount) {
				((OnlinePlayer) player).balance -= amount;
			}
		});
		services.put(Permission.class, new Permission() {
			public boolean hasGroupSupport() {
				return true;
			}

			public String[] getPlayerGroups(Player player) {
				return ((OnlinePlayer) player).groups.toArray(new String[0]);
			}

			// The group added last.
			public String getPrimaryGroup(Player player) {
				List<String> groups = ((OnlinePlayer) player).groups;
				return groups.get(groups.size() - 1);
			}
		});

		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		for(Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) name, new PluginCommand());
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File("plugins", (String) description.get("name")), commands);
		plugin.onEnable();
	}

	private void run(String[] w) {
		switch(w[0]) {
			case "" -> { }
			case "join" -> {
				Location location = new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]), 0, 0);
				players.computeIfAbsent(w[1], OnlinePlayer::new).location = location;
			}
			case "op" -> online(w[1]).op = true;
			case "perm" -> online(w[1]).permissions.add(w[2]);
			case "group" -> {
				online(w[1]).groups.remove(w[2]);
				online(w[1]).groups.add(w[2]);
			}
			case "money" -> online(w[1]).balance = Double.parseDouble(w[2]);
			case "block" -> world(w[1]).materials.put(Integer.parseInt(w[2]), Material.valueOf(w[3]));
			case "console" -> dispatch(console, w);
			default -> dispatch(online(w[0]), w);
		}
	}

	// w: the sender's word, the command, its arguments.
	private void dispatch(CommandSender sender, String[] w) {
		PluginCommand command = commands.get(w[1]);
		if(command == null){
			throw new IllegalArgumentException("unknown command " + w[1]);
		}
		command.execute(sender, w[1], Arrays.copyOfRange(w, 2, w.length));
	}

	private OnlinePlayer online(String name) {
		OnlinePlayer player = players.get(name);
		if(player == null){
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private Layers world(String name) {
		return worlds.computeIfAbsent(name, Layers::new);
	}

	/**
	 * An exact, case-sensitive lookup; Bukkit's getPlayer also matches a case-insensitive start of
	 * an online player's name.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public <T> T load(Class<T> service) {
		return service.cast(services.get(service));
	}

	// A world made of whole layers: the material of each y, AIR where none is set.
	record Layers(String name, Map<Integer, Material> materials) implements World {
		Layers(String name) {
			this(name, new HashMap<>());
		}

		public String getName() {
			return name;
		}

		public Block getBlockAt(int x, int y, int z) {
			return new At(this, x, y, z);
		}
	}

	record At(Layers world, int x, int y, int z) implements Block {
		public Material getType() {
			// A block's material depends only on its y, so one block line fills a whole layer,
			// unlike a Bukkit world.
			return world.materials.getOrDefault(y, Material.AIR);
		}

		public Block getRelative(int dx, int dy, int dz) {
			return world.getBlockAt(x + dx, y + dy, z + dz);
		}
	}

	static class OnlinePlayer implements Player {
		final String name;
		final Set<String> permissions = new HashSet<>();
		final List<String> groups = new ArrayList<>(List.of("default"));
		Location location;
		boolean op;
		double balance;

		OnlinePlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		// As on an offline-mode server.
		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		public Location getLocation() {
			return location;
		}

		public boolean isOp() {
			return op;
		}

		// An operator has every permission.
		public boolean hasPermission(String node) {
			return op || permissions.contains(node);
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}
	}
}
