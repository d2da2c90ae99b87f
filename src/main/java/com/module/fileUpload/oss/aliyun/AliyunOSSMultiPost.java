/*
 * Uploads several byte arrays to OSS on a background thread and hands each per-file OSSResult to a
 * listener once the batch has run. While the uploads run, a timed thread raises the progress bar.
 * onPostExecute then sets the bar to 100, hides it a second later and calls DidCallbackListener
 * with the results in upload order. Failures are carried inside each OSSResult rather than
 * stopping the batch.
 */
package com.module.fileUpload.oss.aliyun;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.elrebex.view.RoundProgressBar;
import com.module.fileUpload.oss.aliyun.entity.OSSResult;

import java.util.ArrayList;
import java.util.List;

public class AliyunOSSMultiPost extends AsyncTask<String, Integer, String> {
	private Context context;
	private ProgressDialog pd;
	private long totalSize;
	private byte[][] dataToUploads;
	private String[] files;
	private String[] contentTypes;
	private RoundProgressBar mRoundProgressBar; 
    private int progressCount = 0 ; 
    private String errMsg;
	/**
	 * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work ends, so the list is complete when it reaches the listener.
	 */
	List<OSSResult> resultList = new ArrayList<OSSResult>();
	
	private DidCallbackListener didCallbackListener;

	public interface DidCallbackListener {
		void callback(List<OSSResult> resultList);
	}
	
	/**
	 * mRoundProgressBar is not set here; setRoundProgressBar must be called before execute, or
	 * onPreExecute throws a NullPointerException.
	 */
	public AliyunOSSMultiPost(Context context, byte[][] dataToUploads, String[] files, 
			String[] contentTypes, DidCallbackListener didCallbackListener) {
		this.context = context;
		this.dataToUploads = dataToUploads;
		this.files = files;
		this.contentTypes = contentTypes;
		this.didCallbackListener = didCallbackListener;
	}
	
	@Override  
    protected void onPreExecute() {  
        mRoundProgressBar.setVisibility(android.view.View.VISIBLE);
          
        Thread progressThread = new Thread(new Runnable() {  
            @Override  
            public void run() {  
            	//进度线程一直执行
                while (progressCount <= 90) {  
                	// Steps of 3 from 0 end at 93 after 31 steps, about 3.1 seconds.
                	progressCount += 3 ;  
                    mRoundProgressBar.setProgress(progressCount); 
                    
                    try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }  
            }  
        }) ;   
        progressThread.start() ;  
    } 

	@Override
	protected String doInBackground(String... params) {
		// A new service is created for each run; index i of dataToUploads, files and contentTypes
		// describes one upload, so all three arrays must be at least as long as files.
		AliyunOSSService aliyunOSSService = new AliyunOSSService();
		for (int i = 0; i < files.length; i++) {
			OSSResult result = aliyunOSSService.syncUpload(dataToUploads[i],files[i], contentTypes[i]);
			// Every file is attempted and its result appended whatever the outcome, so the result
			// at position i belongs to files[i].
			resultList.add(result);
		}
		return null;
	}


	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);

		mRoundProgressBar.setProgress(100);
		// The bar shows 100 for one second, then hides, without holding up the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mRoundProgressBar.setVisibility(android.view.View.INVISIBLE);
			}
		}, 1000);
		
		if(errMsg != null) {
			Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
		}
		
		// The listener is called last, after the bar has been set to 100, and must be non-null.
		didCallbackListener.callback(resultList);
	}

    @Override
    protected void onCancelled() {
    	System.out.println("cancel");
    }   
    
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ProgressDialog getPd() {
		return pd;
	}

	public void setPd(ProgressDialog pd) {
		this.pd = pd;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public RoundProgressBar getRoundProgressBar() {
		return mRoundProgressBar;
	}

	public void setRoundProgressBar(RoundProgressBar mRoundProgressBar) {
		this.mRoundProgressBar = mRoundProgressBar;
	}
}
