/*
 * Lists typefaces from FontFolder in pages of ten, lets the user buy or download one, and records
 * the chosen font in ReadSettings. Most UI updates are posted to TypefaceHandler as numbered
 * messages from lifecycle methods and callbacks. The download service is bound in onResume and
 * unbound in onPause. Tapping a row's use button for a font other than the current one starts a
 * payment through TypefacePaymentCallback, whose outcome comes back in onPurchased. Many fields
 * are package-private and shared with the helper listeners, each of which is built with this
 * activity.
 */
package com.baidu.shucheng91.setting.color;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.common.view.HeaderRefreshListener;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadListener2;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.baidu.shucheng91.download.DownloadServiceInterface;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentHandler;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class TypefaceActivity extends SlidingBackActivity {
    RefreshGroup refreshGroup;
    ListView listView;
    TypefaceAdapter adapter;
    /**
     * -1 means no font is pending. It is set from the entity's sort order in startFontDownload,
     * cleared on a successful purchase, and passed to setTypeface on the other branch.
     */
    private int selectedFontId = -1;
    ArrayList<TypefaceEntity> typefaces;
    String fontDir;
    /**
     * Read from the "need_finish_at_once" extra, default true. It decides whether picking a font
     * closes the screen.
     */
    private boolean finishAtOnce;
    PaymentHandler purchaseTask;
    /**
     * Set to 7040 when a login result triggers a reload, before the handler is messaged.
     */
    int pendingRequest;
    boolean initialized = false;
    DownloadServiceInterface downloader = null;
    private boolean serviceBound;
    private DownloadServiceConnection serviceConnection;
    ArrayList<DownloadData> downloads;
    private HeaderRefreshListener headerRefreshListener = new TypefaceRefreshListener(this);
    private AbsListView.OnScrollListener scrollListener = new TypefaceScrollListener(this);
    Handler handler = new TypefaceHandler(this);
    DownloadListener2 downloadListener = new TypefaceDownloadListener(this);
    int scrollState;
    int payState;
    long lastScrollTime;
    boolean refreshing;
    /**
     * Number of list entries requested from FontFolder. It starts at 10 in setupStatusBarView.
     */
    int pageSize;
    boolean loading;
    private AdapterView.OnItemClickListener itemClickListener = new TypefaceItemClickListener(this);
    View.OnClickListener fontUseListener = new TypefaceButtonClickListener(this);
    private View.OnClickListener backListener = new CancelClickListener(this);

    private View.OnClickListener loadMoreListener = new TransferClickListener(this);

    @Override
    public ActivityType getActivityType() {
        return ActivityType.typeface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_typeface_list);
        this.setupStatusBarView();
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new connection is made on every resume. The bind result is kept so onPause unbinds
        // only a service that was actually bound.
        this.serviceConnection = new TypefaceDownloadConnection(this);
        this.serviceBound = ServiceHelper.getInstance().bindService(this.getApplicationContext(), DownloadManagerService.class, null, this.serviceConnection, 1, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.serviceBound) {
            ServiceHelper.getInstance().unbindService(this.getApplicationContext(), DownloadManagerService.class, this.serviceConnection, !NdbProgressHelper.isInProgress());
        }

    }

    @Override
    protected void onDestroy() {
        FontFolder.reset();
        if (this.typefaces != null) {
            // removeAll with the list itself empties it.
            this.typefaces.removeAll(this.typefaces);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999:
                // Request 999 reloads the first page of typefaces.
                this.initFragmentManager();
                break;
            case 7040:
                // After request 7040, typefaces are reloaded only if user info loads. Otherwise
                // the waiting indicator is hidden.
                if (UserInfoManager.loadUserInfo()) {
                    FontFolder.reset();
                    FontFolder.loadTypefaces(10, false);
                    this.pendingRequest = 7040;
                    this.handler.sendEmptyMessage(1000);
                } else {
                    this.hideWaiting();
                }
                break;
            default:
                break;
        }

    }

    public void initFragmentManager() {
        // Reloads ten entries and posts a refresh. pageSize is left unchanged.
        FontFolder.reset();
        FontFolder.loadTypefaces(10, false);
        this.handler.sendEmptyMessage(1000);
    }

    private void setupStatusBarView() {
        // The font folder name plus a separator, used as the payment download key.
        this.fontDir = this.getString(R.string.font) + File.separator;
        // pageSize is reset to 0 and then raised to one page of 10.
        this.pageSize = 0;
        this.pageSize += 10;
        this.loading = false;
        // The first page is loaded here, before the list view exists, so initViews can attach the
        // adapter with data.
        this.typefaces = FontFolder.loadTypefaces(this.pageSize, false);
        this.finishAtOnce = this.getIntent().getBooleanExtra("need_finish_at_once", true);
        this.adapter = new TypefaceAdapter(this);
        this.adapter.setLimit(this.pageSize);
        this.adapter.setData(this.typefaces);
        this.adapter.setItemClickListener(this.fontUseListener);
        this.adapter.setWifiClickListener(this.loadMoreListener);
        // The wifi item is shown unless the "need_show_wifibtn" extra is false.
        this.adapter.setHasWifiItem(this.getIntent().getBooleanExtra("need_show_wifibtn", true));
    }

    private void initViews() {
        ((TextView) this.findViewById(R.id.title)).setText(R.string.font_style);
        this.findViewById(R.id.left_view).setOnClickListener(this.backListener);
        this.refreshGroup = (RefreshGroup) this.findViewById(R.id.refreshGroup);
        this.refreshGroup.setMode(3);
        this.refreshGroup.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        this.refreshGroup.setRefreshEnable(false);
        this.refreshGroup.setOnHeaderViewRefreshListener(this.headerRefreshListener);
        this.listView = (ListView) this.findViewById(R.id.listView);
        this.listView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
        this.listView.setSelector(this.getResources().getDrawable(R.color.transparent));
        this.listView.setDivider(this.getResources().getDrawable(R.color.transparent));
        this.listView.setDividerHeight(0);
        this.listView.setFadingEdgeLength(0);
        this.listView.setFooterDividersEnabled(true);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setAdapter(this.adapter);
        // A missing or short first page (under pageSize entries) triggers a handler refresh.
        if (this.typefaces == null || this.typefaces.size() < this.pageSize) {
            this.handler.sendEmptyMessage(1000);
        }

    }

    public void setupWindow() {
        // Posts 1500 or 1800 depending on whether the adapter's wifi flag is set.
        if (this.handler != null && this.adapter != null) {
            if (!this.adapter.isWifiEnabled()) {
                this.handler.sendEmptyMessage(1500);
            } else {
                this.handler.sendEmptyMessage(1800);
            }

        }
    }

    final void onDownloadFinished() {
        // Clears the adapter's wifi flag before posting the two follow-up messages.
        this.adapter.setWifiEnabled(false);
        this.handler.sendEmptyMessage(1100);
        this.handler.sendEmptyMessage(1600);
    }

    public void startDownload(DownloadData data) {
        (new TypefaceDownloadThread(this, data)).start();
    }

    void onUseClicked(View v) {
        // The tag of the tapped view holds the row's entity, and the radio button is found through
        // the same parent row.
        TypefaceEntity entity = (TypefaceEntity) v.getTag();
        RadioButton checkButton = (RadioButton) ((View) v.getParent()).findViewById(R.id.btn_typeface_use_radio);
        checkButton.setVisibility(View.VISIBLE);
        ((View) v).setVisibility(View.VISIBLE);
        // Fonts are matched by goods description against the current typeface name. A different
        // font unchecks the radio and starts the purchase, while the current one just stays
        // checked.
        if (!entity.getGoodsDesc().equals(ReadSettings.getInstance().getTypefaceName())) {
            checkButton.setChecked(false);
            this.startFontDownload(entity, false);
        } else {
            checkButton.setChecked(true);
        }

    }

    void startFontDownload(TypefaceEntity e, boolean showMultiDownloads) {
        // Remembers the sort order for onPurchased, then builds and starts a payment keyed to the
        // font folder.
        this.selectedFontId = e.getSortOrder();
        this.purchaseTask = new TypefacePaymentCallback(this, this, e);
        this.purchaseTask.setDownloadKey(this.fontDir);
        this.purchaseTask.startPayment();
    }

    void onPurchased(PaymentEntity e, boolean success) {
        // The waiting indicator is hidden before either outcome is handled.
        this.hideWaiting();
        if (success) {
            this.selectedFontId = -1;
            // On success, a font not yet installed posts 1300 and refreshes the list up to
            // pageSize, reporting to TypefaceResultListener. Errors are only logged.
            if (!FontFolder.isTypefaceInstalled(e.getGoodsDesc())) {
                try {
                    this.handler.sendEmptyMessage(1300);
                    FontFolder.refreshTypefaces(null, this.pageSize, new TypefaceResultListener(this));
                } catch (Exception e1) {
                    Logger.warn(e1);
                }
            }
        } else {
            // When success is false, the font name and remembered id become the current typeface
            // and the list is redrawn. With finishAtOnce, the screen then closes with RESULT_OK.
            ReadSettings.getInstance().setTypeface(e.getGoodsDesc(), this.selectedFontId);
            this.adapter.notifyDataSetChanged();
            if (this.finishAtOnce) {
                this.setResult(Activity.RESULT_OK);
                this.finish();
            }
        }

    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
