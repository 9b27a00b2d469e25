package lanrevan.perworldhomes.util;

import java.io.File;
import java.io.IOException;

import lanrevan.perworldhomes.PerWorldHomes;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FilesUtil {
	private PerWorldHomes plugin;

	public FilesUtil(PerWorldHomes plugin) {
		this.plugin = plugin;
	}

	// Loads a file of the data folder, writing the bundled default first when it is absent.
	public FileConfiguration getFiles(File folder, String name) {
		File file = new File(folder, name);
		// An existing file is loaded as it is and is never replaced by the default.
		if(!file.exists()){
			plugin.saveResource(name, false);
		}
		return YamlConfiguration.loadConfiguration(file);
	}

	// userdata/<uuid>.yml, created empty when absent.
	public File createUserFile(String uuid) {
		File file = new File(plugin.getDataFolder(), "userdata/" + uuid + ".yml");
		try {
			file.getParentFile().mkdirs();
			// An existing file is left as it is, and an IOException is only printed.
			file.createNewFile();
		} catch (IOException e){
			e.printStackTrace();
		}
		return file;
	}
}
