/*
 * Static helpers for views: seek bar styling and touch handling, number highlighting in text,
 * moving children between frames, cursor placement, and reflective access to private Android view
 * fields. The reflective helpers here catch every exception, so on a platform where a field or
 * method is absent they leave the view's state unchanged.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

	/**
	 * The DRAWN flag value that getDrawnFlag reads once. A value of 0 means it has not been read
	 * yet, so a failed read is tried again on the next call.
	 */
	private static int cachedDrawnFlag;
	
	/**
	 * Installs a SeekBarTouchListener, so touches near either end redraw the progress; a null bar
	 * is ignored.
	 */
	public static void attachSeekBarTouch(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
		if (seekBar != null) {
			seekBar.setOnTouchListener(new SeekBarTouchListener(seekBar));
		}
	}
	
	/**
	 * Takes the red1 color resource from the application context. The context argument is only
	 * passed on for the null check in the overload below.
	 */
	public static SpannableString highlightNumbers(Context context, CharSequence text) {
		int color = ApplicationInit.appContext.getResources().getColor(R.color.red1);
		return highlightNumbers(context, text, color);
	}
	
	/**
	 * Returns null when context is null or text is empty; otherwise it returns a copy of text with
	 * each match spanned in the given color.
	 */
	public static SpannableString highlightNumbers(Context context, CharSequence text, int foregroundColor) {
		SpannableString ss = null;
		if (context != null && !TextUtils.isEmpty(text)) {
			ss = new SpannableString(text);
			// Matches integers with an optional leading minus: in "page 12 of -3, 1.5" spans cover
			// "12", "-3", "1" and "5".
			Pattern pattern = Pattern.compile("-?\\d+");
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				ss.setSpan(new ForegroundColorSpan(foregroundColor), matcher.start(), matcher.end(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}
	
	public static void refreshProgressBar(ProgressBar progressBar) {
		if (progressBar != null) {
			try {
				final int progress = progressBar.getProgress();
				// Calls the private ProgressBar.refreshProgress with the progress layer id and the
				// current value, which redraws that layer at its present level. If the method is
				// absent, the exception is swallowed and nothing happens.
				Method method = ProgressBar.class.getDeclaredMethod("refreshProgress", int.class, int.class, boolean.class);
				if (method != null) {
					method.setAccessible(true);
					method.invoke(progressBar, android.R.id.progress, progress, false);
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static void setUserSeekable(AbsSeekBar seekBar, boolean p) {
		if (seekBar != null) {
			try {
				// Sets AbsSeekBar's private mIsUserSeekable field to p; any reflection failure
				// leaves the field unchanged.
				Field mIsUserSeekable = AbsSeekBar.class.getDeclaredField("mIsUserSeekable");
				if (mIsUserSeekable != null) {
					mIsUserSeekable.setAccessible(true);
					mIsUserSeekable.setBoolean(seekBar, p);
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static void styleSeekBar(SeekBar seekBar, Drawable progressDrawable, int thumbResId) {
		if (seekBar != null) {
			// Padding is captured before the drawables are replaced and written back at the end,
			// so the swaps cannot leave the bar with different padding.
			Rect padding = new Rect(seekBar.getPaddingLeft(), seekBar.getPaddingTop(), 
					seekBar.getPaddingRight(), seekBar.getPaddingBottom());
			if (!BitmapUtils.isDrawableNullOrRecycled(progressDrawable)) {
				// The new progress drawable takes over the old one's bounds, so it is drawn in the
				// same area before the next layout.
				Rect bounds = seekBar.getProgressDrawable().getBounds();
				progressDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
				seekBar.setProgressDrawable(progressDrawable);
			}
			// A resource id of 0 or below keeps the current thumb.
			if (thumbResId > 0) {
				Drawable thumb = ApplicationInit.appContext.getResources().getDrawable(thumbResId);
				thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
				seekBar.setThumb(thumb);
				int thumbOffset = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.seekbar_thumb_offset);
				seekBar.setThumbOffset(thumbOffset); 
			}
			// The min and max height fields get the same dimension, so the bar's height is fixed
			// to it.
			int height = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.seekbar_height);
			setMinHeight(seekBar, height);
			setMaxHeight(seekBar, height);
			seekBar.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			// Redraws the progress, relayouts and invalidates, so the new drawables and sizes show
			// at once.
			ViewUtils.refreshProgressBar(seekBar);
			seekBar.requestLayout();
			seekBar.invalidate();
		}
	}

	public static void setMinHeight(SeekBar progressBar, int numHeight) {
		AppUtils.setProgressBarField(progressBar, "mMinHeight", numHeight);
	}

	public static void setMaxHeight(SeekBar progressBar, int numHeight) {
		AppUtils.setProgressBarField(progressBar, "mMaxHeight", numHeight);
	}
	
	public static void markDrawn(View view) {
		if (view != null) {
			try {
				// ORs the DRAWN bit into View's private flags and then invalidates; errors are
				// logged. If the flag could not be read it is 0, and the flags stay as they were.
				Field fPrivateFlags = View.class.getDeclaredField("mPrivateFlags");
				if (fPrivateFlags != null) {
					fPrivateFlags.setAccessible(true);
					int privateFlags = fPrivateFlags.getInt(view);
					fPrivateFlags.setInt(view, privateFlags | getDrawnFlag());
					view.invalidate();
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

    /**
     * 将一个frameLayout的所有View移动到另一个frameLayout内部，同时保留LayoutParams
     *
     * @param target 目标
     * @param source 源view，要取出其childrenView的
     */
    public static void moveChildren(FrameLayout target, FrameLayout source) {
        // Always takes child 0 because each removal shifts the rest down. The loop runs for the
        // count read before moving starts, and each child keeps its own LayoutParams.
        if (target != null && source != null) {
            int childCount = source.getChildCount();
            if (childCount > 0) {
                for (int index = 0; index < childCount; index++) {
                    View child = source.getChildAt(0);
                    if (child != null) {
                        ViewGroup.LayoutParams params = child.getLayoutParams();
                        source.removeView(child);
                        target.addView(child, params);
                    }
                }
            }
        }
    }
	
	private static int getDrawnFlag() {
		// If the field reads as 0, a fixed bit value is used instead.
		if (cachedDrawnFlag == 0) {
			try {
				Field fDrawnFlag = View.class.getDeclaredField("DRAWN");
				if (fDrawnFlag != null) {
					fDrawnFlag.setAccessible(true);
					cachedDrawnFlag = fDrawnFlag.getInt(null);
					if (cachedDrawnFlag == 0)
						cachedDrawnFlag = 0x00000020;
				}
			} catch (Exception e) {
			}
		}
		return cachedDrawnFlag;
	}

	public static void moveCursorToEnd(EditText editText) {
		if (editText != null) {
			Editable editable = editText.getText();
			// Places the selection after the last character; null, empty or non-Spannable text
			// leaves the cursor where it is.
			if (editable != null && !TextUtils.isEmpty(editable)) {
				if (editable instanceof Spannable) {
					Spannable sp = (Spannable) editable;
					Selection.setSelection(sp, sp.length());
				}
			}
		}
	}
}
