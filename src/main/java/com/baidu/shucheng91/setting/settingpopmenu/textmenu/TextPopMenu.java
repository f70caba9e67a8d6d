/*
 * A popup menu with a top and a bottom bar that slide in when shown and out when dismissed. The
 * constructor sets the layout, and finishShow looks up each view and attaches two shared click
 * handlers. Those handlers call back into this class to close the menu and then forward the click
 * to the listeners the caller sets. Callers must set the menu listener before any item is clicked.
 * They can also set the title, swap the bookmark image and refresh the day/night item from the
 * reading settings.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ThemeResources;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.PopupWindowHost;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.skin.SkinColorFilter;

public class TextPopMenu extends AbsPopupMenu {

    /**
     * Looked up by the same id as bookmarkIconView; setBookmarkSelected and setBookmarkUnselected
     * change its image.
     */
    private ImageView bookmarkButton;
    private View topBackButton;
    private TextView nameLabel;

    /**
     * Receives clicks forwarded by MenuClickListener; package-private so that class can read it,
     * and used there without a null check.
     */
    View.OnClickListener menuClickListener;

    /**
     * Optional; ContentClickListener checks it for null before forwarding.
     */
    View.OnClickListener contentClickListener;

    private View topBar;
    private View bottomBar;
    private View menuItem1;
    private View menuItem2;
    private View menuItem3;
    /**
     * Item 4, kept as a TextView so updateModeItem can change its top icon and label.
     */
    private TextView modeItem;
    private View menuItem5;
    private View menuItem6;
    private View menuItem7;
    private View menuItem8;
    private View menuItem9;
    private View menuItem10;
    private View middleView;
    private ImageView contentButton;
    private ImageView bookmarkIconView;
    private ImageView rightButton;

    private Context context;

    /**
     * finishShow runs inside the constructor, so every view field is found before any setter can
     * be called on the menu.
     */
    public TextPopMenu(Context context, boolean close) {
        super(context, close);
        setWindowContentView(R.layout.layout_textview_popmenu);
        this.context = context;
        removeWindowView();
        finishShow();
    }

    @Override
    protected void onPrepareShow() {
	    // Each bar is made visible before its slide-in starts, and each animation gets its own
	    // listener bound to that bar.
	    topBar.setVisibility(View.VISIBLE);
	    Animation anim = createSlideInFromTopAnimation();
	    anim.setAnimationListener(new BarAnimationListener(this, topBar));
	    topBar.startAnimation(anim);
	    bottomBar.setVisibility(View.VISIBLE);
	    anim = createSlideInFromBottomAnimation();
	    anim.setAnimationListener(new BarAnimationListener(this, bottomBar));
	    bottomBar.startAnimation(anim);
    }

    @Override
    protected void onPrepareDismiss() {
	    topBar.setVisibility(View.GONE);
	    Animation anim = createSlideOutToTopAnimation();
	    anim.setAnimationListener(new BarAnimationListener(this, topBar));
	    topBar.startAnimation(anim);
	    bottomBar.setVisibility(View.GONE);
	    anim = createSlideOutToBottomAnimation();
	    anim.setAnimationListener(new BarAnimationListener(this, bottomBar));
	    bottomBar.startAnimation(anim);
    }

	@Override
	public void onDismiss(PopupWindowHost pwh) {
	    
    }

	public void removeWindowView() {
    }
    public void finishShow() {

		// Every bar control and menu item except the content and right buttons shares
		// menuListener, which chooses what to do by view id.
		topBackButton = (ImageView) findWindowView(R.id.top_back);
        topBackButton.setOnClickListener(menuListener);
        nameLabel = (TextView) findWindowView(R.id.name_label);
        
        topBar = findWindowView(R.id.top_bar);
        // Both bars start hidden; onPrepareShow makes them visible when the menu is shown.
        topBar.setVisibility(View.GONE);
        
        bottomBar = findWindowView(R.id.bottom_bar);
        bottomBar.setVisibility(View.GONE);
        
        middleView = findWindowView(R.id.middle_view);
        middleView.setOnClickListener(menuListener);
        
        modeItem = (TextView) findWindowView(R.id.text_menu_item_4);
        modeItem.setOnClickListener(menuListener);
        
        bookmarkButton = (ImageView) findWindowView(R.id.txt_bookmark);
        bookmarkButton.setOnClickListener(menuListener);
        
        
        menuItem1 = findWindowView(R.id.text_menu_item_1);
        menuItem1.setOnClickListener(menuListener);
        menuItem2 = findWindowView(R.id.text_menu_item_2);
        menuItem2.setOnClickListener(menuListener);
        menuItem3 = findWindowView(R.id.text_menu_item_3);
        menuItem3.setOnClickListener(menuListener);
        menuItem5 = findWindowView(R.id.text_menu_item_5);
        menuItem5.setOnClickListener(menuListener);
        menuItem6 = findWindowView(R.id.text_menu_item_6);
        menuItem6.setOnClickListener(menuListener);
        menuItem7 = findWindowView(R.id.text_menu_item_7);
        menuItem7.setOnClickListener(menuListener);
        menuItem8 = findWindowView(R.id.text_menu_item_8);
        menuItem8.setOnClickListener(menuListener);
        menuItem9 = findWindowView(R.id.text_menu_item_9);
        menuItem9.setOnClickListener(menuListener);
        menuItem10 = findWindowView(R.id.text_menu_item_10);
        menuItem10.setOnClickListener(menuListener);


        // The right button is themed and raised above its siblings but starts hidden, and only
        // setRightClickListener gives it a handler.
        rightButton = (ImageView) findWindowView(R.id.btn_right);
        rightButton.setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "slid_img_bg_selector", true));
        rightButton.setImageResource(ThemeResources.getThemeResourceId("drawable", "slid_img_src_selector", true));
        rightButton.bringToFront();
        hideRightButton();

        contentButton = (ImageView) findWindowView(R.id.txt_content);
        contentButton.setImageResource(ThemeResources.getThemeResourceId("drawable", "menu_top_content_selector", true));
        // The content button alone uses contentListener instead of menuListener.
        contentButton.setOnClickListener(contentListener);


        // Same id as bookmarkButton, looked up again to set the theme icon; if the lookup returns
        // the same view, setBookmarkClickListener replaces menuListener on it.
        bookmarkIconView = (ImageView) findWindowView(R.id.txt_bookmark);
        bookmarkIconView.setImageResource(ThemeResources.getThemeResourceId("drawable", "menu_top_bookmark_selector", true));


    }
    public void setMenuClickListener(View.OnClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener){
        if (rightButton!=null){
            rightButton.setOnClickListener(rightClickListener);
        }
    }

    public void setContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setBookmarkClickListener(View.OnClickListener bookmarkListener){
        if (bookmarkIconView!=null){
            bookmarkIconView.setOnClickListener(bookmarkListener);
        }
    }

    public void setTitle(String title) {
        // A null title leaves the current label unchanged.
        if(title != null && nameLabel != null) nameLabel.setText(title);
    }

    public void setBookmarkSelected(){
        // The selected state uses a fixed drawable and the unselected state a theme-resolved one;
        // both re-apply the skin color filter after changing the image.
        bookmarkButton.setImageResource(R.drawable.btn_txt_bookmark_select);
        SkinColorFilter.getInstance().applyToImageView(bookmarkButton, false);
    }

    public void setBookmarkUnselected(){
        bookmarkButton.setImageResource(ThemeResources.getThemeResourceId("drawable", "menu_top_bookmark_selector", true));
        SkinColorFilter.getInstance().applyToImageView(bookmarkButton, false);

    }

    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }
    /**
     * Field initializers run before the constructor body, so both handlers exist when finishShow
     * attaches them, even though they are declared down here.
     */
    private View.OnClickListener contentListener = new ContentClickListener(this);

    private View.OnClickListener menuListener = new MenuClickListener(this);

    /**
     * Reads the night-mode setting at call time; MenuClickListener calls this right after
     * forwarding an item-4 click, so the icon and label match whatever mode the forwarded listener
     * left.
     */
    public void updateModeItem(){
        if(ReadSettings.getInstance().isNightMode()){
            modeItem.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.menu_nightmode_selector), null, null);
            modeItem.setText(R.string.label_menu_nightmode);
        } else {
            modeItem.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.menu_daymode_selector), null, null);
            modeItem.setText(R.string.label_menu_daymode);
        }
    }
}
