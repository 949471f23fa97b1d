package com.jalvirex.adf.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration groups of name/value entries. Group names and keys are matched whatever their case.
 */
public class ConfigStore {

	private static final Map<String, HashMap<String, String>> configs = new HashMap<String, HashMap<String, String>>();

	/** Stores a group; its keys must be upper case, as XmlConfigParser gives them. */
	public static void addConfig(String group, HashMap<String, String> entries) {
		configs.put(group.toUpperCase(), entries);
	}

	/** The group's entries, or null. */
	public static Map<String, String> getConfig(String group) {
		return configs.get(group.toUpperCase());
	}

	/** The value, or null. */
	public static String getConfigValue(String group, String key) {
		Map<String, String> config = getConfig(group);
		return config == null ? null : config.get(key.toUpperCase());
	}

	/** The value as an int, 0 when missing. */
	public static int getIntConfigValue(String group, String key) {
		String value = getConfigValue(group, key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	/** True only for a value of "true", in any case. */
	public static boolean getBooleanConfigValue(String group, String key) {
		return Boolean.parseBoolean(getConfigValue(group, key));
	}
}
