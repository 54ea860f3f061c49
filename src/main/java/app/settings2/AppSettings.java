/*
 * Persists app preferences in the "appsettings" SharedPreferences, one key per getter and setter
 * pair, with defaults supplied at read time. checkVersion compares the stored version code with
 * the installed one to classify the launch as first, updated or unchanged. isFirstLaunch reads
 * that result, so it is meaningful only after checkVersion has run in this process. Most setters
 * use apply; night mode and app language use commit, which writes synchronously.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.DeviceIdUtils;

public class AppSettings implements AppSettingsStore
{
	public final Context context;
	public final SharedPreferences prefs;
	public final SharedPreferences.Editor editor;
	// 1 = first launch, 2 = app updated since last launch, 3 = same version as before
	public int versionState = 3;

	public AppSettings(Context context)
	{
		this.context = context;
		// Mode 0 is MODE_PRIVATE.
		prefs = context.getSharedPreferences("appsettings", 0);
		editor = prefs.edit();
	}

	@Override
	public void setTheme(int theme)
	{
		editor.putInt("setting_theme", theme).apply();
	}

	@Override
	public void setNightMode(boolean nightMode)
	{
		editor.putBoolean("night_mode", nightMode).commit();
	}

	@Override
	public boolean isTaboolaEnabled()
	{
		return prefs.getBoolean("taboola_enable", true);
	}

	@Override
	public boolean isNightMode()
	{
		return prefs.getBoolean("night_mode", false);
	}

	@Override
	public void setTaboolaEnabled(boolean value)
	{
		editor.putBoolean("taboola_enable", value).apply();
	}

	@Override
	public int getRemoteWebsiteVersion()
	{
		return prefs.getInt("remote_website_version", 0);
	}

	@Override
	public void checkVersion()
	{
		// -1 means no version was ever stored, as after a fresh install or cleared data.
		int lastVersion = prefs.getInt("last_version_code", -1);
		if (lastVersion == -1)
		{
			versionState = 1;
			editor
					.putInt("last_version_code", DeviceIdUtils.getAppVersionCode(context))
					.apply();
		}
		else
		{
			int momVersion = DeviceIdUtils.getAppVersionCode(context);
			// Example: stored 41 and installed 42 gives state 2 and stores 42, while installed 41
			// or lower gives 3 and stores nothing, so a downgrade keeps the higher code.
			if (momVersion > lastVersion)
			{
				versionState = 2;
				editor
						.putInt("last_version_code", momVersion)
						.apply();
			}
			else
			{
				versionState = 3;
			}
		}
	}

	@Override
	public boolean isFirstLaunch()
	{
		// Before checkVersion runs, versionState is still 3, so this returns false.
		return versionState == 1;
	}

	@Override
	public boolean isHowToDownload()
	{
		return prefs.getBoolean("how_to_download", true);
	}

	@Override
	public long getSearchEnginesTimestamp()
	{
		return prefs.getLong("yt_search_engines_timestamp", 0);
	}

	@Override
	public int getTheme()
	{
		return prefs.getInt("setting_theme", 0);
	}

	@Override
	public void setRemoteWebsiteVersion(int version)
	{
		editor.putInt("remote_website_version", version).apply();
	}

	@Override
	public void setAppLanguage(String language)
	{
		editor.putString("app_language", language).commit();
	}

	@Override
	public boolean isAutoHideToolbar()
	{
		return prefs.getBoolean("auto_hide_toolbar", true);
	}

	@Override
	public String getDefaultServerEngine()
	{
		// Returns "" until setDefaultServerEngine has saved a name.
		return prefs.getString("yt_default_server_engine", "");
	}

	@Override
	public void setPassword(String password)
	{
		editor.putString("password", password).apply();
	}

	@Override
	public boolean isDisclaimerAccepted()
	{
		return prefs.getBoolean("disclaimer", false);
	}

	@Override
	public void setDisclaimerAccepted(boolean accept)
	{
		editor.putBoolean("disclaimer", accept).apply();
	}

	@Override
	public boolean isSearchHistoryToggle()
	{
		return prefs.getBoolean("search_history_toggle", false);
	}

	@Override
	public String getPassword()
	{
		return prefs.getString("password", "");
	}

	@Override
	public void setHowToDownload(boolean howToDownload)
	{
		editor.putBoolean("how_to_download", howToDownload).apply();
	}

	@Override
	public void setSearchEnginesTimestamp(long timestamp)
	{
		editor.putLong("yt_search_engines_timestamp", timestamp).apply();
	}

	@Override
	public void setDefaultServerEngine(String defaultServerEngine)
	{
		editor.putString("yt_default_server_engine", defaultServerEngine).apply();
	}

	@Override
	public String getAppLanguage()
	{
		// "default" is returned when no language has been set.
		return prefs.getString("app_language", "default");
	}
}
