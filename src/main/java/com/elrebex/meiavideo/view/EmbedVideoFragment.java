/*
 * Plays one remote video in a fragment: the URLs come from the arguments, and a MediaPlayer is
 * built only once the SurfaceView's surface exists. The player prepares in the background. The
 * ready button sets playClicked, and playback starts when both that flag and mediaPlayerReady
 * hold, from whichever of ready or onPrepared comes second. While playing, a polling thread posts
 * to the main-thread handler, which moves the seek bar and the time labels; the same handler shows
 * the downloaded preview bitmap. Drags on the surface preview a seek, or change brightness or
 * volume, and the seek itself is applied when the finger lifts. When the surface goes away the
 * position is saved, and the next surface resumes from it.
 */
package com.elrebex.meiavideo.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrebex.hook.action.OpenPreviewVideoAction;
import com.elrebex.meiavideo.util.VideoUtil;
import com.syrano.eshop.R;

/**
 * Holds at most one MediaPlayer at a time in mMediaPlayer, and takes raw touches on the surface so
 * the gesture detector sees them.
 */
public class EmbedVideoFragment extends Fragment implements View.OnTouchListener {
	
	private final String TAG = "main";
	
	private SurfaceView sv;
	private RelativeLayout rl_mediaControler;
	private RelativeLayout rl_volume;
	private RelativeLayout iv_pre;
	
	private TextView mCurrentTime, mEndTime;
	private TextView tv_volume;
	private ImageView iv_volume;
	private ImageView iv_preview;
	
	private ImageButton btn_previous;
	private ImageButton btn_rew;
	private ImageButton btn_play;
	private ImageButton btn_ff;
	private ImageButton btn_next;
	private ImageButton btn_back, btn_ready, btn_start, btn_fit_to_width;
	
	private String urlParam;
	private String preImgUrl;
	
	private MediaPlayer mMediaPlayer;
	/**
	 * Position in ms saved by surfaceDestroyed; 0 means there is nothing to resume.
	 */
	private int currentPosition = 0;
	/**
	 * While true, setProgress and setDownloadProgress leave the bar untouched.
	 */
	private boolean mDragging = false;
	/**
	 * Set by ready, or by surfaceCreated when resuming, and cleared by initMediaPlayer; onPrepared
	 * starts playback only when it is true.
	 */
	private boolean playClicked = false;
	/**
	 * True only from onPrepared until the next initMediaPlayer; ready and onDestroy check it
	 * before calling start or stop.
	 */
	private boolean mediaPlayerReady;
	/**
	 * Last buffering percent from the player, 0..100, shown as secondary progress on the 0..1000
	 * bar.
	 */
	private int bufferPercent;
	
	private AudioManager mAudioManager;
	private GestureDetector mGestureDetector;
	/**
	 * Upper bound passed to the volume gesture, read once when the view is built.
	 */
	int mMaxVolume;
	
    /**
     * Handler message codes: a progress refresh from the polling thread, and a finished preview
     * download whose Bitmap travels in obj.
     */
    public final static int VIDEO_UPDATE_MSG = 1;
    public final static int IMG_DOWNLOAD_DONE_MSG = 2;
	
