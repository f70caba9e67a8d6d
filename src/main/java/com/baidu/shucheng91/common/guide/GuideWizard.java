/*
 * Shows one-time guide overlays over an activity and remembers which ones were seen.
 * showWithCallback skips positions that wasShown reports as seen and posts a ShowWizardRunnable to
 * the UI thread, which calls showWizard. showWizard builds a view for the position, wires click
 * and key listeners, wraps the view in a full-screen PopupWindow, stores a GuideHolder in guideMap
 * and persists the seen flag through saveWizardState. Seen flags live in the setting_wizards
 * preferences and are mirrored in static int caches that wasShown fills lazily. dismiss looks up
 * the holder and posts a DismissWizardRunnable.
 */
package com.baidu.shucheng91.common.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.FavoriteChecker;

import java.util.HashMap;

public class GuideWizard {

    /**
     * Per-guide seen caches: -1 means not yet read, 1 means shown, and any other value, such as
     * the 0 default for an absent key, means not shown.
     */
    private static int shelfWizard = -1;
    private static int menuWizard = -1;

    /**
     * The text viewer guide has two caches and two preference keys, one for page-turn mode 1 and
     * one for every other mode, so each layout is tracked separately.
     */
    private static int textViewerLrWizard = -1;
    private static int textViewerUdWizard = -1;

    private static int chapterDownloadWizard = -1;


    /**
     * shelfLastWizard can be set by saving either the last guide or the shelf guide.
     */
    private static int shelfLastWizard = -1;
    private static int myCommentWizard = -1;
    private static int rewardCommentWizard = -1;

    private static int bookShelfFileWizard = -1;
    private static int bookShelfFolderWizard = -1;

    private static int chapterUpdateWizard = -1;

    private static int searchFilterEntranceWizard = -1;
    private static int searchFilterResultWizard = -1;

    private static int viewpagerLrWizard = -1;
    private static int backRightWizard = -1;

    private static int signGuideWizard = -1;


    /**
     * Active holders keyed by position, sized to the enum count; showWizard adds entries and
     * isShowing only checks for a key.
     */
    static HashMap<GuidePosition, GuideHolder> guideMap = new HashMap<GuidePosition, GuideHolder>(GuidePosition.values().length);

    /**
     * 显示引导界面
     *
     * @param position 要显示的引导类型
     */

    public static void show(final Activity activity, final GuidePosition position) {
        // Same as showWithCallback with no dismissal callback.
        showWithCallback(activity, position, null);
    }

    /**
     * 显示引导界面
     *
     * @param position 要显示的引导类型
     * @param callback 引导关闭监听
     */

    public static void showWithCallback(final Activity activity, final GuidePosition position, PositionCallback callback) {
        // Nothing is shown if the guide was already recorded as shown.
        if (activity == null || wasShown(position)) {
            return;
        }
        // View and popup creation must happen on the UI thread; runOnUiThread runs the task at
        // once if already there and otherwise queues it.
        activity.runOnUiThread(new ShowWizardRunnable(activity, position, callback));
    }

    /**
     * 关闭指定的引导界面
     *
     * @param position 指定引导界面
     */
    public static void dismiss(GuidePosition position) {
        // Calls from a background thread are silently ignored, as are null positions.
        if (position == null || !AppUtils.isMainThread()) {
            return;
        }
        GuideHolder holder = guideMap.get(position);
        // A holder that is already dismissed is skipped; the actual dismissal is posted to the
        // holder's own activity.
        if (holder != null && !holder.isDismissed()) {
            holder.activity.runOnUiThread(new DismissWizardRunnable(holder, position));
        }
    }

    /**
     * 判断当前引导界面是否正在显示
     *
     * @param wizard 引导界面类型
     */
    public static boolean isShowing(GuidePosition wizard) {
        // Reports true whenever guideMap holds an entry for the position; entries are added in
        // showWizard.
        return wizard != null && !guideMap.isEmpty() && guideMap.containsKey(wizard);
    }

