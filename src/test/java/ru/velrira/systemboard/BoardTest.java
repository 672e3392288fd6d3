/*
 * Tests the plug-in end to end. Each test enables it through Console, drives it with commands such
 * as join, kill, tick and show, and compares the text show prints: a title line, then "text |
 * score" lines. clear empties the data folder and resets static state before each test, so nothing
 * leaks between tests. The packet tests repeat the checks with ProtocolLib installed and read the
 * packets each player received.
 */
package ru.velrira.systemboard;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.*;

import standin.Console;

class BoardTest {

	/**
	 * Boards a and b hand over to each other every 2 seconds. The last line of a is longer than 48
	 * characters and has a fixed score of 7; it shows cut to 47 characters on the normal board and
	 * to 40 when drawn with packets.
	 */
	static final String CONFIG = """
			boards:
			  a: {title: A, type: normal, time: 2, next_board: b, format: {'Kills %kills%': kills, 'Deaths %deaths%': deaths,
			    '%group%Money %money%': money, 'Online %online% of %bungeeonline%': online,
			    'A line that is longer than forty-eight characters%dot%': 7}}
			  b: {title: B, type: top, time: 2, next_board: a, top: kills, format_key: '%group%%player%'}
			""";
	static final Path FOLDER = Path.of("plugins/SystemBoard");

	@BeforeEach
	void clear() throws Exception {
		Files.createDirectories(FOLDER);
		// Removing config.yml and stats.db gives every test the default config and an empty table;
		// Files.delete fails on a non-empty subfolder.
		for (Path file : Files.list(FOLDER).toList()) Files.delete(file);
		var cache = Stat.class.getDeclaredField("last_sorting");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		BoardManager.last_check = BoardManager.online = 0;
		// onEnable sets only one of bm and sbm, so the other is cleared here rather than left over
		// from an earlier test.
		Main.bm = null;
		Main.sbm = null;
		// onEnable assigns economy only when a provider is registered, so without this a test
		// without Vault would see the previous test's economy.
		Main.economy = null;
	}

	static void start(String config, String... installed) throws Exception {
		if (config != null) Files.writeString(FOLDER.resolve("config.yml"), config);
		// Cleared before enabling, so only what onEnable reloads from the database is in memory.
		Stat.stats.clear();
		Console.reset(installed);
		Console.enable();
	}

	static String run(String... commands) throws Exception {
		String out = "";
		for (String command : commands) out = Console.run(command);
		return out;
	}

	/**
	 * Reads a row as "kills deaths"; rows are stored under the lower-case name, such as ann.
	 */
	static String row(String player) throws Exception {
		var query = SQLite.connection.prepareStatement("SELECT kills || ' ' || deaths FROM stat WHERE player = ?");
		query.setString(1, player);
		return query.executeQuery().getString(1);
	}

	/** Ann's board once it rotates to the top one, with 16 players: 15 lines show. */
	static String topBoard(String... commands) throws Exception {
		run(commands);
		for (int i = Stat.stats.size(); i < 16; i++) Stat.stats.put("p" + i, new Stat("p" + i, 0, 0));
		// Three ticks, since boardsRotateAfterTheirTime shows a still up after two ticks and b
		// after the third.
		String board = run("tick 3", "show Ann");
		assertEquals(16, board.split("\n").length);
		return board;
	}

	@Test
	void startWritesConfigAndDatabaseAndDrawsOnlinePlayers() throws Exception {
		Console.reset();
		Bukkit.players.put("Ann", new Player("Ann"));
		Console.enable();
		assertTrue(Files.exists(FOLDER.resolve("config.yml")) && Files.exists(FOLDER.resolve("stats.db")));
		// Placeholders without a source stay, their values are -1
		assertEquals("""
				SystemBoard
				Online: 1 | 1
				Group: %group% | 0
				Network: 0 | 0
				Site: example.org | 0
				Deaths: %deaths% | -1
				Kills: %kills% | -1
				Money: %money% | -1""", run("show Ann"));
	}

