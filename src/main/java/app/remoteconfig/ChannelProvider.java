/*
 * Wraps the shared Firebase Remote Config instance and reads string values from the app manifest's
 * meta-data. The constructor sets a one-hour minimum fetch interval, fetchRemoteConfig fetches and
 * activates values and reports back through FetchCallback, and getRemoteString then returns
 * whatever values were last activated.
 */
package app.remoteconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.log.Logger;

public class ChannelProvider
{
	public final FirebaseRemoteConfig remoteConfig;

	public ChannelProvider()
	{
		remoteConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
		// With 3600 seconds, a fetch repeated within the hour is served from cached values instead
		// of the network.
		FirebaseRemoteConfigSettings configSettings = builder.setMinimumFetchIntervalInSeconds(3600L)
				.build();
		Task<Void> task = remoteConfig.setConfigSettingsAsync(configSettings);
		// The settings are applied asynchronously, and the constructor does not wait for them.
		task.addOnSuccessListener(unused -> {
		}).addOnFailureListener(e -> {

		});
	}

	public String getMetaData(Context context, String key)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A key absent from the meta-data Bundle gives null, and a null casts to String
			// without error.
			Object info = appInfo.metaData.get(key);
			return (String) info;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		// Reached only when the package lookup fails, so callers get "" in that case but null for
		// a missing key.
		return "";
	}

	public String getRemoteString(String key)
	{
		return remoteConfig.getString(key);
	}

	public void fetchRemoteConfig(FetchCallback callback)
	{
		Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();
		fetchTask.addOnCompleteListener(task -> {
			try
			{
				boolean success = task.isSuccessful();
				// fetchAndActivate yields true only when newly fetched values were activated, so a
				// successful fetch that changed nothing gives success=true, updated=false, and the
				// callback receives false.
				boolean updated = success && task.getResult() != null && task.getResult();
				Logger.print("fetch remote config success= %b, updated= %b", success, updated);
				if (callback != null)
				{
					callback.onComplete(success && updated);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
	}

	public interface FetchCallback
	{
		void onComplete(boolean success);
	}
}
