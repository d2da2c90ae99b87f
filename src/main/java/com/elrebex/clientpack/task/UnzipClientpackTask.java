/*
 * Background task that unpacks a downloaded zip file into a target folder and reports the outcome
 * to the activity callback through its error flag.
 */
package com.elrebex.clientpack.task;

import com.base.task.ActivityCallback;
import com.base.task.AsyncTaskWithCallback;
import com.base.resource.UnzipUtil;
import com.elrebex.clientpack.util.FilesUtility;

public class UnzipClientpackTask extends AsyncTaskWithCallback<Void,Void,Void>{
	
	String zipFilePath=null;
	String targetUnzipFolder=null;
	public UnzipClientpackTask(ActivityCallback callback, int tag,String filepath,String targetPath) {
		super(callback, tag);
		this.zipFilePath=filepath;
		this.targetUnzipFolder=targetPath;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			new UnzipUtil().unZipFolder(this.zipFilePath, this.targetUnzipFolder);
		} catch (Exception e) {
			//any exception here delete the downloaded zip package
			FilesUtility.delete(this.zipFilePath);
			// The task result is null in every case, so error 1 is the only sign that unpacking
			// failed.
			setError(1);
			return null;
		}
		return null;
	}

}
