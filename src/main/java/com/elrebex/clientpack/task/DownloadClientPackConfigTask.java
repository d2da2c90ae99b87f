/*
 * Background task that fetches the client pack configuration from a URL and passes the parsed
 * ClientPackConfig to the activity callback.
 */
package com.elrebex.clientpack.task;

import android.util.Log;

import com.base.task.ActivityCallback;
import com.base.task.AsyncTaskWithCallback;
import com.elrebex.clientpack.json.ClientPackConfig;
import com.elrebex.clientpack.network.ClientPackConfigDownloader;
import com.elrebex.clientpack.network.DownloadResult;
import com.elrebex.clientpack.util.Cons;

public class DownloadClientPackConfigTask extends AsyncTaskWithCallback<Void, Void, ClientPackConfig>{

	private final String configURL;

	public DownloadClientPackConfigTask(ActivityCallback callback, int tag,	
			final String url) {
		super(callback, tag);
		configURL = url;
	}

	@Override
	protected ClientPackConfig doInBackground(Void... params) {
		ClientPackConfigDownloader downloader = new ClientPackConfigDownloader(configURL);
		DownloadResult<ClientPackConfig> res = downloader.download();
        if (res.error != null) {
        	Log.d(Cons.TAG, "Failed to download application config");
            setError(1);
            return null;
        }
        Log.d(Cons.TAG, "DownloadClientPackConfigTask execute success!");
		return res.value;
	}
}