	@Test
	void normalBoardFillsVariablesAndSplitsLongLinesIntoTeams() throws Exception {
		// With Vault and PermissionsEx installed, money 5.5 shows as 5 and group &c turns into the
		// § colour code; %bungeeonline% is 0 because no proxy reply has come yet.
		start(CONFIG, "Vault", "PermissionsEx");
		assertEquals("""
				A
				A line that is longer than forty-eight characte | 7
				§cMoney 5 | 5
				Online 1 of 0 | 1
				Deaths 0 | 0
				Kills 0 | 0""", run("money Ann 5.5", "group Ann &c", "join Ann", "show Ann"));
	}

	@Test
	void topBoardListsAtMostFifteenHighestFirst() throws Exception {
		start(CONFIG, "PermissionsEx");
		// Ann kills Bob and Cid and Bob kills Ann, so the list starts with Ann at 2 and Bob at 1,
		// lower-cased, with Ann's prefix.
		String board = topBoard("join Ann", "join Bob", "join Cid", "kill Bob Ann", "kill Cid Ann", "kill Ann Bob", "group Ann &c");
		assertTrue(board.startsWith("B\n§cann | 2\nbob | 1\n"), board);
	}

	@Test
	void boardsRotateAfterTheirTime() throws Exception {
		start(CONFIG);
		assertEquals("A", run("join Ann", "tick 2", "show Ann").split("\n")[0]);
		assertEquals("B\n%group%ann | 0", run("tick", "show Ann"));
		assertEquals("A", run("tick 2", "show Ann").split("\n")[0]);
	}

	@Test
	void joinAddsStatsRow() throws Exception {
		start(CONFIG);
		assertTrue(run("join Ann", "show Ann").contains("Kills 0 | 0"));
		assertEquals("0 0", row("ann"));
	}

	@Test
	void deathCountsKillerAndVictim() throws Exception {
		start(CONFIG);
		// "kill Bob Ann" is Bob dying to Ann, and "kill Ann" is a death with no killer. So ann
		// ends at 1 kill and 1 death, and bob at 0 kills and 1 death.
		run("join Ann", "join Bob", "kill Bob Ann", "kill Ann");
		assertEquals("1 1", row("ann"));
		assertEquals("0 1", row("bob"));
		assertTrue(run("show Ann").contains("Kills 1 | 1\n"));
	}

	@Test
	void quitKeepsOthersLines() throws Exception {
		start(CONFIG);
		assertTrue(run("join Ann", "join Bob", "quit Bob", "show Ann").contains("Kills 0 | 0"));
	}

	@Test
	void statsSurviveRestart() throws Exception {
		start(CONFIG);
		run("join Ann", "kill Ann");
		// Enables again on the same files with memory cleared, so the death has to come back from
		// the database.
		start(null);
		assertEquals(1, Stat.get("Ann").getDeaths());
		assertTrue(run("join Ann", "show Ann").contains("Deaths 1 | 1"));
	}

	@Test
	void proxyReplySetsBungeeCount() throws Exception {
		start(CONFIG);
		run("join Ann");
		// A join sends one plug-in message; after "proxy 42" the board shows 42 as the network
		// count.
		assertEquals(1, Bukkit.players.get("Ann").sent.size());
		assertTrue(run("proxy 42", "join Bob", "show Bob").contains("Online 2 of 42 | 2"));
	}

