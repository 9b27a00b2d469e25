/*
 * Handles the sethome command, which stores a location as a named home in a per-player YAML file
 * keyed by UUID, under the world group that GroupsUtil assigns to the location's world. onCommand
 * checks the sender, permissions, cooldown, argument count, name length and dots. It then checks
 * the home limit through canCreateNewHome and getMaxHomes, and, for own homes, the economy
 * balance. It also runs the location safety check unless unsafe locations are allowed, before
 * calling saveLocation or saveOtherLocation. With two arguments the sender's own position is
 * written into another online player's file. Cooldowns and charges are applied only after a save
 * returns true.
 */
package lanrevan.perworldhomes.commands;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import lanrevan.perworldhomes.PerWorldHomes;
import lanrevan.perworldhomes.util.CooldownManager;
import lanrevan.perworldhomes.util.FilesUtil;
import lanrevan.perworldhomes.util.GroupsUtil;
import lanrevan.perworldhomes.util.LocationUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CommandSethome implements CommandExecutor{	
	private PerWorldHomes plugin;
	/**
	 * Supplied by the caller; this class reads and sets only the "sethome" entry for each player.
	 */
	private final CooldownManager cooldown;

	public CommandSethome(PerWorldHomes plugin, CooldownManager cooldown) {
		this.plugin = plugin;
		this.cooldown = cooldown;
	}

	/**
	 * Every path returns true, so Bukkit never falls back to the usage text from the command's
	 * definition; all feedback comes from messages.yml, which is loaded again on each call.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
		FileConfiguration config = plugin.getConfig();

		if (!(sender instanceof Player)){
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.only-players")));
			return true;
		}

		Player player = (Player) sender;
		
		// Either of the two permissions is enough to use the command for oneself.
		if(!player.hasPermission("pwh.sethome") && !player.hasPermission("pwh.users")){
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.no-permission")));
			return true;
		}

		// Cooldown
		if (!cooldown.checkCooldown(player, "sethome")) {
			// When checkCooldown reports false, the remaining seconds from getCooldown replace
			// %sec-left% in the message.
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.cmd-cooldown").replaceAll("%sec-left%", String.valueOf(cooldown.getCooldown(player, "sethome")))));
			return true;
		}

		
		// Al usar de jugador:
		if(args.length == 1 || args.length == 2){
			
			// Checks
			if(args.length == 1){
				// The limit is inclusive: with max-home-name-length 16, a 16-character name passes
				// and a 17-character one is refused.
				if(args[0].length() > config.getInt("max-home-name-length")){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.exceed-length").replaceAll("%max-length%", String.valueOf(config.getInt("max-home-name-length")))));
					return true;
				}
				
				// A dot would split the name into nested sections of the home file.
				if(args[0].contains(".")){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.usage")));
					return true;
				}
				
				// canCreateNewHome also returns false when the world has no group, so that case
				// gets the reach-max message as well.
				if(canCreateNewHome(player, player.getLocation())){
					if(plugin.getConfig().getBoolean("economy.enabled")){
						// The balance is only checked here; money is withdrawn later and only
						// after saveLocation succeeds, so a refused duplicate name costs nothing.
						// Operators pass this check without enough money, and the withdrawal below
						// still runs for them.
						double money = plugin.econ.getBalance(player);
						if(!hasBalance(player, money)){	
							if(player.isOp() == false){
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.no-money").replaceAll("%cost%", plugin.getConfig().getString("economy.sethome"))));
								return true;
							}
						}
					}
					
					String hname = args[0];
					LocationUtil locutil = new LocationUtil();
					// is safe check
					if(plugin.getConfig().getBoolean("allow-unsafe-locations")){
						if(saveLocation(player, hname)){
							if(plugin.getConfig().getBoolean("economy.enabled")){
								if(plugin.getConfig().getDouble("economy.sethome") > 0){
									// Charged only when the configured cost is positive; a cost of
									// 0 skips both the withdrawal and the paid message.
									plugin.econ.withdrawPlayer(player, plugin.getConfig().getDouble("economy.sethome"));
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.payed-money").replaceAll("%cost%", plugin.getConfig().getString("economy.sethome"))));
								}
							}
							
							// The cooldown starts only after a successful save, so a duplicate
							// name or a failed write lets the player retry at once.
							if(!player.hasPermission("pwh.command.cooldown.bypass")){
								cooldown.setCooldown(player, "sethome", config.getInt("cmd-cooldown"));
							}
						}
						return true;
						
					} else {
						if(locutil.isSafeLocation(player.getLocation())){
							if(saveLocation(player, hname)){
								if(plugin.getConfig().getBoolean("economy.enabled")){
									if(plugin.getConfig().getDouble("economy.sethome") > 0){
										plugin.econ.withdrawPlayer(player, plugin.getConfig().getDouble("economy.sethome"));
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.payed-money").replaceAll("%cost%", plugin.getConfig().getString("economy.sethome"))));
									}
								}
								
								if(!player.hasPermission("pwh.command.cooldown.bypass")){
									cooldown.setCooldown(player, "sethome", config.getInt("cmd-cooldown"));
								}
							}
							return true;
						} else {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.not-safe")));
							return true;
						}
					}
				} else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.reach-max")));
					return true;
				}

			} else {

				// SetHome de otro jugador.
				if(!player.hasPermission("pwh.sethome.others") && !player.hasPermission("pwh.admin")){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.usage")));
					return true;
				}

				// Use Sethome de otro jugador.
				Player p = Bukkit.getServer().getPlayer(args[0]);

				// Jugador offline
				if(p == null){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.other-player.not-online").replace("%player%", args[0])));
					return true;
				} else {
					// Checks
					if(args[1].length() > config.getInt("max-home-name-length")){
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.exceed-length").replaceAll("%max-length%", String.valueOf(config.getInt("max-home-name-length")))));
						return true;
					}
					// A dot would split the name into nested sections of the home file.
					if(args[1].contains(".")){
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.usage")));
						return true;
					}
					
					// The limit is counted for the target p, but in the world group of the
					// sender's location, because that is where saveOtherLocation stores the home.
					// This branch makes no economy check or charge.
					if(canCreateNewHome(p, player.getLocation())){

						String hname = args[1];
						LocationUtil locutil = new LocationUtil();

						// is safe check
						if(plugin.getConfig().getBoolean("allow-unsafe-locations")){
							if(saveOtherLocation(player, p, hname)){
								// The cooldown is set on the sender, not on the target.
								if(!player.hasPermission("pwh.command.cooldown.bypass")){
									cooldown.setCooldown(player, "sethome", config.getInt("cmd-cooldown"));
								}
							}
							return true;
						} else {
							if(locutil.isSafeLocation(player.getLocation())){
								if(saveOtherLocation(player, p, hname)){
									if(!player.hasPermission("pwh.command.cooldown.bypass")){
										cooldown.setCooldown(player, "sethome", config.getInt("cmd-cooldown"));
									}
								}
								return true;
								
							} else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.not-safe")));
								return true;
							}
						}
					} else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.other-player.reach-max").replaceAll("%player%", p.getName())));
						return true;
					}
				}
			}
		} else {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.usage")));
			return true;
		}
	}

	/**
	 * Writes the player's current location under group.homename in the player's UUID file and
	 * reports success or already-exist to the player. Returns false without a message when the
	 * world has no group, and also on a duplicate name or a failed save.
	 */
	public boolean saveLocation(Player jugador, String homename){
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
		
		String playern = jugador.getName();
		
		// Obtenemos la location de donde se ha creado el home.
		Location l = jugador.getLocation();
		
		// Obtenemos el grupo del mundo de la location.
		GroupsUtil grps = new GroupsUtil(plugin);
		String grouprl = grps.getGroup(l.getWorld()); // Grupo de la location
		
		// Si no hay grupo para dicho mundo.
		if(grouprl == null){
			return false;
		}
		
		// The file name comes from the UUID, so renaming a player keeps the same file;
		// loadConfiguration then reads whatever it holds.
		File file = files.createUserFile(jugador.getUniqueId().toString());
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
		
		double x = l.getX();
		double y = l.getY();
		double z = l.getZ();
		String world = l.getWorld().getName();
		float yaw = l.getYaw();
		float pitch = l.getPitch();
		
		// Grupo no existe.
		if(!uuidfile.contains(grouprl)){
			// Player sits at the top level beside the group sections and is refreshed on every
			// save. For group survival and home base the coordinates go to survival.base.x,
			// survival.base.y and so on.
			uuidfile.set("Player", playern);
			uuidfile.set(grouprl + "." + homename + ".world", world);
			uuidfile.set(grouprl + "." + homename + ".x", x);
			uuidfile.set(grouprl + "." + homename + ".y", y);
			uuidfile.set(grouprl + "." + homename + ".z", z);
			uuidfile.set(grouprl + "." + homename + ".yaw", yaw);
			uuidfile.set(grouprl + "." + homename + ".pitch", pitch);
			
			try {
				uuidfile.save(file);
			} catch (IOException e){
				e.printStackTrace();
				return false;
			}
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.success")));
			return true;
			
			// Grupo ya existe.
		} else {
			
			// Comprobar que no exista un home con tal nombre.
			for(String key : uuidfile.getConfigurationSection(grouprl).getKeys(false)) {
				// Names are compared ignoring case, so "Base" is refused when "base" exists, even
				// though YAML keys themselves are case-sensitive.
				if(key.equalsIgnoreCase(homename)){
					jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.already-exist")));
					return false;
				}
			}

			uuidfile.set("Player", playern);
			uuidfile.set(grouprl + "." + homename + ".world", world);
			uuidfile.set(grouprl + "." + homename + ".x", x);
			uuidfile.set(grouprl + "." + homename + ".y", y);
			uuidfile.set(grouprl + "." + homename + ".z", z);
			uuidfile.set(grouprl + "." + homename + ".yaw", yaw);
			uuidfile.set(grouprl + "." + homename + ".pitch", pitch);
			try {
				uuidfile.save(file);
			} catch (IOException e){
				e.printStackTrace();
				return false;
			}
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.success")));
			return true;
		}
	}
	
	/**
	 * Same steps as saveLocation, but the location is taken from player (the sender) and written
	 * into p's file, with p's name stored under Player. The other-player messages go to the
	 * sender.
	 */
	public boolean saveOtherLocation(Player player, Player p, String homename){		
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
		
		String playern = p.getName();
		
		// Obtenemos la location de donde se ha creado el home.
		Location l = player.getLocation();
		
		// Obtenemos el grupo del mundo de la location.
		GroupsUtil grps = new GroupsUtil(plugin);
		String grouprl = grps.getGroup(l.getWorld()); // Grupo de la location
		
		// Si no hay grupo para dicho mundo.
		if(grouprl == null){
			return false;
		}
		
		// The file belongs to the target, so the home counts toward p's limit, not the sender's.
		File file = files.createUserFile(p.getUniqueId().toString());
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
		
		double x = l.getX();
		double y = l.getY();
		double z = l.getZ();
		String world = l.getWorld().getName();
		float yaw = l.getYaw();
		float pitch = l.getPitch();
		
		// Grupo no existe.
		if(!uuidfile.contains(grouprl)){
			uuidfile.set("Player", playern);
			uuidfile.set(grouprl + "." + homename + ".world", world);
			uuidfile.set(grouprl + "." + homename + ".x", x);
			uuidfile.set(grouprl + "." + homename + ".y", y);
			uuidfile.set(grouprl + "." + homename + ".z", z);
			uuidfile.set(grouprl + "." + homename + ".yaw", yaw);
			uuidfile.set(grouprl + "." + homename + ".pitch", pitch);
			
			try {
				uuidfile.save(file);
			} catch (IOException e){
				e.printStackTrace();
				return false;
			}
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.other-player.success").replaceAll("%player%", p.getName())));
			return true;
			
			// Grupo ya existe.
		} else {
			
			// Comprobar que no exista un home con tal nombre.
			for(String key : uuidfile.getConfigurationSection(grouprl).getKeys(false)) {
				if(key.equalsIgnoreCase(homename)){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.other-player.already-exist").replaceAll("%player%", p.getName())));
					return false;
				}
			}

			uuidfile.set("Player", playern);
			uuidfile.set(grouprl + "." + homename + ".world", world);
			uuidfile.set(grouprl + "." + homename + ".x", x);
			uuidfile.set(grouprl + "." + homename + ".y", y);
			uuidfile.set(grouprl + "." + homename + ".z", z);
			uuidfile.set(grouprl + "." + homename + ".yaw", yaw);
			uuidfile.set(grouprl + "." + homename + ".pitch", pitch);
			try {
				uuidfile.save(file);
			} catch (IOException e){
				e.printStackTrace();
				return false;
			}
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.other-player.success").replaceAll("%player%", p.getName())));
			return true;
		}
	}

	/**
	 * Counts p's homes in the world group of l, the location where the new home is stored.
	 */
	public boolean canCreateNewHome(Player p, Location l){
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration config = plugin.getConfig();

		// Obtenemos el grupo del mundo de la location.
		GroupsUtil grps = new GroupsUtil(plugin);
		String grouprl = grps.getGroup(l.getWorld()); // Grupo de la location

		// Si no hay grupo para dicho mundo.
		if(grouprl == null){
			return false;
		}

		File file = files.createUserFile(p.getUniqueId().toString());
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
		
		// config por grupo
		int groupMax = getMaxHomes(p, grouprl);
		// Operators bypass the limit only when op-unlimited-homes is true; getMaxHomes has already
		// run either way.
		if(config.getBoolean("op-unlimited-homes")){
			if(p.isOp()){
				return true;
			}
		}
		
		int homes;
		// Grupo no existe.
		if(!uuidfile.contains(grouprl)){
			homes = 0;
			
			// Grupo ya existe.
		} else {
			// Each direct child of the group section is one home; getKeys(false) leaves out the
			// nested world and coordinate keys.
			homes = uuidfile.getConfigurationSection(grouprl).getKeys(false).size();
		}
		
		// Strictly less: with a limit of 3 and 3 homes stored, a fourth is refused, and a limit
		// that reads as 0 refuses every new home.
		if(homes < groupMax){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the highest max-homes value for world group wgroup among the player's primary group
	 * and any of their other groups that appear as keys under max-homes.wgroup. Without Vault
	 * group support, only the default entry is used.
	 */
	public int getMaxHomes(Player player, String wgroup){
		// Get player groups
		String groups[] = new String[] { "default" };
		String primary = "default";

		// Vault hooking
		if(plugin.perms.hasGroupSupport()){					
			groups = plugin.perms.getPlayerGroups(player);
			// The primary group is lowercased before being used as a config key, so config keys
			// must be lowercase to match.
			primary = plugin.perms.getPrimaryGroup(player).toLowerCase();
		}

		// Obtain max home number
		int groupMax =  plugin.getConfig().getInt("max-homes." + wgroup + "." + primary);
		// With a single group, the primary group's value is returned without scanning the config
		// section.
		if(groups.length == 1){
			return groupMax;
		}

		// Config groups
		Set<String> configGroupSet = plugin.getConfig().getConfigurationSection("max-homes." + wgroup).getKeys(false);
		String[] configGroups = configGroupSet.toArray(new String[configGroupSet.size()]);

		// Check
		for (int i = 0; i < groups.length; i++){
			for(int j = 0; j < configGroups.length; j++){
				if (configGroups[j].equalsIgnoreCase(groups[i])){
					// Because the test is <=, an equal value is written back too, and break then
					// stops scanning config keys for that group. A lower value leaves groupMax
					// unchanged and the scan continues.
					if(groupMax <= plugin.getConfig().getInt("max-homes." + wgroup + "." + groups[i].toLowerCase())){
						groupMax = plugin.getConfig().getInt("max-homes." + wgroup + "." + groups[i].toLowerCase());
						break;
					}
				}
			}
		}
		return groupMax;
	}

	/**
	 * money is the balance passed in by the caller. This returns false only when economy is
	 * enabled and the balance is below economy.sethome: a balance of 40 against a cost of 50 gives
	 * false, while a balance of 50 gives true.
	 */
	public boolean hasBalance(Player player, double money){
		if(plugin.getConfig().getBoolean("economy.enabled")){
			if(money < plugin.getConfig().getDouble("economy.sethome")){
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

}
