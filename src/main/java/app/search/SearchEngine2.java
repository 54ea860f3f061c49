/*
 * Turns user input into the URL to open, using the current engine from SearchEngineRepository.
 * search rejects empty input and hands non-URL input to an external app when one takes it.
 * buildUrl fetches the engine's URI template, and buildSearchUrl records the keyword, URL-encodes
 * the query and fills the template's placeholders, or returns web-URL input with a scheme added.
 * One lazily created instance holds the application context plus the database and repository taken
 * from AppServices.
 */
package app.search;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.yt.dataprovider.database.AppDatabaseService;
import com.yt.dataprovider.database.SearchEngine;

import app.data.AppServices;
import app.data.StringRes;
import app.search.repository.SearchEngineRepository;
import app.util.BrowserLauncher;
import app.util.DeviceInfo;
import app.util.IntentUtils;
import app.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchEngine2
{
	public static SearchEngine2 instance;
	public AppDatabaseService database;
	public Context appContext;
	public AppServices appSettings;
	public SearchEngineRepository searchEngineRepo;

	public SearchEngine2(Context context)
	{
		// Holds the application context rather than the caller's, since the singleton outlives any
		// one screen.
		this.appContext = context.getApplicationContext();
		initComponents();
	}

	/**
	 * The context of the first call creates the instance, and contexts passed on later calls are
	 * ignored.
	 */
	public static SearchEngine2 getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (SearchEngine2.class)
			{
				if (instance == null)
				{
					instance = new SearchEngine2(context);
				}
			}
		}
		return instance;
	}

	public String buildSearchUrl(Context context, String template, String query, boolean isIncognito)
	{
		// A keyword is stored only outside incognito, only when non-empty, and only when it does
		// not contain the given domain.
		if (!isIncognito && !TextUtils.isEmpty(query) && !query.contains("eportalmobile.com"))
		{
			database.insertSearchKeyword(query);
		}
		// Web-URL input bypasses the template, so typing a host name opens it directly with a
		// scheme added.
		if (!UrlUtils.isWebUrl(query))
		{
			if (!TextUtils.isEmpty(query))
			{
				try
				{
					// For example, "cats & dogs" becomes "cats+%26+dogs" before it replaces
					// {searchTerms}.
					query = URLEncoder.encode(query, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}

			if (!TextUtils.isEmpty(template))
			{

				// {user_id} is always replaced with an empty string, and market and country come
				// from DeviceInfo.
				template = template.replace("{searchTerms}", query)
						.replace("{inputEncoding}", "UTF-8")
						.replace("{mkt}", DeviceInfo.getInstance().getLanguage2())
						.replace("{device}", Build.MODEL + " " + Build.VERSION.RELEASE)
						.replace("{country}", DeviceInfo.getInstance().getCountry2())
						.replace("{user_id}", "");
			}

		}
		else
		{
			return UrlUtils.addHttpScheme(query);
		}

		// An empty template is returned as is, so when no engine exists the result is "".
		return template;
	}

	public String getDefaultEngineName(boolean incognito)
	{

		// Assumes a current engine exists, because getCurrentEngine returns null for an empty
		// engine list.
		return searchEngineRepo.getCurrentEngine().getSearch_engine_name();

	}

	public final String getSearchUri(boolean incognito)
	{

		SearchEngine searchEngine = searchEngineRepo.getCurrentEngine();
		if (searchEngine != null)
		{
			return searchEngine.getSearch_uri();
		}
		return "";
	}

	public String buildUrl(String query, boolean incognito)
	{
		String template = getSearchUri(incognito);

		return buildSearchUrl(appContext, template, query, incognito);
	}

	public String getSuggestUrl(String url, boolean incognito)
	{
		return searchEngineRepo.getSuggestUrl(url);
	}

	/**
	 * The constructor calls this before anything else, because every lookup goes through these
	 * three fields.
	 */
	public final void initComponents()
	{
		appSettings = AppServices.getInstance();
		database = appSettings.getDatabaseService();
		searchEngineRepo = appSettings.getRepository();
	}

	public void search(String term, boolean incognito)
	{

		// Empty input shows a toast and opens nothing.
		if (TextUtils.isEmpty(term))
		{
			Toast.makeText(appContext, appContext.getString(StringRes.please_input_something), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Non-URL input that an external app handles is not searched
		if (!UrlUtils.isWebUrl(term) && IntentUtils.handleExternalScheme(appContext, term))
		{
			return;
		}
		String url = buildUrl(term, incognito);
		BrowserLauncher.openWeb(appContext, url, false);
	}
}
