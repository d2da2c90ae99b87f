/*
 * Uploads bitmaps one by one through PhotoUpload on a background thread and passes the list of
 * returned URLs to a listener. If a RoundProgressBar was set, onPreExecute shows it and starts a
 * timed thread that raises its value. onPostExecute then sets the bar to 100, holds it for a
 * second and hides it before calling the listener.
 */
package com.module.fileUpload.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elrebex.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadTask extends AsyncTask<String, Integer, String> {
	private Activity activity;
	private ProgressDialog pd;
	private long totalSize;
	private Bitmap[] bitmaps;
	private RoundProgressBar mRoundProgressBar; 
    private int progressCount = 0 ; 
    private String errMsg;
	/**
	 * Only successful uploads are added, so positions need not match bitmap indexes: with three
	 * bitmaps and the second failing, the list holds two URLs.
	 */
	List<String> urlList = new ArrayList<String>();
	
	private DidCallbackListener didCallbackListener;

	public interface DidCallbackListener {
		void callback(List<String> resultList);
	}
	
	/**
	 * The progress bar is optional; without setRoundProgressBar, no progress is shown and no
	 * toast appears.
	 */
	public PhotoUploadTask(Activity activity, Bitmap[] bitmaps, DidCallbackListener didCallbackListener) {
		this.activity = activity;
		this.bitmaps = bitmaps;
		this.didCallbackListener = didCallbackListener;
	}
	
	@Override  
    protected void onPreExecute() {
		if(mRoundProgressBar != null) {
			mRoundProgressBar.setVisibility(android.view.View.VISIBLE);
	          
	        Thread progressThread = new Thread(new Runnable() {  
	            @Override  
	            public void run() {  
	            	//进度线程一直执行
	                while (progressCount <= 90) {
	                	// Steps of 3 from 0 end at 93 after 31 steps, about 3.1 seconds.
	                	progressCount += 3;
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
    } 

	@Override
	protected String doInBackground(String... params) {
		PhotoUpload photoUpload = new PhotoUpload();
		for (int i = 0; i < bitmaps.length; i++) {
			// A null URL from uploadBitmap counts as a failure and is skipped, and the loop moves
			// on to the next bitmap.
			String url = photoUpload.uploadBitmap(activity, bitmaps[i]);
			if(url != null) {
				urlList.add(url);
			}
		}
		return null;
	}


	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);
		
		if(mRoundProgressBar != null) {
			mRoundProgressBar.setProgress(100);
			try {
				// Sleeps in place for one second before hiding the bar, so when a bar is set, the
				// listener below is called about a second later.
				Thread.sleep(1000);

			} catch (InterruptedException e) {

				e.printStackTrace();

			}
			mRoundProgressBar.setVisibility(android.view.View.INVISIBLE);
			
			if(errMsg != null) {
				Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
			}
		}
		
		didCallbackListener.callback(urlList);
	}

    @Override
    protected void onCancelled() {
    	System.out.println("cancel");
    }   
    
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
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
