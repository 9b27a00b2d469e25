/*
 * Drives the plug-in end to end. Each test clears the data folder, feeds console lines to
 * StandInServer.main through a swapped System.in, captures what it prints, and then reads the
 * saved userdata YAML back. Lines such as join, perm, group, op, money and block set up worlds and
 * players before a player line runs sethome. Each run starts a fresh server on the same folder, so
 * a test can run once to write the default config, edit it, and run again.
 */
package lanrevan.perworldhomes;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

// Each test starts the plug-in in the stand-in server and types console lines, as a user does.
public class SethomeTest {
	/**
	 * Must match the folder StandInServer builds from "plugins" and the plug-in name in
	 * plugin.yml, relative to the working directory.
	 */
	private static final File DATA = new File("plugins/PerWorldHomes");
	/**
	 * Shared setup: a stone layer at y 63 gives solid ground to a player at y 64, Steve joins
	 * there, and he gets the basic sethome permission.
	 */
	private static final String OWN = "block world 63 STONE\njoin Steve world 10.5 64 -3.5\nperm Steve pwh.sethome\n";

	@Before
	public void emptyPlugins() throws Exception {
		if(DATA.exists()){
			// Sorting paths in reverse puts each file ahead of the folder holding it, since a
			// folder's path is a prefix of its children's, and File.delete does nothing to a
			// folder that is not empty.
			Files.walk(DATA.toPath()).map(Path::toFile).sorted((a, b) -> b.compareTo(a)).forEach(File::delete);
		}
	}

