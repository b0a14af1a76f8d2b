/*
 * A static facade over the ConfigReader singleton: each method passes its key segments, and any
 * default, straight to one ConfigReader call and returns the result unchanged. The only exception
 * is getAppVersionCode, which reads HSApplication instead. Several methods are aliases, so callers
 * can use either name for the same lookup.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

import java.util.List;
import java.util.Map;

public class ConfigHelper {
	/**
	 * Keys come as a sequence of segments, as in the ("libCommons", "RemoteConfig", "PlistUrl")
	 * lookup that RemoteConfigManager makes.
	 */
	public static float getConfigFloat(float def, String... key) {
		return ConfigReader.getInstance().getFloat(def, key);
	}

	public static String getChannelName() {
		return ConfigReader.getInstance().getChannelName();
	}

	public static int getAppVersionCode() {
		return HSApplication.getAppVersionCode();
	}

	public static int getConfigIntDefault(int def, String... key) {
		return ConfigReader.getInstance().getIntOrDefault(def, key);
	}

	public static int getConfigInt(String... key) {
		return ConfigReader.getInstance().getInt(key);
	}

	public static String getConfigStringDefault(String def, String... key) {
		return ConfigReader.getInstance().getStringOrDefault(def, key);
	}

	public static boolean getConfigBoolean(boolean def, String... key) {
		return ConfigReader.getInstance().getBoolean(def, key);
	}

	/**
	 * The List is raw, so callers must cast its elements themselves.
	 */
	public static List getConfigList(String... key) {
		List list = ConfigReader.getInstance().getList(key);
		return list;
	}

	public static String getConfigString(String... key) {
		return ConfigReader.getInstance().getString(key);
	}

	/**
	 * Like getConfigList, this returns a raw Map whose entries are unchecked.
	 */
	public static Map getConfigMap(String... key) {
		return ConfigReader.getInstance().getMap(key);
	}

	public static int getConfigVersion() {
		return ConfigReader.getInstance().getVersion();
	}

	public static boolean isConfigLoaded() {
		return ConfigReader.getInstance().isLoaded();
	}

	public static boolean hasConfigKey(String... key) {
		return ConfigReader.getInstance().hasKey(key);
	}

	/**
	 * This is getConfigBoolean with the default fixed at false.
	 */
	public static boolean getBoolean(String... key) {
		return ConfigReader.getInstance().getBoolean(false, key);
	}

	/**
	 * This makes the same ConfigReader call as getConfigInt.
	 */
	public static int getInteger(String... key) {
		return ConfigReader.getInstance().getInt(key);
	}

	/**
	 * This makes the same ConfigReader call as getConfigIntDefault.
	 */
	public static int getInt(int def, String... key) {
		return ConfigReader.getInstance().getIntOrDefault(def, key);
	}

}