    /**
     * 显示用户引导界面
     *
     * @param activity 不为空
     * @param wizard   指定的引导界面
     */
    static void showWizard(final Activity activity, GuidePosition wizard, PositionCallback callback) {
        if (activity == null || wizard == null) {
            return;
        }
        final View view;
        // Each position picks a view builder; positions not listed here, or builders that return
        // null, end the call without showing anything.
        switch (wizard) {
            case shelf:
            case last:
                view = createShelfGuide(activity, wizard);
                break;
            case menu:
                // The menu guide is withheld while the shelf guide is showing, so the two never
                // overlap.
                if (!isShowing(GuidePosition.shelf)) {
                    view = createMenuGuide(activity);
                    break;
                }
                view = null;
                break;
            case text_viewer:
                view = createTextViewerGuide(activity);
                break;
            case book_shelf_file:
                view = createFileGuide(activity, wizard);
                break;
            case book_shelf_foder:
                view = createFileGuide(activity, wizard);
                break;
            case sign_guide:
                view = createSignGuide(activity);
                break;
            default:
                view = null;
                break;
        }
        // No view means nothing is shown and the seen flag stays unset.
        if (view == null) {
            return;
        }
        // Binds listeners that carry the position to the view before it is placed in a popup.
        bindInputListeners(wizard, view);
        // createPopup may return null when the window has no token, and then nothing is stored.
        PopupWindow popup = createPopup(activity, view, wizard);
        if (popup == null) {
            return;
        }
        // The holder is stored and the guide marked as seen only after the popup is actually
        // shown, so a failed attempt can be retried on a later call.
        GuideHolder holder = new GuideHolder(activity, wizard, popup, callback);
        // put replaces any earlier holder for the same position.
        guideMap.put(wizard, holder);
        saveWizardState(wizard);
    }

