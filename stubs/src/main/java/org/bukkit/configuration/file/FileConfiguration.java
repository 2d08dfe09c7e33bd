//stand-in for Bukkit's FileConfiguration: values under dotted paths in nested sections, saved as YAML
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
	final Map<String, Object> root = new LinkedHashMap<>();

	//the section that holds the path's last key; make creates the missing ones
	@SuppressWarnings("unchecked")
	private Map<String, Object> section(final String path, final boolean make) {
		final String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1 && section != null; i++) {
			Object next = section.get(keys[i]);
			if (make && !(next instanceof Map)) {
				section.put(keys[i], next = new LinkedHashMap<String, Object>());
			}
			section = next instanceof Map ? (Map<String, Object>) next : null;
		}
		return section;
	}

	private static String key(final String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	/**
	 * No defaults are consulted, so a key missing from the file gives null here, while Bukkit
	 * falls back to the default section.
	 */
	public Object get(final String path) {
		final Map<String, Object> section = section(path, false);
		return section == null ? null : section.get(key(path));
	}

	//null removes the value, or the whole section
	public void set(final String path, final Object value) {
		final Map<String, Object> section = section(path, value != null);
		if (value != null) {
			section.put(key(path), value);
		} else if (section != null) {
			section.remove(key(path));
		}
	}

	public boolean isSet(final String path) {
		return get(path) != null;
	}

	public String getString(final String path) {
		final Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(final String path) {
		final Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(final String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<?> getList(final String path) {
		final Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	/**
	 * Every item becomes text and a null item becomes "null"; Bukkit's version keeps only strings
	 * and boxed primitives.
	 */
	public List<String> getStringList(final String path) {
		final List<String> strings = new ArrayList<>();
		final List<?> list = getList(path);
		if (list != null) {
			for (final Object item : list) {
				strings.add(String.valueOf(item));
			}
		}
		return strings;
	}

	public void save(final File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		final DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.write(file.toPath(), new Yaml(options).dump(root).getBytes(StandardCharsets.UTF_8));
	}
}
