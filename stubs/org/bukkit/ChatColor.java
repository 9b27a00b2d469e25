// Stand-in of the Bukkit server API: only the members that PerWorldHomes calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	;

	// altChar followed by a colour or format code becomes the section sign and that code.
	public static String translateAlternateColorCodes(char altChar, String text) {
		// The code keeps its case here; Bukkit lowercases it.
		return text.replaceAll(Pattern.quote(String.valueOf(altChar)) + "([0-9a-fk-orA-FK-OR])", "\u00a7$1");
	}
}