    /**
     * 小说阅读引导界面
     */
    private static View createTextViewerGuide(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Builds three equal touch areas separated by two thin white lines, each area showing a
        // hint image on a dark translucent background.
        LinearLayout areas = new LinearLayout(activity);
        areas.setGravity(Gravity.CENTER);
        // Page-turn mode 1 lays the areas out left to right; any other mode stacks them top to
        // bottom, with matching image resources.
        boolean isLR = ReadSettings.getInstance().getPageTurnMode() == 1;
        areas.setOrientation(isLR ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        // weight
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        // Dividers are 4 pixels thick across the orientation and fill the other dimension.
        LayoutParams line = new LayoutParams(isLR ? 4 : LayoutParams.MATCH_PARENT, isLR ? LayoutParams.MATCH_PARENT : 4);


        // First area in layout order: left in mode 1, top otherwise.
        ImageView pre = new ImageView(activity);
        // 0xA5000000 is black at alpha 165 of 255, about 65 percent opaque.
        pre.setBackgroundColor(0xA5000000);
        pre.setScaleType(ScaleType.CENTER);
        pre.setImageResource(isLR ? R.drawable.wizard_lr_pre : R.drawable.wizard_ud_pre);
        areas.addView(pre, params);
        // One ColorDrawable, white at alpha 204, is shared as the image of both dividers.
        ColorDrawable color = new ColorDrawable(0xCCFFFFFF);
        ImageView line1 = new ImageView(activity);
        line1.setBackgroundColor(0xA5000000);
        line1.setImageDrawable(color);
        areas.addView(line1, line);

        ImageView menu = new ImageView(activity);
        // The middle area uses alpha 191, about 75 percent, so it reads darker than the outer two.
        menu.setBackgroundColor(0xBF000000);
        menu.setScaleType(ScaleType.CENTER);
        menu.setImageResource(isLR ? R.drawable.wizard_lr_menu : R.drawable.wizard_ud_menu);
        areas.addView(menu, params);
        ImageView line2 = new ImageView(activity);
        line2.setBackgroundColor(0xA5000000);
        line2.setImageDrawable(color);
        areas.addView(line2, line);


        // Last area in layout order: right in mode 1, bottom otherwise.
        ImageView next = new ImageView(activity);
        next.setBackgroundColor(0xA5000000);
        next.setScaleType(ScaleType.CENTER);
        next.setImageResource(isLR ? R.drawable.wizard_lr_next : R.drawable.wizard_ud_next);
        areas.addView(next, params);
        return areas;
    }

    private static View createShelfGuide(Activity activity, GuidePosition position) {
        return null;
    }

    private static View createMenuGuide(Activity activity) {
        return null;
    }


    private static View createFileGuide(Activity activity, GuidePosition position) {
        return null;
    }


    /**
     * 签到提示
     */
    private static View createSignGuide(Activity activity) {
        if (activity == null) {
            return null;
        }
        // A transparent full-size frame holds one hint image placed under the sign button.
        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(0x0);

        ImageView sign = new ImageView(activity);
        sign.setImageResource(R.drawable.wizard_sign_guide);

        // 0.7 times 255 is 178.5, which Math.round turns into 179.
        sign.setAlpha(Math.round(0.7f * 255));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Replaces the gravity given to the constructor, so the margins below are measured from
        // the top left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        int[] location = new int[2];
        // The activity layout must contain btn_sign, because its window position anchors the hint.
        View btn = activity.findViewById(R.id.btn_sign);
        btn.getLocationInWindow(location);
        // Example: with the button top at 200 px, height 60 px and density 2, the margin is 200 +
        // 60 - 36 = 224 px, so the image overlaps the button's bottom edge by 18 dp.
        params.topMargin = location[1] + btn.getHeight() - AppUtils.dipToPx(18.0f);
        // Fixed left inset of 46 dp, independent of the button's horizontal position.
        params.leftMargin = AppUtils.dipToPx(46.0f);
        layout.addView(sign, params);
        return layout;
    }

    /**
     * 创建引导弹出窗
     *
     * @param view 要显示的引导控件
     * @return 引导弹出窗
     */
    private static PopupWindow createPopup(Activity activity, View view, GuidePosition wizard) {
        // Without a window token the decor view is not yet attached and showing a popup would
        // fail, so null is returned and nothing is recorded.
        if (view == null || activity == null || activity.getWindow().getDecorView().getWindowToken() == null) {
            return null;
        }
        // Full-screen and focusable, so the popup takes key events such as back before the
        // activity does.
        PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // A fully transparent background, so only the guide view's own colors show.
        popup.setBackgroundDrawable(new ColorDrawable(0x0));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The dismiss listener is set after showing and gets the position.
        popup.setOnDismissListener(new DismissListener(wizard));
        return popup;
    }

    private static void bindInputListeners(GuidePosition position, View view) {
        if (view == null || position == null) {
            return;
        }
        // Focus in touch mode is required for the view to receive key events through its
        // OnKeyListener.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnClickListener(new ClickListener(position));
        view.setOnKeyListener(new KeyListener(position));
    }

    /**
     * 指定的引导是否已经显示过
     *
     * @return true 已显示过，不再显示
     */
    public static boolean wasShown(GuidePosition guidePosition) {

        // Stays false for a null position and for any position with no case below.
        boolean shown = false;

        if (guidePosition != null) {

            switch (guidePosition) {
                case shelf:

                    // Preferences are read only while the cache is -1; after that the static value
                    // answers.
                    if (shelfWizard == -1) {
                        shelfWizard = readWizardState(GuidePosition.shelf);
                    }
                    shown = shelfWizard == 1;
                    break;
                case last:

                    if (shelfLastWizard == -1) {
                        shelfLastWizard = readWizardState(GuidePosition.last);
                    }
                    shown = shelfLastWizard == 1;
                    break;
                case menu:

                    if (menuWizard == -1) {
                        menuWizard = readWizardState(GuidePosition.menu);
                    }
                    shown = menuWizard == 1;
                    break;

                case text_viewer:

                    // The cache and key are chosen by the current page-turn mode, so changing
                    // modes can make the guide appear again for the other layout.
                    if (ReadSettings.getInstance().getPageTurnMode() == 1) {
                        if (textViewerLrWizard == -1) {
                            textViewerLrWizard = readWizardState(GuidePosition.text_viewer);
                        }
                        shown = textViewerLrWizard == 1;
                    } else {
                        if (textViewerUdWizard == -1) {
                            textViewerUdWizard = readWizardState(GuidePosition.text_viewer);
                        }
                        shown = textViewerUdWizard == 1;
                    }

                    break;

                case chapter_download:

                    if (chapterDownloadWizard == -1) {
                        chapterDownloadWizard = readWizardState(GuidePosition.chapter_download);
                    }
                    shown = chapterDownloadWizard == 1;
                    break;

                case my_comment:

                    if (myCommentWizard == -1) {
                        myCommentWizard = readWizardState(GuidePosition.my_comment);
                    }
                    shown = myCommentWizard == 1;
                    break;

                case book_shelf_file:

                    if (bookShelfFileWizard == -1) {
                        bookShelfFileWizard = readWizardState(GuidePosition.book_shelf_file);
                    }
                    shown = bookShelfFileWizard == 1;
                    break;

                case book_shelf_foder:

                    if (bookShelfFolderWizard == -1) {
                        bookShelfFolderWizard = readWizardState(GuidePosition.book_shelf_foder);
                    }
                    shown = bookShelfFolderWizard == 1;

                    break;

                case chapter_update:

                    if (chapterUpdateWizard == -1) {
                        chapterUpdateWizard = readWizardState(GuidePosition.chapter_update);
                    }
                    shown = chapterUpdateWizard == 1;

                    break;

                case sign_guide:

                    if (signGuideWizard == -1) {
                        signGuideWizard = readWizardState(GuidePosition.sign_guide);
                    }
                    shown = signGuideWizard == 1;

                    break;

                case reward_comment:

                    if (rewardCommentWizard == -1) {
                        rewardCommentWizard = readWizardState(GuidePosition.reward_comment);
                    }
                    shown = rewardCommentWizard == 1;

                    break;

                case search_filter_entrance:

                    if (searchFilterEntranceWizard == -1) {
                        searchFilterEntranceWizard = readWizardState(GuidePosition.search_filter_entrance);
                    }
                    shown = searchFilterEntranceWizard == 1;
                    break;

                case search_filter_result:
                    if (searchFilterResultWizard == -1) {
                        searchFilterResultWizard = readWizardState(GuidePosition.search_filter_result);
                    }
                    shown = searchFilterResultWizard == 1;
                    break;

                case viewpager_lr:
                    if (viewpagerLrWizard == -1) {
                        viewpagerLrWizard = readWizardState(GuidePosition.viewpager_lr);
                    }
                    shown = viewpagerLrWizard == 1;
                    break;

                case back_right:
                    if (backRightWizard == -1) {
                        backRightWizard = readWizardState(GuidePosition.back_right);
                    }
                    shown = backRightWizard == 1;
                    break;
            }

        }

        return shown;
    }

    private static int readWizardState(GuidePosition guidePosition) {

        // Absent keys and a null position give 0, meaning not shown.
        int state = 0;

        if (guidePosition != null) {

            // Same preferences file and keys that saveWizardState writes; the two switches must
            // stay in step.
            SharedPreferences wizardPref = ApplicationInit.appContext.getSharedPreferences("setting_wizards", Activity.MODE_PRIVATE);

            switch (guidePosition) {
                case shelf:

                    state = wizardPref.getInt("shelf_wizard", 0);
                    break;
                case last:

                    state = wizardPref.getInt("shelf_last_wizard", 0);
                    break;
                case menu:

                    state = wizardPref.getInt("menu_wizard", 0);
                    break;

                case text_viewer:

                    // Mode 1 uses the lr key and every other mode the ud key, matching wasShown
                    // and saveWizardState.
                    if (ReadSettings.getInstance().getPageTurnMode() == 1) {
                        state = wizardPref.getInt("text_viewer_wizard_lr_wizard", 0);
                    } else {
                        state = wizardPref.getInt("text_viewer_wizard_ud_wizard", 0);
                    }

                    break;

                case chapter_download:

                    state = wizardPref.getInt("chapter_download_wizard", 0);
                    break;

                case my_comment:

                    state = wizardPref.getInt("my_comment", 0);
                    break;

                case book_shelf_file:

                    state = wizardPref.getInt("book_shelf_file", 0);
                    break;


                case book_shelf_foder:

                    state = wizardPref.getInt("book_shelf_foder", 0);
                    break;

                case chapter_update:

                    state = wizardPref.getInt("chapter_update", 0);

                    break;

                case sign_guide:
                    state = wizardPref.getInt("sign_guide", 0);
                    break;

                case reward_comment:
                    state = wizardPref.getInt("reward_comment", 0);
                    break;

                case search_filter_entrance:
                    state = wizardPref.getInt("search_filter_entrance", 0);
                    break;

                case search_filter_result:
                    state = wizardPref.getInt("search_filter_result", 0);
                    break;

                case viewpager_lr:
                    state = wizardPref.getInt("viewpager_lr", 0);
                    break;

                case back_right:
                    state = wizardPref.getInt("back_right", 0);
                    break;
            }

        }

        return state;
    }

    /**
     * 保存指定引导界面的显示状态，防止下次进入继续显示
     *
     * @param wizard 不为空
     */
    public static void saveWizardState(GuidePosition wizard) {
        // wizard must not be null, since switching on a null enum throws NullPointerException.
        // Each case updates the static cache together with the preference, so wasShown agrees
        // without rereading.
        SharedPreferences settingPreferences = ApplicationInit.appContext.getSharedPreferences("setting_wizards",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingPreferences.edit();
        switch (wizard) {
            case shelf:

                shelfWizard = 1;
                editor.putInt("shelf_wizard", shelfWizard);
                // When favorites exist, the last guide is marked seen along with the shelf guide,
                // so it is not shown afterwards.
                if (FavoriteChecker.hasFavorites()) {
                    shelfLastWizard = 1;
                    editor.putInt("shelf_last_wizard", shelfLastWizard);
                }

                break;
            case last:

                shelfLastWizard = 1;
                editor.putInt("shelf_last_wizard", shelfLastWizard);
                break;
            case menu:

                menuWizard = 1;
                editor.putInt("menu_wizard", menuWizard);
                break;

            case text_viewer:

                // Only the guide for the current page-turn mode is marked; the other mode's flag
                // is left untouched.
                if (ReadSettings.getInstance().getPageTurnMode() == 1) {
                    textViewerLrWizard = 1;
                    editor.putInt("text_viewer_wizard_lr_wizard", textViewerLrWizard);
                } else {
                    textViewerUdWizard = 1;
                    editor.putInt("text_viewer_wizard_ud_wizard", textViewerUdWizard);
                }

                break;

            case chapter_download:

                chapterDownloadWizard = 1;
                editor.putInt("chapter_download_wizard", chapterDownloadWizard);
                break;

            case my_comment:

                myCommentWizard = 1;
                editor.putInt("my_comment", myCommentWizard);
                break;

            case book_shelf_file:
                bookShelfFileWizard = 1;
                editor.putInt("book_shelf_file", bookShelfFileWizard);
                break;


            case book_shelf_foder:

                bookShelfFolderWizard = 1;
                editor.putInt("book_shelf_foder", bookShelfFolderWizard);
                break;

            case chapter_update:

                chapterUpdateWizard = 1;
                editor.putInt("chapter_update", chapterUpdateWizard);

                break;

            case sign_guide:
                signGuideWizard = 1;
                editor.putInt("sign_guide", signGuideWizard);
                break;

            case reward_comment:
                rewardCommentWizard = 1;
                editor.putInt("reward_comment", rewardCommentWizard);
                break;

            case search_filter_entrance:
                searchFilterEntranceWizard = 1;
                editor.putInt("search_filter_entrance", searchFilterEntranceWizard);
                break;

            case search_filter_result:
                searchFilterResultWizard = 1;
                editor.putInt("search_filter_result", searchFilterResultWizard);
                break;

            case viewpager_lr:
                viewpagerLrWizard = 1;
                editor.putInt("viewpager_lr", viewpagerLrWizard);
                break;

            case back_right:
                backRightWizard = 1;
                editor.putInt("back_right", backRightWizard);
                break;

        }
        // commit writes all changes from this call synchronously before returning.
        editor.commit();
    }
}
