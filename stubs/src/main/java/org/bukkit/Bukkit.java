package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server: loads plugins/*.jar, hands each console line to the plug-in whose
 * plugin.yml declares that command, and stops on "stop" or at the end of the input.
 */
public class Bukkit {

	private static final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private static final CommandSender console = System.out::println;

	public static void main(String[] args) throws Exception{
		File folder = new File("plugins");
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars){
			load(new URLClassLoader(new URL[]{jar.toURI().toURL()}), folder);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;){
			if(!line.trim().isEmpty()) dispatchCommand(console, line);
		}
		dispatchCommand(console, "stop");
	}

	/** Enables the plug-in that the loader's plugin.yml names, with the data folder <folder>/<name>. */
	public static JavaPlugin load(ClassLoader loader, File folder) throws Exception{
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.description = description;
		plugin.dataFolder = new File(folder, description.getName());
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public static CommandSender getConsoleSender(){
		return console;
	}

	/** Runs a command line as the sender; prints the command's usage when its plug-in returns false. */
	public static boolean dispatchCommand(CommandSender sender, String line){
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		if(words[0].equalsIgnoreCase("stop")){
			for(JavaPlugin plugin : plugins) plugin.onDisable();
			System.exit(0);
		}
		for(JavaPlugin plugin : plugins){
			Map<?, ?> commands = (Map<?, ?>) plugin.getDescription().yml.get("commands");
			Map<?, ?> command = commands == null ? null : (Map<?, ?>) commands.get(words[0].toLowerCase());
			if(command != null){
				if(plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) return true;
				// Usage goes to standard output in this stub, unlike Bukkit, which sends it to the
				// sender.
				System.out.println(String.valueOf(command.get("usage")).replace("<command>", words[0]));
				return false;
			}
		}
		System.out.println("Unknown command: " + words[0]);
		return false;
	}

}
