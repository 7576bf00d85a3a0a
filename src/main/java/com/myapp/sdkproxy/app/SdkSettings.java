package com.myapp.sdkproxy.app;

import android.content.Context;

import com.myapp.sdkproxy.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings file in assets, in INI form: the section "." holds the app's values, every other
 * section is a pay point named by its code.
 */
public class SdkSettings {
	private static final String FILE_NAME = "sdk_settings.ini";

	private static final SdkSettings instance = new SdkSettings();

	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public static SdkSettings getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Any failure, including a missing file, is logged and keeps the sections read so far.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8"))) {
			// Keys before the first header go into the "." section.
			Map<String, String> section = getSection(".");
			for (String line; (line = reader.readLine()) != null; ) {
				line = line.trim();
				int eq = line.indexOf('=');
				// A header switches sections. A repeated header adds to the earlier section
				// instead of replacing it.
				if (line.startsWith("[") && line.endsWith("]")) {
					section = getSection(line.substring(1, line.length() - 1).trim());
				} else if (eq > 0 && !line.startsWith(";") && !line.startsWith("#")) {
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public Map<String, Map<String, String>> getSections() {
		return sections;
	}

	/**
	 * The section of that name, created empty when absent.
	 */
	public Map<String, String> getSection(String name) {
		Map<String, String> section = sections.get(name);
		if (section == null) {
			section = new LinkedHashMap<String, String>();
			sections.put(name, section);
		}
		return section;
	}

	/**
	 * Null when the section or the key is absent.
	 */
	public String getValue(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values != null ? values.get(key) : null;
	}
}
