/*
 * Static coordinator for the eye-strain reminder. startWorker runs a ReminderScheduler on a new
 * thread, which reads the chosen interval index and, when a reading screen is on top, arms a
 * one-shot Timer. When that fires on a reading screen, ReminderTask posts message 0 to uiHandler,
 * which calls launchEyestrainActivity on the handler's thread. The timer, the timerActive flag and
 * the worker reference are static state shared by the calling, worker and timer threads.
 */
package com.baidu.shucheng91.bookread;

import android.content.Intent;
import android.os.Handler;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.ref.SoftReference;
import java.util.Timer;

public class EyestrainManager {
    
    /**
     * Set true when a timer is armed and false by stopTimer; ReminderTask launches only while it
     * is true.
     */
    public static boolean timerActive = false;
    
    protected static boolean suspended = false;
    
    private static boolean disabled = false;

    /**
     * Indexed by the saved interval setting: index 0 holds -1, which makes ReminderScheduler stop
     * the timer, while index 2, for example, arms a 900000 ms delay.
     */
    public final static long[] reminderIntervals = { -1, /* default, for turned-off, i.e., disabled */
        300000L /* 5 mins */, 900000L /* 15 mins */, 1800000L/* 30 mins */, 2700000L/* 45 mins */, 3600000L/* 60 mins */};
    
    public final static long[] checkIntervals = { -1L, 30000L/* 30 secs */, 60000L/* 1 min */,
        180000L/* 3 mins */, 300000L/* 5 mins */, 600000L/* 10 mins */};
    
    /**
     * Non-null only while a reminder is armed; ReminderScheduler creates one only when this is
     * null, so repeated passes don't stack timers.
     */
    static Timer timer;
    
    /**
     * The first worker thread is created but not started; startWorker replaces it with a started
     * one.
     */
    private static SoftReference<Thread> workerRef = new SoftReference<Thread>(createWorkerThread());
    
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first initializes this class and delivers launches there.
     */
    static Handler uiHandler = new EyestrainMessageHandler();
    
    private static Thread createWorkerThread() {
        return new Thread(new ReminderScheduler());
    }
    
    /**
     * Starts a fresh scheduling pass unless one is still running; a RUNNING thread is left
     * untouched.
     */
    public static void startWorker() {
        // The garbage collector may have cleared the soft reference, giving null; then a fresh
        // worker is created and started.
        Thread t = workerRef.get();
        
        if (t == null) {
            workerRef = new SoftReference<Thread>(createWorkerThread());
            workerRef.get().start();
        } else {
            switch (t.getState()) {                
                // NEW is the unstarted initial worker and TERMINATED a finished pass; both are
                // replaced because a Thread can be started only once.
                case NEW:
                case TERMINATED:
                    workerRef.clear();
                    workerRef = new SoftReference<Thread>(createWorkerThread());
                    workerRef.get().start();
                    break;
                // RUNNABLE, BLOCKED or WAITING means a pass is still in progress.
                default:
                    // Worker thread not finished yet, do nothing.
                    break;
            }
        }
    }


    public static void stopTimer() {
        
        if (timer != null) {
            // Cleared before cancel so a ReminderTask that is already running sees false and skips
            // the launch.
            timerActive = false;
            timer.cancel();
            // Nulled so the next scheduler pass builds a new Timer, since a cancelled Timer cannot
            // schedule again.
            timer = null;
        }
        
        Logger.log("-- clean timer --");                
    }    
    
    public static void launchEyestrainActivity() {
        // Uses the top activity as the context so the reminder opens over the current screen; if
        // the stack is empty, nothing happens.
        BaseActivity act = ActivityStack.getInstance().getTopActivity();
        if (act != null) {
            Intent i = new Intent(act, EyestrainActivity.class);
            act.startActivity(i);
        }
    }
    
    public static boolean isSuspended() {
        return suspended;
    }
    
    public static void setSuspended(boolean suspended) {
        EyestrainManager.suspended = suspended;
    }
    
    public static boolean isDisabled() {
        return disabled;
    }
    
    /**
     * Set to true by the listen button's click handler.
     */
    public static void setDisabled(boolean disabled) {
        EyestrainManager.disabled = disabled;
    }
    
    /**
     * Check if the current screen is one of the suitable screen to start
     * eye-strain protection activity to avoid annoying the user.
     * @return <code>true</code> if the corresponding screen is open,
     *  <code>false</code> otherwise.
     */
    public static boolean isReadingScreen() {
        boolean readingScreen = false;
        BaseActivity act = ActivityStack.getInstance().getTopActivity();
        if (act != null) {
            ActivityType type = act.getActivityType();
            if (type != null) {
                // ro_chapter counts only when the activity is not a TROChapterActivity; any other
                // type, or a null type, yields false.
                if (type == ActivityType.text_view ||
                        type == ActivityType.ndz_chapter ||
                        type == ActivityType.text_chapter ||
                        (type == ActivityType.ro_chapter && 
                                !(act instanceof TROChapterActivity)) ||
                        type == ActivityType.magazine ||
                        type == ActivityType.magazine_online ||
                        type == ActivityType.ndbtype1 ||
                        type == ActivityType.ndbtype1_online ||
                        type == ActivityType.html_viewer ||
                        type == ActivityType.comic ||
                        type == ActivityType.cartoon_online ||
                        type == ActivityType.view_image ||
                        type == ActivityType.vip_image ||
                        type == ActivityType.vip_book_chapter ||
                        type == ActivityType.chm_index2 ||
                        type == ActivityType.chm_viewer2 ||
                        type == ActivityType.epub_info ||
                        type == ActivityType.umd_cartoon_browser ||
                        type == ActivityType.image_browser  ||
                        type == ActivityType.pdf_viewer ||
                        type == ActivityType.pdf_info
                        ) {
                    readingScreen = true;
                }                
            }
        }
        
        return readingScreen;
    }
    
    public static long getIntervalMs(int position) {
        // Expects a position from 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
        return reminderIntervals[position];
    }
}
