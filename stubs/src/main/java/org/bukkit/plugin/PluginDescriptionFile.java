package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's plug-in description: the keys of a plugin.yml.
 */
public class PluginDescriptionFile {

	public final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream in){
		yml = new Yaml().load(in);
	}

	public String getName(){
		// A missing name gives "null" here, while Bukkit rejects such a plugin.yml.
		return String.valueOf(yml.get("name"));
	}

	public String getVersion(){
		return String.valueOf(yml.get("version"));
	}

}
