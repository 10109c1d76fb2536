/*
 * A Bukkit plugin that restarts the server from a /restart command by registering a JVM shutdown
 * hook and then dispatching "stop", so the hook runs as the old server exits. onEnable writes
 * default config keys on first run and logs them. The "server" argument's hook launches a new
 * server with the configured Java path and heap sizes. The "map" argument's hook first archives
 * and removes the three world folders and passes the configured World path to copyhere, then
 * launches the same way. Both hooks read the plugin config only when they run.
 */
package rs;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class RS extends JavaPlugin {
	
	public final Logger logger = Logger.getLogger("Minecraft");
	public static RS plugin;

	  
	 @Override
	 public void onEnable(){

		 // The config file is resolved inside the plugin data folder, and defaults are written
		 // only when that file does not exist yet.
		 File file = new File(this.getDataFolder() + File.separator + "config.yml");
	        if ( !file.exists() ) {
	            getConfig().addDefault("RAM.max", "1G");
	            getConfig().addDefault("RAM.min", "1G");
	            getConfig().addDefault("Java", "C:\\Program Files\\Java\\jre7\\bin\\java.exe");
	            getConfig().addDefault("Cmd Name", "Bukkit Server");
	            getConfig().addDefault("World", "none"); 
	            // copyDefaults makes saveConfig write the defaults above into the new file instead
	            // of keeping them only in memory.
	            getConfig().options().copyDefaults(true);
	            saveConfig();
	        }
		 
		 FileConfiguration config = getConfig();
		 
		 PluginDescriptionFile pdfFile = this.getDescription();
	     this.logger.info(pdfFile.getName() + " v" + pdfFile.getVersion() + " was loaded successfully!");
	     this.logger.info("RAM min: " + config.getString("RAM.min"));
	     this.logger.info("RAM max: " + config.getString("RAM.max"));
	     this.logger.info("Java: " + config.getString("Java"));
	     this.logger.info("World: " + config.getString("World"));
		 
	    }
	 
	 @Override
	 public void onDisable(){
		 PluginDescriptionFile pdfFile = this.getDescription();
		    this.logger.info(pdfFile.getName() + " Has Been Disabled!");
	    }


	 @Override
	 
	 public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
	    
		//restart
	    if (commandLabel.equalsIgnoreCase("restart") && (!(sender instanceof Player) || (sender instanceof Player && ((Player) sender).isOp()) || (sender instanceof Player && ((Player) sender).hasPermission("rs.restart")))){

	    	// The guard above lets the console through unconditionally, and lets players through
	    	// only if they are op or hold rs.restart; commandLabel is the alias as typed.
	    	if (args.length == 0){   
	            // This condition reduces to sender being a Player, which keeps the cast valid; the
	            // console gets no text here.
	            if(sender instanceof Player || (sender instanceof Player && ((Player) sender).isOp()) || (sender instanceof Player && ((Player) sender).hasPermission("rs.restart"))){
	            	((Player) sender).sendMessage("usage: \"/restart server\"" + " or \"/restart map\"");
	            }
	            // Returning false makes Bukkit also show the command's usage from plugin.yml.
	            return false;
	        }
	        else if (args[0].equalsIgnoreCase("server")){
	        	if(sender instanceof Player || (sender instanceof Player && ((Player) sender).isOp()) || (sender instanceof Player && ((Player) sender).hasPermission("rs.restart"))){
	        		((Player) sender).sendMessage("Restarting...");
	        	}
	 
	        	// The hook runs only when the JVM exits after the stop dispatched below, so the
	        	// new process starts once this server has shut down.
	        	Runtime.getRuntime().addShutdownHook(new Thread() {
	        	    public void run() {
	        	    	
	        	    	FileConfiguration config = getConfig();
	        	    	
	        	    	List<String> command = new ArrayList<String>();
	        	    	// Windows "cmd /c start" opens a separate window; start treats its first
	        	    	// quoted argument as the window title, which is why Cmd Name is quoted.
	        	    	command.add("cmd");
	        	    	command.add("/c");
	        	    	command.add("start");       	    	
	        	    	command.add("\"" + config.getString("Cmd Name") + "\"");
	        	    	command.add("\"" + config.getString("Java") + "\"");
	        	    	// With the default "1G" this yields -Xms1G; the value is appended
	        	    	// unchecked.
	        	    	command.add("-Xms"  + config.getString("RAM.min"));
	        	    	command.add("-Xmx"  + config.getString("RAM.max"));
	        	    	command.add("-jar");
	        	    	// Finds the jar that loaded the Bukkit class, i.e. the running server jar,
	        	    	// and turns its file URL into a quoted absolute path so spaces survive.
	        	    	command.add("\"" + new File(URI.create(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toString())).getAbsolutePath() + "\"");
	 
						try {
							// start() does not wait for the child; a launch failure is only
							// printed, and the server stays down.
							new ProcessBuilder(command).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
	        	    	
	        	    }
	        	});
	        	// Stop is issued as the console, so the sender's own permissions do not matter
	        	// here.
	        	Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "stop");
	        	return true;
	        		
	        }
			 else if (args[0].equalsIgnoreCase("map")){
		        	if(sender instanceof Player || (sender instanceof Player && ((Player) sender).isOp()) || (sender instanceof Player && ((Player) sender).hasPermission("rs.restart"))){
		        		((Player) sender).sendMessage("Map will be loaded...");
		        	}
		 
		        	Runtime.getRuntime().addShutdownHook(new Thread() {
		        		
		        		// These fields are set when the hook is built, at command time, so all
		        		// three archives share one timestamp in the form yyyy-MM-dd--HH-mm-ss.
		        		String workingDir = System.getProperty("user.dir");
		        		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss");
		        		Date date = new Date();
			        	
			        	public void archive_world() throws IOException{
			        		
			        		// Paths are relative to the process working directory, and the
			        		// archives go under worlds_old.
			        		File directory = new File(workingDir + "/world");
			                File zipfile = new File(workingDir + "/worlds_old/world_" + dateFormat.format(date) + ".zip");
			        		
			                new zip(directory, zipfile);
			        	}
			        	
			        	public void archive_nether() throws IOException{
			        		
			        		File directory = new File(workingDir + "/world_nether");
			                File zipfile = new File(workingDir + "/worlds_old/world_nether_" + dateFormat.format(date) + ".zip");
			        		
			                new zip(directory, zipfile);
			        	}

			        	public void archive_the_end() throws IOException{
			        		
			        		File directory = new File(workingDir + "/world_the_end");
			                File zipfile = new File(workingDir + "/worlds_old/world_the_end_" + dateFormat.format(date) + ".zip");
			        		
			                new zip(directory, zipfile);
			        	}
			        	
		        		public void del_world(){
		        			File f = new File(workingDir + "/world");
			        		Del.delete(f);
		        		}
		        		
		        		public void del_nether(){
		        			File f = new File(workingDir + "/world_nether");
			        		Del.delete(f);		        		}
		        		
		        		public void del_the_end(){
		        			File f = new File(workingDir + "/world_the_end");
			        		Del.delete(f);
		        		}
		        		
		        		// Hands the path stored under the World key and the working directory to
		        		// copyhere; with the default "none" that path resolves to a file named
		        		// none in the working directory.
		        		public void ch() throws IOException{
		        			
		        			FileConfiguration config = getConfig();
		        			File c = new File(config.getString("World"));
		        			File c2 = new File(workingDir);
		        			
		        			new copyhere(c, c2);
		        			
		        			}
		        			
			        	
			        	
		        	    public void run() {
		        	    	
		        	    	// Each flag turns true only if its archive call returned without an
		        	    	// IOException.
		        	    	boolean world = false, nether = false, the_end = false;
		        	    	try {
								archive_world();
								world = true;
							} catch (IOException e1) {
								e1.printStackTrace();
							}
		        	    	try {
								archive_nether();
								nether = true;
							} catch (IOException e1) {
								e1.printStackTrace();
							}
		        	    	try {
								archive_the_end();
								the_end = true;
							} catch (IOException e1) {
								e1.printStackTrace();
							}
		        	    	
		        	    	// A world is deleted only once its zip is written, so a failed zip
		        	    	// keeps that world.
		        	    	if (world) del_world();
		        	    	if (nether) del_nether();
		        	    	if (the_end) del_the_end();
		        	    	
		        	    	// ch runs even when some folders were kept; any exception is printed
		        	    	// and the restart still proceeds.
		        	    	try {
								ch();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
		        	    	
		        	    	// From here the launch is identical to the server branch.
		        	    	FileConfiguration config = getConfig();		        	    	
		 
		        	    	List<String> command = new ArrayList<String>();
		        	    	command.add("cmd");
		        	    	command.add("/c");
		        	    	command.add("start");       	    	
		        	    	command.add("\"" + config.getString("Cmd Name") + "\"");
		        	    	command.add("\"" + config.getString("Java") + "\"");
		        	    	command.add("-Xms"  + config.getString("RAM.min"));
		        	    	command.add("-Xmx"  + config.getString("RAM.max"));
		        	    	command.add("-jar");
		        	    	command.add("\"" + new File(URI.create(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toString())).getAbsolutePath() + "\"");
		 
							try {
								new ProcessBuilder(command).start();
							} catch (Exception e) {
								e.printStackTrace();
							}
		        	    	
		        	    }
		        	});
		        	Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "stop");
		        	return true;
		        		
		        }
	        else if (args[0].equalsIgnoreCase("help")){
	        	// After the usage text, control falls through to return false, so players see
	        	// Bukkit's usage message as well.
	        	if(sender instanceof Player || (sender instanceof Player && ((Player) sender).isOp()) || (sender instanceof Player && ((Player) sender).hasPermission("rs.restart"))){
	        		((Player) sender).sendMessage("usage: \"/restart server\"" + " or \"/restart map\"");
	            		
	            }
	        }
	    }
	    // Reached for other labels, unauthorized players, unknown arguments and help.
	    return false;
	}
}
