/*
 * Keeps the search engine list in a JSON data file and the current and default engine names in the
 * "search_engine" preferences. The constructor loads the saved file; when that is absent, it
 * parses the bundled asset, saves it, and makes the engine flagged as default current.
 * getCurrentEngine resolves the stored name against the list and falls back to getDefaultEngine,
 * which in turn falls back to the first engine, writing each fallback back to preferences.
 */
package app.search.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yt.dataprovider.config.model.SearchEngineBean;
import com.yt.dataprovider.database.SearchEngine;

import app.data.AppServices;
import app.settings2.AppSettingsStore;
import app.util.AssetUtils;
import app.util.FileUtils2;
import app.util.PathUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchEngineRepositoryImpl implements SearchEngineRepository
{
	public final SharedPreferences prefs;
	public final SharedPreferences.Editor editor;
	public AppSettingsStore settingsStore;
	public Context context;
	public List<SearchEngine> engines;

	public SearchEngineRepositoryImpl(Context context, AppSettingsStore settingsStore)
	{
		this.context = context;
		this.settingsStore = settingsStore;
		prefs = context.getSharedPreferences("search_engine", 0);
		editor = prefs.edit();
		try
		{
			// Once saveEngines has written the data file, the bundled asset is no longer read.
			engines = loadSavedEngines();
			if (engines == null)
			{
				String json = loadEnginesJson();
				SearchEngineBean bean = JSON.parseObject(json, SearchEngineBean.class);
				if (bean != null)
				{
					engines = bean.getEngines();
					saveEngines(engines);
					for (SearchEngine engine : engines)
					{
						if (engine.getDefaultEngine())
						{
							// Sets the current engine through the repository that AppServices
							// returns, not through this object directly.
							AppServices.getInstance()
									.getRepository()
									.setCurrentEngine(engine.getSearch_engine_name());
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public List<String> getEngineNames()
	{
		List<String> names = new ArrayList<>();
		if (engines != null)
		{
			for (SearchEngine engine : engines)
			{
				names.add(engine.getSearch_engine_name());
			}
		}
		return names;
	}

	@Override
	public List<SearchEngine> getEngines()
	{
		return engines;
	}

	@Override
	public boolean saveEngines(List<SearchEngine> engines)
	{
		try
		{
			String defaultName = null;
			// Only the first engine flagged as default counts, and a list with no flag leaves both
			// preferences untouched.
			for (SearchEngine engine : engines)
			{
				if (engine.getDefaultEngine())
				{
					defaultName = engine.getSearch_engine_name();
					break;
				}
			}
			if (!TextUtils.isEmpty(defaultName))
			{
				// On first launch the server's default also becomes current, and on later launches
				// the current choice is left as it is.
				if (AppServices.getInstance().getFileStore().isFirstLaunch())
				{
					setCurrentEngine(defaultName);
				}
				AppServices.getInstance().getFileStore().setDefaultServerEngine(defaultName);
			}
			// The in-memory list is replaced before the write, so it changes even when the write
			// returns false.
			this.engines = engines;
			String json = JSON.toJSONString(engines);
			String dataFile = PathUtils.getSearchEngineDir(context) + "searchengine.dat";
			return FileUtils2.writeTextFile(dataFile, json);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setCurrentEngine(String engineName)
	{
		// apply persists asynchronously, but reads from prefs see the new value at once.
		editor
				.putString("current_search_engine", engineName)
				.apply();
	}

	@Override
	public SearchEngine getCurrentEngine()
	{
		String engineName = prefs.getString("current_search_engine", null);
		SearchEngine engine = null;
		if (!TextUtils.isEmpty(engineName))
		{
			for (SearchEngine e : engines)
			{
				if (engineName.equals(e.getSearch_engine_name()))
				{
					engine = e;
					break;
				}
			}
		}
		// Example: with "Bing" stored but no longer in the list, the default engine is returned
		// and its name stored; with an empty list, "" is stored and null returned.
		if (engine == null)
		{
			engine = getDefaultEngine();
			setCurrentEngine(engine != null ? engine.getSearch_engine_name() : "");
		}
		return engine;
	}

	@Override
	public int indexOfEngine(String name)
	{
		// Matching ignores case, and 0 is returned both for the first engine and for no match.
		if (!TextUtils.isEmpty(name) && !engines.isEmpty())
		{
			for (int i = 0, n = engines.size(); i < n; i++)
			{
				SearchEngine engine = engines.get(i);
				if (name.equalsIgnoreCase(engine.getSearch_engine_name()))
				{
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public String getSuggestUrl(String query)
	{

		try
		{
			// The current engine's own suggestion address, when it names one; Google's otherwise.
			SearchEngine engine = getCurrentEngine();
			if (engine != null && !TextUtils.isEmpty(engine.getSuggest_uri()))
			{
				// The query is URL-encoded, so "a b" becomes "a+b" in place of {searchTerms}; any
				// exception here makes the method return "".
				return engine.getSuggest_uri().replace("{searchTerms}", URLEncoder.encode(query, "utf-8"));
			}
			return String.format("https://www.google.com/complete/search?client=android&q=%s",
					URLEncoder.encode(query, "utf-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";

	}

	public SearchEngine getDefaultEngine()
	{
		String defaultName = getSavedDefaultName();
		SearchEngine engine = null;
		if (!TextUtils.isEmpty(defaultName))
		{
			// There is no break, so when names repeat the last match wins.
			for (SearchEngine e : engines)
			{
				if (defaultName.equals(e.getSearch_engine_name()))
				{
					engine = e;
				}
			}
		}
		// The fallback is saved both as the default name and as the current engine, so the next
		// lookup finds it directly.
		if (engine == null && engines != null && !engines.isEmpty())
		{
			engine = engines.get(0);
			saveDefaultName(engine.getSearch_engine_name());
		}
		return engine;
	}

	public final String loadEnginesJson()
	{
		return AssetUtils.readAsset(context, "search/search_engines.json");
	}

	public String getSavedDefaultName()
	{
		return prefs.getString("default_search_engine", null);
	}

	public final List<SearchEngine> loadSavedEngines()
	{
		try
		{
			String dataFile = PathUtils.getSearchEngineDir(context) + "searchengine.dat";
			if (FileUtils2.fileExists(dataFile))
			{
				String json = FileUtils2.readTextFile(dataFile);
				if (!TextUtils.isEmpty(json))
				{
					// A missing or empty file, or a parse failure, yields null, which the
					// constructor takes as the cue to load the asset.
					return JSON.parseArray(json, SearchEngine.class);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public void saveDefaultName(String name)
	{
		// Also making it current keeps getCurrentEngine consistent with the fallback chosen in
		// getDefaultEngine.
		editor.putString("default_search_engine", name).apply();
		setCurrentEngine(name);
	}
}