	@Test
	void configMistakesAreLogged() throws Exception {
		start("""
				boards:
				  a: {title: A, type: normal, time: 1, next_board: b, format: {X: nonsense}}
				  b: {title: B, type: top, time: 1, next_board: c, top: wins}
				  c: {title: C, type: bogus, time: 1}
				""");
		var errors = new ArrayList<String>();
		var logger = Main.plugin.getLogger();
		// add returns true, so the filter returns false: every record is collected and kept out of
		// the normal log output.
		logger.setFilter(record -> !errors.add(record.getLevel() + record.getMessage()));
		assertEquals("A\nX | -1", run("join Ann", "show Ann"));
		assertEquals("B", run("tick 2", "show Ann"));
		assertEquals("C", run("tick", "show Ann"));
		// One SEVERE per mistake, in the order the boards are reached: nonsense, wins, bogus.
		assertTrue(String.join(" ", errors).matches("SEVERE.*nonsense.* SEVERE.*wins.* SEVERE.*bogus.*"), errors::toString);
	}

	static Player joinWithPackets() throws Exception {
		start(CONFIG, "ProtocolLib", "PermissionsEx");
		run("join Ann");
		return Bukkit.players.get("Ann");
	}

	static List<PacketContainer> received(Player player) {
		return ProtocolLibrary.getProtocolManager().received.get(player);
	}

	@Test
	void packetsDrawTheBoardOnJoin() throws Exception {
		joinWithPackets();
		assertEquals("""
				A
				A line that is longer than forty-eight c | 7
				Online 1 of 0 | 1
				Deaths 0 | 0
				Kills 0 | 0
				Money %money% | -1""", run("show Ann"));
	}

	@Test
	void packetRotationRedrawsTopBoard() throws Exception {
		joinWithPackets();
		String board = topBoard("join Bob", "kill Bob Ann");
		assertTrue(board.startsWith("B\nann | 1\n"), board);
	}

	@Test
	void packetDeathRedrawsKillerAndVictim() throws Exception {
		joinWithPackets();
		run("join Bob", "kill Bob Ann");
		assertTrue(run("show Ann").contains("Kills 1 | 1") && run("show Bob").contains("Deaths 1 | 1"));
	}

	@Test
	void packetQuitRemovesTheObjective() throws Exception {
		Player ann = joinWithPackets();
		run("quit Ann");
		var last = received(ann).get(received(ann).size() - 1).getStrings().read(0);
		assertEquals("VelriraBoard", last);
		assertTrue(Main.sbm.getScoreboard(ann).getObjectives().isEmpty());
	}

	@Test
	void packetUpdateChangesOneLineWithOnePacket() throws Exception {
		Player ann = joinWithPackets();
		int sent = received(ann).size();
		Main.sbm.update(ann, "Kills 0", 9);
		assertEquals(sent + 1, received(ann).size());
		assertTrue(run("show Ann").startsWith("A\nKills 0 | 9\n"));
		// Still five lines: update changed the existing item instead of adding a new one.
		assertEquals(5, Main.sbm.getScoreboard(ann).getSidebarObjective().getItems().size());
	}

	@Test
	void packetForeignSidebarIsMirroredThenTakenBack() throws Exception {
		Player ann = joinWithPackets();
		var own = Main.sbm.getScoreboard(ann).getSidebarObjective();
		// Sends another plug-in's objective create (mode 0) and its display in slot 1 through
		// ProtocolLib, so PacketListener mirrors both.
		for (var type : List.of(PacketType.Play.Server.SCOREBOARD_OBJECTIVE, PacketType.Play.Server.SCOREBOARD_DISPLAY_OBJECTIVE)) {
			PacketContainer packet = new PacketContainer(type);
			packet.getStrings().write(0, "Other").write(1, "Other");
			packet.getIntegers().write(0, type == PacketType.Play.Server.SCOREBOARD_OBJECTIVE ? 0 : 1);
			ProtocolLibrary.getProtocolManager().sendServerPacket(ann, packet);
		}
		assertEquals("Other", Main.sbm.getScoreboard(ann).getSidebarObjective().getName());
		// A death makes the plug-in redraw, which puts its board A back in the sidebar.
		assertTrue(run("kill Ann", "show Ann").startsWith("A\n"));
		// The plug-in's own packets left its objective as it was
		assertSame(own, Main.sbm.getScoreboard(ann).getSidebarObjective());
	}
}
