/*
 * Background task that copies a file bundled in the app's assets to a path on storage. When that
 * path ends in .zip, it also unpacks the file into the www folder.
 */
package com.elrebex.clientpack.task;

import android.content.Context;
import android.util.Log;

import com.base.task.ActivityCallback;
import com.base.task.AsyncTaskWithCallback;
import com.base.resource.UnzipUtil;
import com.elrebex.clientpack.json.ClientPackInfo;
import com.elrebex.clientpack.util.AssetsHelper;
import com.elrebex.clientpack.util.Cons;

public class CopyAssetFileTask extends AsyncTaskWithCallback<Context,Void,ClientPackInfo>{
	
	String assetPath;
	String targetPath;
	String wwwFolder = null;

	public CopyAssetFileTask(ActivityCallback callback, int tag, String assetPath,String targetPath,String wwwFolder) {
		super(callback, tag);
		this.targetPath = targetPath;
		this.assetPath = assetPath;
		this.wwwFolder = wwwFolder;
	}

	@Override
	protected ClientPackInfo doInBackground(Context... params) {
		Context context =params[0];
		try {
					Log.d(Cons.TAG, "Copy clientpack from:assets/"+
							assetPath+" to "+targetPath);
					AssetsHelper.copyAssetFile(context.getAssets(), assetPath,targetPath);
					// Only targets ending in .zip are unpacked; any other file stays where it was
					// copied.
					if(targetPath.endsWith(".zip")){
						new UnzipUtil().unZipFolder(targetPath, wwwFolder);
					}
			} catch (Exception e) {
				setError(1);
				e.printStackTrace();
			}
		return null;
	}

}
