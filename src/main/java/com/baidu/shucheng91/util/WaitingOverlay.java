/*
 * Shows a waiting indicator as its own application window over the current screen, and removes it
 * again. show picks one of three layouts by type, inflates it lazily and adds it with flags set by
 * focusable and fullScreen. hide removes whichever views exist and drops them, so the next show
 * inflates fresh ones, and both methods lock on the window manager. runWithWaiting shows the
 * default layout and then runs the task on a WaitingTask thread, whose completion message reaches
 * OverlayHandler, which calls hide.
 */
package com.baidu.shucheng91.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ActivityStack;
import com.nd.android.pandareaderlib.util.Logger;

public class WaitingOverlay {
	private Context context;
	
	private WindowManager windowManager;
	
	private boolean fullScreen;
	private boolean focusable;
	private boolean forceShow = false;
	
	private View waitingView;
	private View smallWaitingView;
	private View openBookWaitView;
	/**
	 * Created by the first runWithWaiting call and bound to that thread's looper; WaitingTask
	 * reads it directly to cancel and post hide messages.
	 */
	Handler handler;
	/**
	 * Label for the default layout only: zero or less keeps the layout's own text, and hide resets
	 * it, so it lasts for one show.
	 */
	private int messageResId;
	private boolean showing;
	
	public WaitingOverlay(Context context) {
		this.context = context;
		focusable = true;
		showing = false;
		
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
	


	public void runWithWaiting(Runnable task){
		if(task!=null){
			// Only the first call creates the handler, so that thread needs a looper, and later
			// hides run there even when a later call comes from another thread.
			if(handler==null){
				handler = new OverlayHandler(this);
			}
			// Shown before the thread starts, so the overlay is up before the task can finish and
			// post its hide.
			show(0);
			new WaitingTask(this, task).start();
		}
	}
	
	public void show(int type) {
		if(ActivityStack.isAppInForeground() || forceShow){//后台不弹窗
			try {
				synchronized (windowManager) {
					final boolean canFocus = this.focusable;
					// 256: layout in screen; 280 additionally makes the window non-focusable and non-touchable
					int flags = canFocus?256:280;
					
					WindowManager.LayoutParams params = null;
					
					// Type 1 is the small layout and 2 the open-book layout, which ignores
					// fullScreen and the message; any other value, such as 0 from runWithWaiting,
					// uses the default layout.
					switch(type){
					case 1:
						if(smallWaitingView==null){
							smallWaitingView = LayoutInflater.from(context).inflate(R.layout.small_waiting_layout, null);
						}
						params = new WindowManager.LayoutParams(
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.TYPE_APPLICATION,
								flags, PixelFormat.TRANSLUCENT
								);
						if(fullScreen){
							params = new WindowManager.LayoutParams(
									WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.TYPE_APPLICATION,
									296, PixelFormat.TRANSLUCENT
									);
						}
						AppUtils.hideNavigationIfNeeded(smallWaitingView);
						smallWaitingView.setVisibility(View.VISIBLE);
						windowManager.addView(smallWaitingView, params);
						break;
					case 2:
						if(openBookWaitView==null){
							openBookWaitView = LayoutInflater.from(context).inflate(R.layout.open_book_wait_layout, null);
						}
						params = new WindowManager.LayoutParams(
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.TYPE_APPLICATION,
								flags, PixelFormat.TRANSLUCENT
								);
						AppUtils.hideNavigationIfNeeded(openBookWaitView);
						openBookWaitView.setVisibility(View.VISIBLE);
						windowManager.addView(openBookWaitView, params);
						break;
					default:
						if(waitingView==null){
							waitingView = LayoutInflater.from(context).inflate(R.layout.waiting_layout, null);
						}
						if(messageResId > 0){
							TextView textView = (TextView) waitingView.findViewById(R.id.identify_label);
							textView.setText(messageResId);
						}
						params = new WindowManager.LayoutParams(
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.TYPE_APPLICATION,
								flags, PixelFormat.TRANSLUCENT
								);
						if(fullScreen){
							params = new WindowManager.LayoutParams(
									WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.TYPE_APPLICATION,
									296, PixelFormat.TRANSLUCENT
									);
						}
						AppUtils.hideNavigationIfNeeded(waitingView);
						waitingView.setVisibility(View.VISIBLE);
						windowManager.addView(waitingView, params);
						break;
					}
					// Reached only if addView did not throw; a failure is logged below and showing
					// keeps its old value.
					showing = true;
				}
			} catch (Throwable e) {
				Logger.logError(e);
			}
			// forceShow covers a single call: it is cleared whenever the gate passes, and if the
			// gate failed it was already false.
			forceShow = false;
		}
	}
	
	public void hide(){
		try {
			synchronized (windowManager) {
				if(messageResId > 0){
					messageResId = 0;
				}
				// Each view is removed in its own try, so a failure on one still lets the others
				// be removed and every reference be cleared.
				if(waitingView!=null){
					try {
						waitingView.setVisibility(View.INVISIBLE);
						windowManager.removeView(waitingView);//remove
					} catch (Exception e) {
						Logger.logException(e);
					}
					// Dropping the reference makes the next show inflate a new view, which also
					// brings back the layout's default label.
					waitingView = null;
				}
				if(smallWaitingView!=null){
					try {
						smallWaitingView.setVisibility(View.INVISIBLE);
						windowManager.removeView(smallWaitingView);//remove
					} catch (Exception e) {
						Logger.logException(e);
					}
					smallWaitingView = null;
				}
				if(openBookWaitView!=null){
					try {
						openBookWaitView.setVisibility(View.INVISIBLE);
						windowManager.removeView(openBookWaitView);//remove
					} catch (Exception e) {
						Logger.logException(e);
					}
					openBookWaitView = null;
				}
				showing = false;
				fullScreen = false;
			}
		} catch (Throwable t) {
			Logger.logError(t);
		}
	}
	
	/**
	 * Read on the next show; like the other setters it returns this, so settings can be chained
	 * before show.
	 */
	public WaitingOverlay setFocusable(boolean focusable) {
		this.focusable = focusable;
		return this;
	}
	
	public WaitingOverlay setMessageResId(int messageResId) {
		this.messageResId = messageResId;
		return this;
	}
	
	public boolean isShowing() {
		return showing;
	}
	
	public WaitingOverlay setForceShow(boolean forceShow){
		this.forceShow = forceShow;
		return this;
	}
	

}