	// What the server prints for these console lines.
	private String run(String lines) throws Exception {
		// Kept so that output goes back to the real console even when the server throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The server reads lines until end of input, so the whole script has run when main
		// returns.
		System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
		// Autoflush with UTF-8, so the section signs of the messages come back intact.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			StandInServer.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	// Writes the default config.yml, then changes a line of it.
	private void config(String line, String changed) throws Exception {
		// An empty script still starts the plug-in, whose onEnable writes config.yml and
		// messages.yml.
		run("");
		Path config = new File(DATA, "config.yml").toPath();
		// A plain text replace of every occurrence; when the exact line is absent the file stays
		// as it was.
		Files.writeString(config, Files.readString(config).replace(line, changed));
	}

	private YamlConfiguration homes(String player) {
		// The same offline-mode UUID that OnlinePlayer.getUniqueId gives, so this is the file the
		// plug-in writes for that player.
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8));
		// A missing file loads as an empty configuration, which is how the tests see that nothing
		// was saved.
		return YamlConfiguration.loadConfiguration(new File(DATA, "userdata/" + uuid + ".yml"));
	}

	private List<String> homeNames(String player) {
		// Homes sit under survival, the group the tests expect for world; keys keep their
		// insertion order, so the list follows the order of saving.
		return List.copyOf(homes(player).getConfigurationSection("survival").getKeys(false));
	}

	@Test
	public void startWritesDefaultsAndAnswersTheConsole() throws Exception {
		// The console is not a Player, and its sender prints the bare message with no name prefix.
		assertEquals("§cOnly players can use this command.\n", run("console sethome\n"));
		assertTrue(new File(DATA, "config.yml").exists() && new File(DATA, "messages.yml").exists());
	}

	@Test
	public void sethomeSavesOwnHome() throws Exception {
		// A player's messages come out prefixed by "[name] " from OnlinePlayer.sendMessage.
		assertEquals("[Steve] §aHome set.\n", run(OWN + "Steve sethome base\n"));
		YamlConfiguration homes = homes("Steve");
		assertEquals("Steve", homes.getString("Player"));
		assertEquals("world", homes.getString("survival.base.world"));
		// The home keeps the exact location of the join line, 10.5 64 -3.5, not the block corner.
		assertEquals(List.of(10.5, 64.0, -3.5), List.of(homes.getDouble("survival.base.x"), homes.getDouble("survival.base.y"), homes.getDouble("survival.base.z")));
	}

	@Test
	public void sethomeRefusesCooldownNamesAndNoPermission() throws Exception {
		// Steve's second sethome comes right after the first, inside the cooldown. Alex has the
		// bypass, so only name checks apply: bASE clashes with Base regardless of case,
		// abcdefghijklmnopq has 17 characters, and a.b, whose dot FileConfiguration.set would read
		// as nesting, must not be saved either. Bob joined without any permission.
		String out = run(OWN + "Steve sethome base\nSteve sethome other\njoin Alex world 0 64 0\nperm Alex pwh.users\nperm Alex pwh.command.cooldown.bypass\n"
				+ "Alex sethome Base\nAlex sethome bASE\nAlex sethome abcdefghijklmnopq\nAlex sethome a.b\njoin Bob world 0 64 0\nBob sethome base\n");
		assertTrue(out.contains("[Steve] §cWait 10 seconds"));
		assertTrue(out.contains("[Alex] §cYou already have a home with that name."));
		assertTrue(out.contains("[Alex] §cA home name has at most 16 characters."));
		assertTrue(out.contains("[Alex] §cUsage: /sethome <name> or /sethome <player> <name>"));
		assertTrue(out.contains("[Bob] §cYou do not have permission to do that."));
		// Only Alex's first name is stored, with its case kept.
		assertEquals(List.of("Base"), homeNames("Alex"));
		assertFalse(homes("Bob").contains("Player"));
	}

	@Test
	public void sethomeKeepsToTheHighestGroupLimitAndWorldGroups() throws Exception {
		// Groups start as default; "group Steve vip" appends vip and "group Steve default" moves
		// default to the end, so default is primary again while vip stays. The expected names show
		// a limit of three with default alone (h4 refused) and five once vip is held (h7 refused
		// after h1 to h3, h5 and h6), so the larger limit wins over the primary group; h8 passes
		// once Steve is an operator.
		String out = run(OWN + "perm Steve pwh.command.cooldown.bypass\nSteve sethome h1\nSteve sethome h2\nSteve sethome h3\nSteve sethome h4\n"
				+ "group Steve vip\ngroup Steve default\nSteve sethome h5\nSteve sethome h6\nSteve sethome h7\nop Steve\nSteve sethome h8\n"
				+ "join Alex lobby 0 64 0\nop Alex\nAlex sethome base\n");
		assertEquals(List.of("h1", "h2", "h3", "h5", "h6", "h8"), homeNames("Steve"));
		// Even an operator is refused in lobby, which the test expects to allow no homes.
		assertTrue(out.contains("[Alex] §cYou have reached your home limit here."));
		assertFalse(homes("Alex").contains("Player"));
	}

	@Test
	public void sethomeChecksTheSpotUnlessUnsafeIsAllowed() throws Exception {
		// The first sethome stands over air at y 63, so there is no ground; the second stands on
		// stone but inside lava.
		String unsafe = "join Steve world 0 64 0\nop Steve\nSteve sethome air\nblock world 63 STONE\nblock world 64 LAVA\nSteve sethome lava\n";
		assertEquals("[Steve] §cThis spot is not safe.\n[Steve] §cThis spot is not safe.\n", run(unsafe));
		// The same script on a fresh server with the option switched saves both spots, since
		// config.yml is read at start.
		config("allow-unsafe-locations: false", "allow-unsafe-locations: true");
		run(unsafe);
		assertEquals(List.of("air", "lava"), homeNames("Steve"));
	}

	@Test
	public void sethomeChargesItsCost() throws Exception {
		// Every "enabled: false" of the default config becomes true, which the test expects to
		// switch on charging.
		config("enabled: false", "enabled: true");
		String out = run(OWN + "perm Steve pwh.command.cooldown.bypass\nmoney Steve 150\nSteve sethome a\nSteve sethome b\n");
		// A balance of 150 pays one home of 100 and leaves 50, below the cost, so the second is
		// refused.
		assertEquals("[Steve] §aHome set.\n[Steve] §aYou paid 100 for this home.\n[Steve] §cA home costs 100.\n", out);
		assertEquals(List.of("a"), homeNames("Steve"));
	}

	@Test
	public void sethomeSavesAHomeForAnotherPlayer() throws Exception {
		// Alex, an operator, saves his own spot 1 64 1 into Steve's file; Steve's spot 50 64 50 is
		// not used.
		assertEquals("[Alex] §aHome set for Steve.\n", run("block world 63 STONE\njoin Alex world 1 64 1\nop Alex\njoin Steve world 50 64 50\nAlex sethome Steve farm\n"));
		YamlConfiguration homes = homes("Steve");
		assertEquals("Steve", homes.getString("Player"));
		assertEquals(List.of(1.0, 64.0, 1.0), List.of(homes.getDouble("survival.farm.x"), homes.getDouble("survival.farm.y"), homes.getDouble("survival.farm.z")));
	}

	@Test
	public void sethomeForAnotherRefusesAndTellsTheUsage() throws Exception {
		// The target's limit applies: farm, b and c fill Steve's three in default, so d is
		// refused. Steve, with only pwh.sethome, gets the usage line for the two-argument form
		// just as for no argument and for three.
		String out = run("block world 63 STONE\njoin Alex world 1 64 1\nop Alex\njoin Steve world 50 64 50\nperm Steve pwh.sethome\nAlex sethome Nobody farm\n"
				+ "Alex sethome Steve farm\nAlex sethome Steve FARM\nAlex sethome Steve b\nAlex sethome Steve c\nAlex sethome Steve d\n"
				+ "Steve sethome Alex x\nSteve sethome\nSteve sethome a b c\n");
		assertEquals("[Alex] §cNobody is not online.\n[Alex] §aHome set for Steve.\n[Alex] §cSteve already has a home with that name.\n"
				+ "[Alex] §aHome set for Steve.\n[Alex] §aHome set for Steve.\n[Alex] §cSteve has reached the home limit here.\n"
				+ "[Steve] §cUsage: /sethome <name> or /sethome <player> <name>\n".repeat(3), out);
		assertEquals(List.of("farm", "b", "c"), homeNames("Steve"));
		assertFalse(homes("Alex").contains("Player"));
	}
}
