/*
 * Gives static access to the app's default shared preferences, the same store the tests write
 * settings into.
 */
package baba.loomel.words.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in its default shared preferences.
 */
public class Settings
{
	private static SharedPreferences preferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getStringValue(Context context, String key, String def)
	{
		return preferences(context).getString(key, def);
	}

	public static void saveStringValue(Context context, String key, String value)
	{
		// apply() changes the values in memory at once and writes them to disk in the background.
		preferences(context).edit().putString(key, value).apply();
	}

	public static boolean getBooleanValue(Context context, String key, boolean def)
	{
		return preferences(context).getBoolean(key, def);
	}
}
