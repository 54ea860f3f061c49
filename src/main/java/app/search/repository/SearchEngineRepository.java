/*
 * Contract for the list of search engines, which engine is current, and building suggestion URLs.
 */
package app.search.repository;

import com.yt.dataprovider.database.SearchEngine;

import java.util.List;

public interface SearchEngineRepository
{

	List<String> getEngineNames();
	List<SearchEngine> getEngines();
	boolean saveEngines(List<SearchEngine> engines);
	void setCurrentEngine(String engineName);
	SearchEngine getCurrentEngine();

	int indexOfEngine(String name);
	String getSuggestUrl(String query);
}
