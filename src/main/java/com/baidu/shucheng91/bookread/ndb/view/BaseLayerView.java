/*
 * Abstract FrameLayout base for reader layer views. Each constructor sets mode and scale, then
 * runs initLayers. initLayers creates the message handler when shouldUseHandler allows it,
 * inflates getLayoutResource when it is positive, and hands the result to the subclass's
 * initContent. Subclass callbacks therefore run before the subclass's own field initializers.
 * Views report status codes through the Integer callback, and fadeBackground steps a darkening
 * background through delayed messages.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.baidu.shucheng91.setting.ReadSettings;
import com.nd.android.pandareaderlib.io.TextDecoder;
import com.nd.android.pandareaderlib.parser.ndb.ParseCallback;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextLayer;

/**
 * 基础渲染视图
 */
public abstract class BaseLayerView extends FrameLayout {

	/**
	 * Status codes passed to the callback by notifyCallback.
	 */
	public static final int IGNORE = 0;
	public static final int GOTO_ADS = 4;
	public static final int FINISH = 5;

	private static final int MSG_REMOVE_BACKGROUND = 10000;

	protected int currentMode;
	protected float scale;
	protected Handler handler;
	protected boolean onlineMode;
	private int alpha;
	private ParseCallback<Integer> callback;
	private ParseCallback<Layer> contentCallback;

	public BaseLayerView(Context context) {
		super(context);

		currentMode = 0;
		scale = 1.0f;
		this.initLayers();
	}

	public BaseLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		currentMode = 0;
		scale = 1.0f;
		this.initLayers();
	}

	public BaseLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		currentMode = 0;
		scale = 1.0f;
		this.initLayers();
	}

	private void initLayers() {
		ViewGroup content;
		// The handler must exist before initContent, because subclasses may send messages from it.
		// The send methods dereference handler without a null check, so only cancelMessage works
		// when shouldUseHandler returns false.
		if (this.shouldUseHandler()) {
			this.ensureHandler();
		}
		// Inflated with a null root, so the layout's root params are dropped and it is added with
		// FrameLayout defaults.
		if (this.getLayoutResource() > 0) {
			content = (ViewGroup) LayoutInflater.from(getContext()).inflate(this.getLayoutResource(), null);
			this.addView(content);
		} else {
			content = null;
		}

		this.initContent(content);

		// The fade always starts from transparent, whatever initContent did.
		alpha = 0;
	}

	public abstract void setBaseLayer(Layer layer, Object... extra);

	public void setCallback(ParseCallback<Integer> callback) {
		this.callback = callback;
	}

	public void setCallback2(ParseCallback<Layer> callback) {
		this.contentCallback = callback;
	}

	protected abstract void initContent(ViewGroup content);

	protected abstract int getLayoutResource();

	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}

	public void release() {
	}

	protected void notifyCallback(int status) {
		if (callback != null) {
			callback.onSuccess(status);
		}
	}

	/**
	 * Pivots on the view's centre using its current size with integer halves, so before layout the
	 * pivot is 0,0. fillAfter keeps the end scale.
	 */
	public Animation createScaleAnimation(double start, double end) {
		ScaleAnimation animation = new ScaleAnimation(
				(float) start, (float) end, (float) start, (float) end,
				getWidth() / 2, getHeight() / 2);
		animation.setFillAfter(true);
		animation.setDuration(300);
		return animation;
	}

	public View getAnimationView() {
		return this;
	}

	/**
	 * Returns {fontColor, fontSize, fontStyle} in the order {fontColor, fontSize, bgColor,
	 * fontStyle}. The style bits are 1 for bold and 2 for italic, matching Typeface style values.
	 * Defaults apply when there is no layer or changeColor is false.
	 */
	public static int[] resolveColors(Context context, TextLayer layer, boolean changeColor) {
		int fontColor;
		int fontSize;
		int bgColor;
		int fontStyle;
		if (layer == null || !changeColor) {
			ReadSettings readSettings = ReadSettings.getInstance();

			fontColor = context.getResources().getColor(android.R.color.black);
			// Size level 3, for example, gives 15.
			fontSize = 12 + readSettings.getTextSizeLevel();
			bgColor = context.getResources().getColor(android.R.color.white);
			fontStyle = (readSettings.getBoldSetting() != null ? 1 : 0) | (readSettings.getItalicSetting() != null ? 2 : 0);
		} else {
			fontColor = TextDecoder.toColorInt(layer.textColor);
			fontSize = layer.fontSize;
			bgColor = TextDecoder.toColorInt(layer.backgroundColor);
			fontStyle = (layer.isBold() ? 1 : 0) | (layer.isItalic() ? 2 : 0);
		}

		// Equal text and background colours would hide the text, so they are forced to black on
		// white.
		if (fontColor == bgColor) {
			fontColor = 0xFF000000;
			bgColor = 0xFFFFFFFF;
		}

		return new int[] {fontColor, fontSize, bgColor, fontStyle};
	}

	/**
	 * Each step adds 40 to alpha and reschedules after 40 ms until alpha reaches 200. Calls see 0,
	 * 40, 80, 120, 160 and 200, so the sixth call sets alpha 200 without scheduling another step.
	 */
	private void fadeBackground() {
		if (alpha < 200) {
			alpha += 40;
			sendDelayed(MSG_REMOVE_BACKGROUND, 40);
		}

		this.setBackgroundColor(Color.argb(alpha, 40, 40, 40));
	}

	/**
	 * Takes the next step of the background fade (message MSG_REMOVE_BACKGROUND).
	 */
	void checkState() {
		fadeBackground();
	}

	protected void handleMessage(Message msg) {
	}

	protected void cancelMessage(int what) {
		if (handler != null) {
			handler.removeMessages(what);
		}
	}

	protected void sendMessage(int what, Object data) {
		handler.sendMessage(handler.obtainMessage(what, data));
	}

	protected void sendDelayed(int what, long delayed) {
		handler.sendEmptyMessageDelayed(what, delayed);
	}

	/**
	 * Cancelling first keeps at most one message of this kind queued.
	 */
	protected void resendDelayed(int what, long delayed) {
		this.cancelMessage(what);
		handler.sendEmptyMessageDelayed(what, delayed);
	}

	protected void sendWithDelay(int what, Object data, long delayed) {
		this.cancelMessage(what);
		handler.sendMessageDelayed(this.obtainMessage(what, data), delayed);
	}

	protected Message obtainMessage(int what, Object data) {
		return handler.obtainMessage(what, data);
	}

	private void ensureHandler() {
		if (handler == null) {
			handler = new BaseLayerViewHandler(this);
		}
	}

	protected boolean shouldUseHandler() {
		return true;
	}

}
