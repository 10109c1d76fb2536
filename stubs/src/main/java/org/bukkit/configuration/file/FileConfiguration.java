/*
 * Holds YAML values read from a file plus defaults set by dotted path. When copying is on, it
 * writes the values together with the defaults they lack.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YAML configuration: a dotted path such as RAM.max is the key max under RAM.
 */
public class FileConfiguration {

	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;

	public FileConfiguration(File file){
		if(file.exists()){
			try(Reader in = new FileReader(file)){
				Map<String, Object> loaded = new Yaml().load(in);
				if(loaded != null) values = loaded;
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
	}

	public void addDefault(String path, Object value){
		defaults.put(path, value);
	}

	/**
	 * This stub returns this same object, whereas Bukkit returns a separate options object.
	 */
	public FileConfiguration options(){
		return this;
	}

	public FileConfiguration copyDefaults(boolean value){
		copyDefaults = value;
		return this;
	}

	/** The value at the path, else its default, else null. */
	public String getString(String path){
		Object value = values;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		if(value == null) value = defaults.get(path);
		return value == null ? null : value.toString();
	}

	/** Writes the values, with the defaults they lack when copyDefaults(true), making the folder. */
	@SuppressWarnings("unchecked")
	public void save(File file) throws IOException{
		if(copyDefaults){
			for(Map.Entry<String, Object> entry : defaults.entrySet()){
				Map<String, Object> map = values;
				String[] keys = entry.getKey().split("\\.");
				for(int i = 0; i < keys.length - 1; i++){
					map = (Map<String, Object>) map.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
				}
				map.putIfAbsent(keys[keys.length - 1], entry.getValue());
			}
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new FileWriter(file)){
			new Yaml(options).dump(values, out);
		}
	}

}
