package com.ralvilix.evsavel;

import android.content.Context;

/**
 * Source of the video settings. No screen edits them, so every call gives the defaults of
 * {@link ConfigEntity}.
 */
public class ConfigService {

	public static ConfigEntity LoadConfig(Context context) {
		return new ConfigEntity();
	}
}
