/*
 * Background task that downloads one client pack file, named by a ClientPackInfo, into a target
 * folder and passes the entry's expected hash to the downloader.
 */
package com.elrebex.clientpack.task;

import android.util.Log;

import com.base.task.ActivityCallback;
import com.base.task.AsyncTaskWithCallback;
import com.elrebex.clientpack.json.ClientPackInfo;
import com.elrebex.clientpack.network.FileDownloader;
import com.elrebex.clientpack.util.Cons;
import com.elrebex.clientpack.util.FilesUtility;
import com.elrebex.clientpack.util.URLUtility;

public class DownloadClientPackTask extends AsyncTaskWithCallback<Void, Void, ClientPackInfo>{

	ClientPackInfo info =null;
	String targetPath =null;
	public DownloadClientPackTask(ActivityCallback callback, int tag,ClientPackInfo info,String targetPath) {
		super(callback, tag);
		this.info=info;
		this.targetPath=targetPath;
	}

	@Override
	protected ClientPackInfo doInBackground(Void... params) {
		String pathName =null;
		try {
			
			String fileName = URLUtility.getFileNameFromUrl(info.getFile());
		    // The local name is the file name taken from the URL, placed under targetPath. For
		    // example, a URL ending in /pack.zip with targetPath /data/www gives
		    // /data/www/pack.zip.
		    pathName =targetPath+"/"+fileName;
			FileDownloader.download(info.getFile(),pathName,info.getHash());			
		} catch (Exception e) {
			// On any failure, the file at pathName is removed so that no partial download stays
			// behind; pathName is still null if the failure came before it was set.
			FilesUtility.delete(pathName);
			setError(1);
			Log.e(Cons.TAG,String.valueOf(e.getMessage()));
			return null;
		}
		// On success the same info is returned, so the callback knows which entry finished.
		return info;
	}
}
