/*
 * Loads RS into a temporary folder through the Bukkit class's load and checks its config defaults
 * and who may run restart. It then builds small world trees on disk to check zip, copyhere and
 * Del. The TemporaryFolder rule gives each test a fresh root, which serves both as the plug-in
 * folder and as the place the trees are made.
 */
package rs;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/**
 * Tests RS as the stand-in server loads it, and the file classes that the map restart rests on.
 */
public class RSTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Records every message sent to it. hasPermission is true only for rs.restart and only when
	 * the player was built with permitted, so being op and holding the permission can be tested
	 * apart.
	 */
	static class TestPlayer implements Player {
		final boolean op, permitted;
		final List<String> messages = new ArrayList<String>();
		TestPlayer(boolean op, boolean permitted){ this.op = op; this.permitted = permitted; }
		public void sendMessage(String message){ messages.add(message); }
		public boolean isOp(){ return op; }
		public boolean hasPermission(String permission){ return permitted && permission.equals("rs.restart"); }
	}

	private RS load() throws Exception{
		return (RS) Bukkit.load(RSTest.class.getClassLoader(), tmp.getRoot());
	}

	/**
	 * Makes <tmp>/<name> holding level.dat ("L") and region/r.0.0.mca ("R"), then returns
	 * <tmp>/<name>. newFolder fails on a name that already exists, so a test can make a given tree
	 * only once.
	 */
	private File tree(String name) throws IOException{
		File region = tmp.newFolder(name, "region");
		Files.write(new File(region.getParentFile(), "level.dat").toPath(), "L".getBytes());
		Files.write(new File(region, "r.0.0.mca").toPath(), "R".getBytes());
		return region.getParentFile();
	}

	@Test
	public void firstEnableWritesDefaultsAndAnExistingConfigIsKept() throws Exception{
		load();
		File config = new File(tmp.getRoot(), "RS/config.yml");
		// The first load finds no config.yml and writes the defaults, which are read back through
		// SnakeYAML as a map.
		assertEquals("{RAM={max=1G, min=1G}, Java=C:\\Program Files\\Java\\jre7\\bin\\java.exe, Cmd Name=Bukkit Server, World=none}",
				new Yaml().load(new String(Files.readAllBytes(config.toPath()))).toString());
		Files.write(config.toPath(), "World: /maps/world\n".getBytes());
		// The second load finds the file and must leave it exactly as written. Java is null
		// because the stub's getString falls back to added defaults, so none was added on this
		// load.
		RS plugin = load();
		assertEquals("World: /maps/world\n", new String(Files.readAllBytes(config.toPath())));
		assertNull(plugin.getConfig().getString("Java"));
	}

	@Test
	public void onlyTheConsoleOpsAndHoldersOfTheirPermissionMayRestart() throws Exception{
		load();
		List<String> usage = Arrays.asList("usage: \"/restart server\" or \"/restart map\"");
		TestPlayer refused = new TestPlayer(false, false), op = new TestPlayer(true, false), holder = new TestPlayer(false, true);
		// A player who is neither op nor a holder of rs.restart gets false, and the empty list
		// shows RS sent them nothing.
		assertFalse(Bukkit.dispatchCommand(refused, "restart server"));
		assertTrue(refused.messages.isEmpty());
		// An op with no argument and a holder with an unknown argument each get exactly one usage
		// message from RS itself.
		assertFalse(Bukkit.dispatchCommand(op, "restart"));
		assertEquals(usage, op.messages);
		assertFalse(Bukkit.dispatchCommand(holder, "restart help"));
		assertEquals(usage, holder.messages);
		assertFalse(Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "restart"));
	}

	@Test
	public void zipHoldsTheTreeAndMakesItsFolder() throws Exception{
		// The worlds_old folder does not exist yet, so zip must create it.
		File zipfile = new File(tmp.getRoot(), "worlds_old/world.zip");
		new zip(tree("world"), zipfile);
		try(ZipFile z = new ZipFile(zipfile)){
			// The names are sorted because listFiles gives no set order; folder entries end in a
			// slash.
			assertEquals(Arrays.asList("level.dat", "region/", "region/r.0.0.mca"), z.stream().map(ZipEntry::getName).sorted().collect(Collectors.toList()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new copy(z.getInputStream(z.getEntry("region/r.0.0.mca")), out);
			assertEquals("R", out.toString());
		}
	}

	@Test
	public void missingSourcesThrowBeforeAnythingIsWritten() throws Exception{
		File missing = new File(tmp.getRoot(), "none"), zipfile = new File(tmp.getRoot(), "none.zip");
		try{
			new zip(missing, zipfile);
			fail();
		}catch(FileNotFoundException e){
			// zip checks the folder before it opens the zip file, so a missing folder leaves no
			// empty zip behind.
			assertFalse(zipfile.exists());
		}
		try{
			new copyhere(missing, tmp.getRoot());
			fail();
		}catch(FileNotFoundException e){
		}
	}

	@Test
	public void copyhereCopiesUnderItsOwnNameAndDelDeletesIt() throws Exception{
		File here = tmp.newFolder("server"), world = new File(here, "world");
		new copyhere(tree("world"), here);
		assertEquals("R", new String(Files.readAllBytes(new File(world, "region/r.0.0.mca").toPath())));
		Del.delete(world);
		assertFalse(world.exists());
		// A second delete of a path that is gone must not throw: listFiles gives null and
		// File.delete just returns false.
		Del.delete(world);
	}

}
