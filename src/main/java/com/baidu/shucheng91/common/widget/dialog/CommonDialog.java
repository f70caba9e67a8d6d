package com.baidu.shucheng91.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shucheng91.common.widget.DialogTitle;

/**
 * The app's dialog: a title, a body (a message with an optional detail line, a list of items, or a
 * view of the caller's) and a row of up to three buttons. A button calls its listener, if any, and
 * then closes the dialog.
 */
public class CommonDialog extends Dialog {
    private static final int TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);

    private final LinearLayout root;
    private final DialogTitle titleView;
    private final FrameLayout body;
    private final ScrollView messageScroll;
    private final TextView messageView;
    private final TextView detailView;
    private final LinearLayout buttonBar;
    private final Button[] buttons = new Button[3];
    private View customView;
    private ListView listView;

    public CommonDialog(Context context) {
        super(context);
        // No system title; titleView takes its place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new DialogTitle(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(TEXT_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(pad, pad, pad, pad / 2);
        // Hidden until a non-empty title is set.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        body = new FrameLayout(context);
        messageScroll = new ScrollView(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, pad / 2, pad, pad / 2);
        messageView = new TextView(context);
        messageView.setTextColor(TEXT_COLOR);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(messageView);
        detailView = new TextView(context);
        detailView.setTextColor(Color.GRAY);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        detailView.setVisibility(View.GONE);
        texts.addView(detailView);
        messageScroll.addView(texts);
        messageScroll.setVisibility(View.GONE);
        body.addView(messageScroll);
        root.addView(body, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.CENTER);
        buttonBar.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        // Hidden until addButton shows a button.
        buttonBar.setVisibility(View.GONE);
        // positive, neutral, negative from left to right
        for (int i = 0; i < buttons.length; i++) {
            Button button = new Button(context);
            button.setVisibility(View.GONE);
            buttons[i] = button;
            // Equal weights: the visible buttons share the width, and GONE ones take none.
            buttonBar.addView(button, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(buttonBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Transparent window so only the white root shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            int height = getContext().getResources().getDisplayMetrics().heightPixels;
            // 90% of the shorter screen side, the same width in both orientations. 1080 x 1920
            // gives 972 px.
            window.setLayout((int) (Math.min(width, height) * 0.9f),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        showBody(messageScroll);
    }

    /** A second, smaller line of text under the message. */
    public void setDetail(CharSequence detail) {
        detailView.setText(detail);
        detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }

    /** Shows the view in the body, with the default margins. */
    public void setCustomView(View view) {
        int pad = dp(16);
        setView(view, pad, pad / 2, pad, pad / 2);
    }

    /** Shows the view in the body, with the given padding around it. */
    public void setView(View view, int left, int top, int right, int bottom) {
        // Only one view of the caller's is kept; a new one replaces it.
        if (customView != null) {
            body.removeView(customView);
        }
        customView = view;
        if (view != null) {
            // addView refuses a view that already has a parent, so the view is taken from its old
            // one first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // This padding is on the whole body, so it also applies to the message. showList sets
            // it back to 0.
            body.setPadding(left, top, right, bottom);
            body.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            showBody(view);
        }
    }

    public void setBodyView(View view, int left, int top, int right, int bottom) {
        setView(view, left, top, right, bottom);
    }

    /** True shows the caller's view in the body, false the message. */
    public void setUseCustomView(boolean useCustomView) {
        // False, or no view of the caller's, shows the message.
        showBody(useCustomView && customView != null ? customView : messageScroll);
    }

    /** Lists the items in the body; a tap calls the listener with the item's index. */
    public void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        showList(items, false, -1, listener);
    }

    /** Lists the items with radio marks, the checked one marked; a tap calls the listener. */
    public void setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                     DialogInterface.OnClickListener listener) {
        showList(items, true, checkedItem, listener);
    }

    private void showList(CharSequence[] items, boolean single, int checkedItem,
                          final DialogInterface.OnClickListener listener) {
        // Each call replaces the previous list.
        if (listView != null) {
            body.removeView(listView);
        }
        listView = new ListView(getContext());
        listView.setCacheColorHint(Color.TRANSPARENT);
        int layout = single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1;
        listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), layout, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(TEXT_COLOR);
                }
                return view;
            }
        });
        if (single) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // An out-of-range index leaves nothing checked.
            if (checkedItem >= 0 && checkedItem < items.length) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a listener a tap does not close the dialog, unlike the buttons. Without
                // one, a tap just closes it.
                if (listener != null) {
                    listener.onClick(CommonDialog.this, position);
                } else {
                    dismiss();
                }
            }
        });
        body.setPadding(0, 0, 0, 0);
        body.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showBody(listView);
    }

    private void showBody(View shown) {
        // Exactly one body child is visible at a time.
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the button for DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE.
     */
    public void addButton(final int whichButton, CharSequence text,
                          final DialogInterface.OnClickListener listener) {
        // Any value other than positive or neutral goes to the third slot. Setting a slot again
        // replaces its text and listener.
        int index = whichButton == DialogInterface.BUTTON_POSITIVE ? 0
                : whichButton == DialogInterface.BUTTON_NEUTRAL ? 1 : 2;
        Button button = buttons[index];
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CommonDialog.this, whichButton);
                }
                // Closes after the listener, whether or not there is one.
                dismiss();
            }
        });
        buttonBar.setVisibility(View.VISIBLE);
    }

    /** Lays the dialog out again after its content changed size. */
    public void refreshLayout() {
        root.requestLayout();
        Window window = getWindow();
        if (window != null && isShowing()) {
            // Setting the same attributes again makes the window measure and resize itself.
            window.setAttributes(window.getAttributes());
        }
    }
}