	private SeekBar seekBar;
	private View mLoadingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "EmbedVideoFragment onCreate");
	}
          
	/**
	 * Reads the URLs, binds the views, registers the listeners and starts the preview download;
	 * the player itself is only built later, by the surface callback.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
        Bundle bundle = getArguments();
  	
        // A missing video URL is only logged, and urlParam then stays null.
        if (bundle != null && bundle.getString(OpenPreviewVideoAction.JSON_VIDEO_URL) != null) { 
        	urlParam = bundle.getString(OpenPreviewVideoAction.JSON_VIDEO_URL); 
        } else{
        	Log.e(TAG, "Video URL can not be null");
        }
        if (bundle != null && bundle.getString(OpenPreviewVideoAction.JSON_VIDEO_PREIMG_URL) != null) { 
         	preImgUrl = bundle.getString(OpenPreviewVideoAction.JSON_VIDEO_PREIMG_URL);
        } 
        
        View layout = inflater.inflate(R.layout.fragment_video, container, false);
        
        seekBar = (SeekBar)layout.findViewById(R.id.mediacontroller_progress); 
        mLoadingView = layout.findViewById(R.id.video_loading); 
	    iv_pre = (RelativeLayout)layout.findViewById(R.id.iv_pre);
	    iv_preview = (ImageView)layout.findViewById(R.id.iv_preview);
       
        rl_mediaControler = (RelativeLayout)layout.findViewById(R.id.rl_mediaControler);
        rl_volume = (RelativeLayout)layout.findViewById(R.id.rl_volume);	      
        sv = (SurfaceView)layout.findViewById(R.id.sv);
        tv_volume = (TextView)layout.findViewById(R.id.tv_volume);
        iv_volume = (ImageView)layout.findViewById(R.id.iv_volume);
                     
        btn_previous = (ImageButton)layout.findViewById(R.id.btn_previous);
        btn_rew = (ImageButton)layout.findViewById(R.id.btn_rew);
        btn_play = (ImageButton)layout.findViewById(R.id.btn_play);
        btn_ff = (ImageButton)layout.findViewById(R.id.btn_ff);
        btn_next = (ImageButton)layout.findViewById(R.id.btn_next);
	    btn_start = (ImageButton)layout.findViewById(R.id.btn_start);
	    btn_fit_to_width = (ImageButton)layout.findViewById(R.id.btn_fit_to_width); 
        btn_back = (ImageButton)layout.findViewById(R.id.btn_back);
    	btn_ready = (ImageButton)layout.findViewById(R.id.btn_ready); 
        
        // The icons come from the platform's own drawables, looked up by name through
        // getRdrawable.
        btn_previous.setImageResource(getRdrawable("ic_media_previous"));
        btn_rew.setImageResource(getRdrawable("ic_media_rew"));
        btn_play.setImageResource(getRdrawable("ic_media_play"));
        btn_ff.setImageResource(getRdrawable("ic_media_ff"));
        btn_next.setImageResource(getRdrawable("ic_media_next"));
         
	    btn_start.setOnClickListener(click);
	    btn_fit_to_width.setOnClickListener(click);
        btn_back.setOnClickListener(click);
    	btn_ready.setOnClickListener(click);
        btn_previous.setOnClickListener(click);
        btn_rew.setOnClickListener(click);
        btn_play.setOnClickListener(click);
        btn_ff.setOnClickListener(click);
        btn_next.setOnClickListener(click);
	    
	    mEndTime = (TextView)rl_mediaControler.findViewById(R.id.time);
	    mCurrentTime = (TextView)rl_mediaControler.findViewById(R.id.time_current);
	    
	    // This callback is what calls initMediaPlayer once the surface exists.
	    sv.getHolder().addCallback(callback);
	    sv.setOnClickListener(click);
	    sv.setOnTouchListener(this);
	    
	    seekBar.setOnSeekBarChangeListener(change);
	   
	    sv.setOnClickListener(click); 
	    
	    // The cover stays up and the spinner stays hidden until ready is pressed.
	    initPreviewImg(preImgUrl);
	    initPreview();
	      
	    mGestureDetector = getGestureDetector(getActivity());
	    mAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
	    mMaxVolume = mAudioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC); 
	    
	    return layout;
	}
	
	/**
	 * Stops and releases only while playing; a paused or preparing player is left as it is.
	 */
	protected void stop() {
		if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			btn_play.setEnabled(true);
		}
	}
	
    protected void previous(){
    }
    
    /**
     * Needs a player. Seeks 50 ms back and syncs the bar: at 1200 ms it seeks to 1150.
     */
    protected void rew(){
	   	 int pos = mMediaPlayer.getCurrentPosition();
	   	 pos -= 50;
	   	 mMediaPlayer.seekTo(pos);
	   	 setVideoProgress(pos);
    }
    
    public void setVideoProgress(int pos){
    	// The bar runs 0..1000 (per mille of the duration), like setProgress.
    	int duration = mMediaPlayer.getDuration();
    	if (duration > 0) {
    		// For example, pos 30000 with a duration of 120000 gives 250.
    		seekBar.setProgress((int) (1000L * pos / duration));
    	}
    }
    
    /**
     * Same as rew, but 50 ms forward.
     */
    protected void ff(){
	   	 int pos = mMediaPlayer.getCurrentPosition();
	   	 pos += 50;
	   	 mMediaPlayer.seekTo(pos);  	 
	   	 setVideoProgress(pos);
    }
    
    protected void next(){
    }
    
	/**
	 * Toggles: a playing player is paused, and any other is started. The button icon shows the
	 * next action, and nothing happens before a player exists.
	 */
	protected void play(){
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()){			    
				btn_play.setImageResource(getRdrawable("ic_media_play"));
	            mMediaPlayer.pause();
			}else if (mMediaPlayer.isPlaying() == false){
	             btn_play.setImageResource(getRdrawable("ic_media_pause"));
				 mMediaPlayer.start();
			}
		}
	}
 
	//Play video from position
	public void play(final int msec) {
		// Seeks first and then toggles, so a player that was already playing ends up paused at
		// msec.
		mMediaPlayer.seekTo(msec); 
		play();
	}
	
	/**
	 * Builds a new player for urlParam on the current surface and starts background preparation;
	 * the prepared, buffering and seek listeners drive the UI. Called from surfaceCreated and
	 * playByUrl.
	 */
	protected void initMediaPlayer(){

       final String path = urlParam;
       
       try {
    	   // A player from an earlier surface or URL is released before it is replaced.
    	   if (mMediaPlayer != null) {
    		   mMediaPlayer.release();
    	   }
    	   mMediaPlayer = new MediaPlayer();
           // set audio stream
           mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
           mMediaPlayer.setDataSource(path); 
           mMediaPlayer.setDisplay(sv.getHolder()); 
           		
    	   Log.i(TAG, "\ufffd\ufffd\u02bc\u05f0\ufffd\ufffd");
    	   
    	   // Both flags are reset, so a new load waits for onPrepared and for a new ready press,
    	   // unless surfaceCreated sets playClicked to resume.
    	   mediaPlayerReady = false; 
    	   playClicked = false;
    	   
           mMediaPlayer.prepareAsync();  
           
           mMediaPlayer.setLooping(true);

           mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

           @Override
	       public void onPrepared(MediaPlayer mp) {
	        
		    Log.i(TAG, "\u05f0\ufffd\ufffd\ufffd\ufffd\ufffd");
		    mediaPlayerReady = true;
            mLoadingView.setVisibility(View.GONE);
            setProgress();
             
            // Starts only if ready was already pressed or a resume is pending; otherwise the icon
            // shows play and playback waits for ready.
            if (playClicked){
                mMediaPlayer.start();   
            }
            
            btn_play.setImageResource(getRdrawable(playClicked ? "ic_media_pause" : "ic_media_play"));
            // The seek bar max is set to 1000 to match the per-mille scale used in setProgress.
            // A position saved when the surface went away is resumed here, once prepared.
            mMediaPlayer.seekTo(currentPosition);
            currentPosition = 0;
	        seekBar.setMax(1000); 
	        
	        // Polls every 500 ms and posts to the main-thread handler, since setProgress touches
	        // views. The loop ends once this player is replaced, released or set to null.
	        new Thread(){          
	            @Override  
	            public void run(){  
	                try {
                        while (mp == mMediaPlayer) {
                            if (mp.isPlaying()) {  	                    
    	                        handler.sendEmptyMessage(VIDEO_UPDATE_MSG); 
    	                    }
                            sleep(500);
                        }
	                    } catch (Exception e) {
		                    e.printStackTrace();
	                    } 
                }
            }.start(); 	       	      
		}
		
	  });
	  
	  mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
         
	    @Override  
	    public void onCompletion(MediaPlayer mp) {
	    }
	  });
	  
	  mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

	    @Override
	    public boolean onError(MediaPlayer mp, int what, int extra) {
	       return false;
	    }
	  });
	  
	  mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

	    @Override
	    public void onBufferingUpdate(MediaPlayer mp, int percent) {
	    	bufferPercent = percent;
	    	setDownloadProgress();
	    }
	  });
	  
	  mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

	    @Override
	    public void onSeekComplete(MediaPlayer mp) {
	        // Hides the spinner that onStopTrackingTouch shows when a seek from the bar begins.
	        mLoadingView.setVisibility(View.GONE); 
	    }
     });
	  
   	} catch (Exception e) {
      	 e.printStackTrace();
      	 mMediaPlayer.release();
      	 mMediaPlayer = null;
      	 // The field and the flag are cleared so that the other methods see no player.
      	 mediaPlayerReady = false;
   	}
	    
	}

	/**
	 * Seeks to 0 while playing; otherwise play(0) seeks and then starts, because the toggle starts
	 * a player that is not playing.
	 */
	protected void replay() {
    	 if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
    		mMediaPlayer.seekTo(0); 
    	 } else { 
    		 play(0); 
    	 } 
	}

	/**
	 * Toggles without changing the icon: a player that is not playing is started, and a playing
	 * one is paused.
	 */
	protected void pause() {
		if ((mMediaPlayer != null) && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start(); 
		}else if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) { 
			mMediaPlayer.pause();
		}
	}

    /**
     * Hides the controls, and hides the navigation bar only in landscape; used by the auto-hide
     * runnable and by taps on the surface.
     */
    private void hideVideoController(){

        rl_mediaControler.setVisibility(View.GONE);
        if(VideoUtil.isScreenLandscape(getActivity())){
        	VideoUtil.hideNavigationBar(getActivity());
        }
    	    	
    }
    
    @Override
    public void onDestroy(){
    	// Cancels any pending auto-hide so it cannot run after teardown.
    	handler.removeCallbacks(run);
        // No player before the surface was created; a preparing one cannot be stopped.
        if (mMediaPlayer != null) {
            if (mediaPlayerReady) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    	super.onDestroy();
    }
    
    /**
     * Looks the name up in the platform package "android", not in the app's resources; an unknown
     * name gives 0.
     */
    public int getRdrawable(String name) {
    	return Resources.getSystem().getIdentifier(name, "drawable", "android");
    }
   
    /**
     * Maps the position onto the 0..1000 bar, so 45000 ms of 180000 gives 250, and writes the time
     * labels. Returns the position in ms, or 0 when there is no player or while dragging.
     */
    private int setProgress() {
        if (mMediaPlayer == null || mDragging) {
            return 0;
        }
        int position = mMediaPlayer.getCurrentPosition();
        int duration = mMediaPlayer.getDuration();
        if (seekBar != null) {
            // A duration that is not positive leaves the bar alone, so there is no division by
            // zero; the labels are still written.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress( (int) pos);
            }
        }

        if (mEndTime != null)
            mEndTime.setText("/"+VideoUtil.stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(VideoUtil.stringForTime(position));

        return position;
    }
    
    private void setDownloadProgress() {
        if (mMediaPlayer == null || mDragging) {
            return;
        }
        if (seekBar != null) {
            // The percent times 10 fits the 0..1000 bar: 37% becomes 370.
            seekBar.setSecondaryProgress(bufferPercent*10);

        }
      
    }
    
    /**
     * In landscape it goes back to portrait and restores the fit-to-width button and the
     * navigation bar. In portrait it finishes the host activity, and any other orientation value
     * does nothing.
     */
    private void back(){    
        Configuration mConfiguration = getResources().getConfiguration(); 
        int ori = mConfiguration.orientation; 
                
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	btn_fit_to_width.setVisibility(View.VISIBLE);
        	
        	VideoUtil.showNavigationBar(getActivity());
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
        	getActivity().finish();
        } 
    }
    
    /**
     * Shared by the surface and the buttons and dispatched on view id; an id without a case does
     * nothing.
     */
    private View.OnClickListener click = new View.OnClickListener() {
    	
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.sv:
				
				 // A tap toggles the controls. Showing them restarts the 8-second auto-hide, and
				 // the old callback is removed first so that repeated taps queue only one.
				 if (rl_mediaControler.getVisibility() == View.VISIBLE){
		        	    hideVideoController();
		         }else{
		        	 rl_mediaControler.setVisibility(View.VISIBLE);
		        	 handler.removeCallbacks(run);
		        	 handler.postDelayed(run, 8000);
		         }
		
				break;
			case R.id.btn_ready: 
				ready();  
				break;
			case R.id.btn_back: 
				back();  
				break;
			case R.id.btn_previous: 
				previous(); 
				break;
			case R.id.btn_rew: 
				rew(); 
				break;
			case R.id.btn_ff: 
				ff(); 
				break;
			case R.id.btn_next: 
				next(); 
				break;
			case R.id.btn_play: 
				play(); 
				break;
			case R.id.btn_fit_to_width: 
				fitToWidth();  
				break;
    
			}
		}
	};
	
    
	/**
	 * Bound to the looper of the thread that builds the fragment, so both background threads route
	 * their view updates through it.
	 */
	private Handler handler = new Handler(){
        
		@Override 
		public void handleMessage(Message msg) {  
			if(msg != null){
				switch (msg.what) {
				case VIDEO_UPDATE_MSG:
					setProgress();		
					break;
				case IMG_DOWNLOAD_DONE_MSG:
					Bitmap b = (Bitmap)msg.obj;			 
					iv_preview.setImageBitmap(b);
					break;
					
				}
			}
			super.handleMessage(msg); 
		} 
	};
	
	/**
	 * Auto-hide task posted by ready and by taps on the surface, and removed in onDestroy.
	 */
	private Runnable run = new Runnable(){
        
		@Override
		public void run() {
			hideVideoController();	
		}
		
	};
	
	 
	/**
	 * Skips a null or empty URL. Otherwise it downloads the bitmap off the main thread and hands
	 * it to the handler; a failed download is only printed.
	 */
	public void initPreviewImg(final String url){
		if(url != null && url.length() > 0){
			new Thread(){  
		        
				@Override  
				public void run(){  
					try { 
						Bitmap bitmap = VideoUtil.getHttpBitmap(url);
						
						Message msg = new Message();
						msg.what = IMG_DOWNLOAD_DONE_MSG;
						msg.obj = bitmap;
						handler.sendMessage(msg);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start(); 
		}
	}
	
	/**
	 * The cover's visibility is what fitToWidth and the gesture code test to tell whether playback
	 * has been requested.
	 */
	public void initPreview(){
		mLoadingView.setVisibility(View.GONE);
		iv_pre.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the cover and starts at once if the player is prepared. Otherwise it shows the spinner
	 * and leaves playClicked for onPrepared to act on, and in both cases the controls hide after 8
	 * s.
	 */
	public void ready(){
	    handler.postDelayed(run, 8000);
    	playClicked = true;
    	iv_pre.setVisibility(View.GONE);
    	if(mediaPlayerReady){
    		mMediaPlayer.start();
    		btn_play.setImageResource(getRdrawable("ic_media_pause"));
    	}else{
    		mLoadingView.setVisibility(View.VISIBLE);
    	}
    	
	}
	
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	    	Log.i(TAG, "SurfaceHolder \ufffd\ufffd\ufffd\ufffd\ufffd");
	        // Saves the position only while playing, so a paused video resumes from 0. The stopped
	        // player is released by the next initMediaPlayer.
	        if (mMediaPlayer != null&& mMediaPlayer.isPlaying()) {
	          currentPosition = mMediaPlayer.getCurrentPosition();
	          mMediaPlayer.stop();
	        }

	    }

	    @Override
	    public void surfaceCreated(SurfaceHolder holder) {
	    	Log.i(TAG, "SurfaceHolder \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	        initMediaPlayer();
	        // A position of 0 means nothing was saved. A saved one means it was playing: onPrepared
	        // seeks there and starts again, then clears it so the next surface starts fresh.
	        if (currentPosition > 0) {
	            // This runs after initMediaPlayer has returned, yet still before onPrepared,
	            // because the prepared callback is delivered through the main looper.
	            playClicked = true;
	        }
	    }

	    @Override
	    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    	Log.i(TAG, "SurfaceHolder \ufffd\ufffd\u0421\ufffd\ufffd\ufffd\u0131\ufffd");
	    }
	};
	
	private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {

	    public void onStartTrackingTouch(SeekBar bar) {
	    }

	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    }

	    public void onStopTrackingTouch(SeekBar bar) {
	        int pos = bar.getProgress();
	        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            {
	        	  // Turns the bar's progress back into ms, so 250 with a duration of 180000 gives
	        	  // 45000. It seeks only while playing, and the spinner stays up until
	        	  // onSeekComplete.
	        	  int duration = mMediaPlayer.getDuration();
                  long newpos = ((long) duration * pos) / 1000;
                  mMediaPlayer.seekTo( (int) newpos);
                  mLoadingView.setVisibility(View.VISIBLE);
            }
	    }
	};
    
	/**
	 * If the cover is still up, playback is started through ready before the switch to landscape.
	 */
	protected void fitToWidth(){
		if(iv_pre.getVisibility() == View.VISIBLE){
    		ready();
    	}
		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		btn_fit_to_width.setVisibility(View.GONE);
    	VideoUtil.hideNavigationBar(getActivity());
	}
	
	/**
	 * Horizontal drag in raw pixels since the last onDown, shared by setVideoPos, onDown and
	 * onTouch.
	 */
	float distanceXY = 0;
	/**
	 * Only displays the target: the icon follows the sign of the drag, and the shown time is
	 * clamped to 0..duration, so -500 shows 0. The actual seek is made by onTouch on lift, using
	 * distanceXY.
	 */
	public void setVideoPos(MotionEvent e1, MotionEvent e2){
  		int duration = mMediaPlayer.getDuration();
  		  		
  		distanceXY = e2.getRawX() - e1.getRawX();
  		
  		if(distanceXY > 0){
  			iv_volume.setBackgroundResource(R.drawable.media_seek_forward);
  		}else{
  			iv_volume.setBackgroundResource(R.drawable.media_seek_pre);
  		}
  		
  		// horizontal drag distance maps to a seek offset of 1000/3 ms per pixel
  		int target = mMediaPlayer.getCurrentPosition() + (int)(distanceXY * 1000 / VideoUtil.VIDEO_INTERVAL);
  		
  		if(target <= 0){
  			target = 0;
  		}else if(target >= duration){
  			target = duration;
  		}
  		
  		tv_volume.setText(VideoUtil.stringForTime(target)+"/"+VideoUtil.stringForTime(duration));
	}
	
	/**
	 * Set by onDown and cleared on ACTION_UP, so a lift seeks only after a gesture has begun.
	 */
	boolean gestureStart = false;
	/**
	 * Horizontal drags preview a seek. Vertical drags change brightness on the right side and
	 * volume on the left. Neither reacts while the cover is shown.
	 */
	public GestureDetector getGestureDetector(final Activity ctx) {
	    return new GestureDetector(ctx,
	            new GestureDetector.SimpleOnGestureListener() {
	        float distance = 0;
	        int orientation = -1;      	
       
	        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        	
	        	Log.d(TAG, "====e2-e1:"+(e2.getRawY() - e1.getRawY()));
	        	
        		// The direction is fixed by the first scroll event and kept until the next onDown,
        		// so a drag that drifts keeps its mode.
        		if(orientation == -1){
        			orientation = VideoUtil.gestureOrientation(e2.getRawX() - e1.getRawX(), e2.getRawY() - e1.getRawY());
        		} 
        		
        		if(iv_pre.getVisibility() != View.VISIBLE){
        			rl_volume.setVisibility(View.VISIBLE); 

			        if (orientation == VideoUtil.SCROLL_LR){
			        	setVideoPos(e1, e2);		   
			        }else if(orientation == VideoUtil.SCROLL_UPDOWN){   
			        	// Vertical deltas add up in distance until their size reaches
			        	// VideoUtil.INTERVAL; then one brightness or volume step is applied and
			        	// the sum starts again from 0.
			        	if (Math.abs(distance) >= VideoUtil.INTERVAL){
			        		if(VideoUtil.isRightSide(e1, e2, ctx)){
			        			iv_volume.setBackgroundResource(R.drawable.brightness);
			        			VideoUtil.setScreenBrightness(ctx, tv_volume, distance);
			        		}else{
			        			iv_volume.setBackgroundResource(R.drawable.volume);
			        			int currentValue = 	mAudioManager.getStreamVolume (AudioManager.STREAM_MUSIC); 
			        			int vol = VideoUtil.getVolumeValue(tv_volume, distance, currentValue, mMaxVolume);
			        			mAudioManager.setStreamVolume (AudioManager.STREAM_MUSIC, vol, 0);	        			
			        		}
	                    distance = 0;
			        	}else{
			        	 distance += distanceY;
			        	}      
			        }
			        
        		}
	            return super.onScroll(e1, e2, distanceX, distanceY);
	        }
	        
	        public boolean onDown(MotionEvent e) {
	            // Resets all per-gesture state, so each new touch picks its direction again.
	            distance = 0;
	            distanceXY = 0;
	            orientation = -1;
	            gestureStart = true;
	            return super.onDown(e);
	        }
	        
	    });
	   
	}
	
	public void setVolume(){
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Every event goes to the detector, and returning false lets the surface's own click
		// handling run as well.
		mGestureDetector.onTouchEvent(event);	
		
    	if(event.getAction() == MotionEvent.ACTION_UP){
    		rl_volume.setVisibility(View.INVISIBLE);  
    		
    		// in order to seek 
    		if (gestureStart && Math.abs(distanceXY) >= VideoUtil.VIDEO_INTERVAL){
    			int target = mMediaPlayer.getCurrentPosition() + (int)(distanceXY * 1000 / VideoUtil.VIDEO_INTERVAL);
    			
    			mMediaPlayer.seekTo(target); 
    		}
    		gestureStart = false;
    	}
    	 
    	return false;
	}

	public void playByUrl(String url){
		try {
			// The old player is reset before a new one is built for the given URL; initMediaPlayer
			// releases it and replaces the field.
			mMediaPlayer.reset();
		    
		    // Shows the cover again; because initMediaPlayer clears playClicked, the new video
		    // waits for ready before it plays.
		    initPreview();
		    urlParam = url;
		    initMediaPlayer();	

		} catch (Exception e) { 
			e.printStackTrace();
		}
		
	}
 

}
