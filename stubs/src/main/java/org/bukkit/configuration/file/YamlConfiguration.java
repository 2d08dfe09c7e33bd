//stand-in for Bukkit's YamlConfiguration
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	//a missing file loads as empty
	public static YamlConfiguration loadConfiguration(final File file) {
		final YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				// A YAML syntax error escapes here, while Bukkit's version logs it and returns an
				// empty configuration.
				final Map<String, Object> values = new Yaml().load(in);
				if (values != null) {
					config.root.putAll(values);
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}
