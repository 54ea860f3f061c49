/*
 * Contract for reading and writing persisted app settings, covering theme, night mode, language,
 * feature toggles, password, disclaimer acceptance, search engine data and the launch-version
 * check.
 */
package app.settings2;

public interface AppSettingsStore
{
	void setTheme(int theme);

	void setNightMode(boolean nightMode);

	boolean isTaboolaEnabled();

	boolean isNightMode();

	void setTaboolaEnabled(boolean value);

	int getRemoteWebsiteVersion();

	/**
	 * In AppSettings, isFirstLaunch gives a meaningful answer only after this has run.
	 */
	void checkVersion();

	boolean isFirstLaunch();

	boolean isHowToDownload();

	long getSearchEnginesTimestamp();

	int getTheme();

	void setRemoteWebsiteVersion(int version);

	void setAppLanguage(String language);

	boolean isAutoHideToolbar();

	String getDefaultServerEngine();

	void setPassword(String password);

	boolean isDisclaimerAccepted();

	void setDisclaimerAccepted(boolean accept);

	boolean isSearchHistoryToggle();

	String getPassword();

	void setHowToDownload(boolean howToDownload);

	void setSearchEnginesTimestamp(long timestamp);

	void setDefaultServerEngine(String defaultServerEngine);

	String getAppLanguage();
}
