/*
 * Lazily reads config.yml from the data folder; unlike Bukkit, this stub takes no defaults from
 * the jar's own config.yml.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's plug-in base class: its description, data folder and config.yml.
 */
public abstract class JavaPlugin {

	public PluginDescriptionFile description;
	public File dataFolder;
	private FileConfiguration config;

	public File getDataFolder(){
		return dataFolder;
	}

	public PluginDescriptionFile getDescription(){
		return description;
	}

	public FileConfiguration getConfig(){
		if(config == null) config = new FileConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void saveConfig(){
		try{
			getConfig().save(new File(dataFolder, "config.yml"));
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}

}
