/*
 * Runs the plugin jar built into target through a StandInProxy console and compares everything the
 * console prints with the expected text. Each test feeds scripted lines: ping, join NAME
 * [PERMISSION ...], chat NAME /COMMAND, or a bare /COMMAND. Every test gets a new temporary server
 * folder with the jar copied into its plugins folder, so no plugin config exists at the start. The
 * tests cover creating and keeping the config, toggling with /wartung from players and from the
 * console, refusals for arguments and missing permission, ping motd lines, and turning away
 * logins.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the stand-in proxy, which loads a copy of target/Maintenance.jar. */
class MaintenanceIT {

	/**
	 * Every plugin message in the expected output begins with this prefix.
	 */
	private static final String PREFIX = "[DeinServer.de] ";
	/**
	 * The same text appears as the toggling sender's message and as the kick reason for each
	 * player who lacks bypass.
	 */
	private static final String START = PREFIX + "Der Server ist nun in Wartung";
	/**
	 * Ping prints the colour-stripped description with println, so the description's two lines
	 * come out as two newline-terminated lines.
	 */
	private static final String NORMAL = "Deine Motd normal Zeile 1\nDeine Motd normal Zeile 2\n";
	private static final String IN_MAINTENANCE = "Deine Motd in Wartung Zeile 1\nDeine Motd in Wartung Zeile 2\n";
	/**
	 * Holds both the toggle and the bypass permission, so this player can switch maintenance and
	 * is never kicked by it.
	 */
	private static final String ADMIN = "join Admin system.maintenance system.maintenance.bypass";

	/**
	 * JUnit creates a new directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path folder;

	/**
	 * Files.copy throws if target/Maintenance.jar does not exist, so the jar must be packaged
	 * before these tests run.
	 */
	@BeforeEach
	void installJar() throws IOException {
		Files.createDirectories(folder.resolve("plugins"));
		Files.copy(Paths.get("target", "Maintenance.jar"), folder.resolve("plugins/Maintenance.jar"));
	}

	/**
	 * Each call builds a new StandInProxy over the same folder, whose constructor detects, loads
	 * and enables the jar before the console reads the joined lines to their end.
	 */
	private String run(String... lines) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new StandInProxy(folder.toFile(), new PrintStream(out, true, "UTF-8")).console(new BufferedReader(new StringReader(String.join("\n", lines))));
		// Replacing System.lineSeparator keeps the expectations valid where println writes a
		// carriage return before each newline.
		return new String(out.toByteArray(), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
	}

	private Path config() {
		return folder.resolve("plugins/Maintenance/config.yml");
	}

	private String readConfig() throws IOException {
		return new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
	}

	@Test
	void enableWritesDefaultConfigWhenMissing() throws IOException {
		// The plugin is enabled in the constructor, before the ping is read, so the config file
		// exists once run returns.
		assertEquals(NORMAL, run("ping"));
		String config = readConfig();
		assertTrue(config.contains("is-maintenance: §7Der Server ist in §cWartung"), config);
	}

	@Test
	void enableKeepsEditedConfig() throws IOException {
		// With no lines, run only enables the plugin, which writes the default config.
		run();
		String edited = readConfig().replace("Deine Motd normal Zeile 1", "Edited");
		Files.write(config(), edited.getBytes(StandardCharsets.UTF_8));
		// The second proxy reads the edited file, so the first normal motd line becomes Edited.
		assertEquals("Edited\nDeine Motd normal Zeile 2\n", run("ping"));
		// The file is unchanged byte for byte, so enabling does not overwrite an existing config.
		assertEquals(edited, readConfig());
	}

	@Test
	void wartungKicksPlayersWithoutBypassAndTogglesBack() throws IOException {
		// Staff has the toggle permission but no bypass, so it is kicked by its own toggle along
		// with Alex, while Admin stays. Admin's /wartung then turns maintenance off, so Bob joins.
		assertEquals("Alex joined\nStaff joined\nAdmin joined\n"
				+ "[Staff] " + START + "\nAlex disconnected: " + START + "\nStaff disconnected: " + START + "\n"
				+ "[Admin] " + PREFIX + "Der Server ist nun online\nBob joined\n",
				run("join Alex", "join Staff system.maintenance", ADMIN, "chat Staff /wartung", "chat Admin /wartung", "join Bob"));
	}

	@Test
	void wartungTogglesFromConsole() throws IOException {
		// The console holds every permission and is not a player, so it can toggle without being
		// kicked, and a ping while maintenance is on shows the maintenance lines.
		assertEquals("Alex joined\n[CONSOLE] " + START + "\nAlex disconnected: " + START + "\n" + IN_MAINTENANCE
				+ "[CONSOLE] " + PREFIX + "Der Server ist nun online\n",
				run("join Alex", "/wartung", "ping", "/wartung"));
	}

	@Test
	void wartungRefusesArgumentsAndMissingPermission() throws IOException {
		// An argument gives the usage hint and a missing permission gives a refusal; the final
		// ping still shows the normal lines, so neither command toggled anything.
		assertEquals("Alex joined\nAdmin joined\n[Admin] " + PREFIX + "Bitte benutze /wartung\n"
				+ "[Alex] " + PREFIX + "Dazu hast du keine Rechte!\n" + NORMAL,
				run("join Alex", ADMIN, "chat Admin /wartung on", "chat Alex /wartung", "ping"));
	}

	@Test
	void pingShowsMaintenanceLinesWhileOn() throws IOException {
		assertEquals("Admin joined\n[Admin] " + START + "\n" + IN_MAINTENANCE,
				run(ADMIN, "chat Admin /wartung", "ping"));
	}

	@Test
	void loginTurnedAwayWithoutBypassWhileOn() throws IOException {
		// Bob is disconnected during PostLoginEvent, so no "joined" line follows for him, while
		// Mod gets in with only the bypass permission.
		assertEquals("Admin joined\n[Admin] " + START + "\nBob disconnected: " + PREFIX + "Der Server ist in Wartung\nMod joined\n",
				run(ADMIN, "chat Admin /wartung", "join Bob", "join Mod system.maintenance.bypass"));
	}

}
