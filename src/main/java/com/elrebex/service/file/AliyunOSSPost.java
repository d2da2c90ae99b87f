/*
 * Uploads a batch of byte arrays through AliyunOSSService as an AsyncTask, while a timed thread,
 * not real upload progress, advances a RoundProgressBar. onPreExecute shows the bar and starts
 * that thread. doInBackground uploads each file in order, then on success stores the first two
 * URLs and calls back into the WebView's JavaScript. onPostExecute fills the bar to 100, hides it
 * a second later and shows errMsg if an upload failed.
 */
package com.elrebex.service.file;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;
import com.elrebex.view.RoundProgressBar;

public class AliyunOSSPost extends AsyncTask<String, Integer, String> {
	private Context context;
	private ProgressDialog pd;
	private long totalSize;
	private AliyunOSSService aliyunOSSService;
	/**
	 * files, filePaths and formats are parallel arrays read at the same index, so filePaths and
	 * formats must be at least as long as files.
	 */
	private byte[][] files;
	private String[] filePaths;
	private String[] formats;
	private String[] urls;
	private NameValueStore tstore;
	private String handleType;
	private String callbackJS;
	private WebView webView;
	private RoundProgressBar mRoundProgressBar; 
    private int progressCount = 0 ; 
    /**
     * Set by doInBackground on the first failed upload; when non-null, onPostExecute shows it as a
     * toast.
     */
    String errMsg;

	public AliyunOSSPost(Context context, AliyunOSSService aliyunOSSService, byte[][] files,
			String[] filePaths, String[] formats, NameValueStore tstore, String  handleType,
			String callbackJS, WebView webView, RoundProgressBar  mRoundProgressBar) {
		this.context = context;
		this.aliyunOSSService = aliyunOSSService;
		this.files = files;
		this.filePaths = filePaths;
		this.formats = formats;
		this.tstore = tstore;
		this.handleType = handleType;
		this.callbackJS = callbackJS;
		this.webView = webView;
		this.mRoundProgressBar = mRoundProgressBar;
	}
	
	@Override  
    protected void onPreExecute() {  
        mRoundProgressBar.setVisibility(android.view.View.VISIBLE);
          
        Thread progressThread = new Thread(new Runnable() {  
            @Override  
            public void run() {  
            	//进度线程一直执行
                while (progressCount <= 90) {  
                	progressCount += 5 ;  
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
		urls = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			try {
				// Each upload returns a pair: index 0 holds the URL on success, and index 1 holds
				// the error message when index 0 is null.
				String[] resultInfos = aliyunOSSService.syncUpload(files[i],
						filePaths[i], formats[i]);
				if (resultInfos[0] != null) {
					urls[i] = resultInfos[0];
				} else {
					errMsg = resultInfos[1];
					// The first failure ends the loop, so later files are not uploaded and neither
					// the store nor the JavaScript callback is touched.
					return errMsg;
				}
			} catch (Exception e) {
				errMsg = e.getMessage();
				return errMsg;
			}
		}
		// Index 0 is taken as the capture image and index 1 as the thumbnail, so at least two
		// files are expected.
		String captureUrl = urls[0];
		String thumbUrl = urls[1];

		// Only the myFace handle type, matched without regard to case, records the URLs in the
		// shared store.
		if ("myFace".equalsIgnoreCase(handleType)) {
			
			tstore.setAttribute("myFaceCaptureURL", captureUrl);
			tstore.setAttribute("myFaceThumbURL", thumbUrl);
		}

		// An empty callback name or the literal string "null" counts as no callback.
		if (callbackJS != null && !callbackJS.equals("")
				&& !callbackJS.equals("null")) {
			// With callback "done" this builds javascript:done("captureUrl","thumbUrl"); the URLs
			// are inserted unescaped inside double quotes. The page is called from the UI thread.
			String str = "javascript:" + callbackJS + "(\"" + captureUrl
					+ "\",\"" + thumbUrl + "\")";
			
			HookURLAction.loadUrlInMainThread(webView, str);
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
	}

    @Override
    protected void onCancelled() {
    	System.out.println("cancel");
    	// AsyncTask runs onCancelled instead of onPostExecute after a cancel, so the bar is hidden
    	// here.
    	mRoundProgressBar.setVisibility(android.view.View.INVISIBLE);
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

	public AliyunOSSService getAliyunOSSService() {
		return aliyunOSSService;
	}

	public void setAliyunOSSService(AliyunOSSService aliyunOSSService) {
		this.aliyunOSSService = aliyunOSSService;
	}

	public byte[][] getFiles() {
		return files;
	}

	public void setFiles(byte[][] files) {
		this.files = files;
	}

	public String[] getFilePaths() {
		return filePaths;
	}

	public void setFilePaths(String[] filePaths) {
		this.filePaths = filePaths;
	}

	public String[] getFormats() {
		return formats;
	}

	public void setFormats(String[] formats) {
		this.formats = formats;
	}

}
