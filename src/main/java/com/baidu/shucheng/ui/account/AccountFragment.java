/*
 * Shows the account page: a header with name, avatar, money and ticket counts, a list of
 * recommendations with a sign-in row as its header, and version and feedback entries. onCreate
 * registers an AccountFragmentCallback with the shared AccountManager and onDestroy removes it, so
 * the manager can push updates while the fragment lives. onResume also pulls the manager's current
 * state directly. Clicks go to AccountClickListener and RecommendItemClickListener. Signing in
 * runs a SignTask, and its handle is kept so it can be cancelled on destroy.
 */
package com.baidu.shucheng.ui.account;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netprotocol.SignBean;
import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseFragment;

import java.util.List;

public class AccountFragment extends BaseFragment {

    /**
     * Built when the fields are initialized, before any view exists, so the setup methods only
     * attach it.
     */
    private View.OnClickListener clickListener = new AccountClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new RecommendItemClickListener(this);

    private AvatarImageView avatarView;
    private TextView nameView, moneyView, ticketView;

    /**
     * Kept so onDestroy unregisters the same instance that onCreate added.
     */
    private AccountViewCallback viewCallback;

    /**
     * Last started sign task; onDestroy cancels it so it does not keep running after the fragment
     * is gone.
     */
    private AsyncTask<String, Integer, Boolean> signTask;

    /**
     * Package-private so the adapter, the callbacks and the sign task can reach the manager.
     */
    AccountManager presenter;
    RecommendAdapter recommendAdapter;
    /**
     * Result of the latest sign request; SignTask clears it before each run and reads it when the
     * run ends.
     */
    SignBean signBean;

    /**
     * Null until createSignInView runs, so callers check it before use.
     */
    View signHintView;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = AccountManager.getInstance();
        AccountViewCallback viewCallback = new AccountFragmentCallback(this);
        this.viewCallback = viewCallback;
        // Registered before any view exists, so callbacks can arrive while the view fields are
        // still null; the show methods guard against that.
        presenter.addListener(viewCallback);

        recommendAdapter = new RecommendAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(baseActivity, R.layout.fragment_account, null);

        ListView listView = (ListView) view.findViewById(R.id.recommend_list);

        setupStatusBar(view);

        // The sign-in row is added as the list's header, so it sits above the recommendations and
        // scrolls with them.
        View footerView = createSignInView();
        listView.addHeaderView(footerView);
        listView.setAdapter(recommendAdapter);
        listView.setOnItemClickListener(itemClickListener);

        bindSettingsViews(view);
        return view;
    }

    private void setupStatusBar(View view) {
        View top = view.findViewById(R.id.account_area);
        top.setOnClickListener(clickListener);

        AvatarImageView avatarView = (AvatarImageView) view.findViewById(R.id.avatar);
        this.avatarView = avatarView;

        TextView nameView = (TextView) view.findViewById(R.id.name);
        this.nameView = nameView;

        view.findViewById(R.id.money_panel).setOnClickListener(clickListener);
        view.findViewById(R.id.ticket_panel).setOnClickListener(clickListener);

        this.moneyView = (TextView) view.findViewById(R.id.money_count);
        this.ticketView = (TextView) view.findViewById(R.id.ticket_count);
    }

    private View createSignInView() {
        View footerView = View.inflate(baseActivity, R.layout.fragment_account_signin, null);
        View signButton = footerView.findViewById(R.id.btn_sign);
        signButton.setOnClickListener(clickListener);

        signHintView = footerView.findViewById(R.id.sign_hint);
        return footerView;
    }

    private void bindSettingsViews(View view) {
        TextView settingsVer = (TextView) view.findViewById(R.id.update_ver);
        String verName = getAppVersionName();
        String string = baseActivity.getString(R.string.slide_memu_ver, verName);
        settingsVer.setText(string);
        settingsVer.setOnClickListener(clickListener);

        View feedback = view.findViewById(R.id.feedback);
        feedback.setOnClickListener(clickListener);
    }

    /**
     * Returns the installed package's version name, or an empty string when that name is empty or
     * the lookup throws.
     */
    private String getAppVersionName() {
        String versionName = "";

        try {
            PackageInfo packageInfo = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0);
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                versionName = packageInfo.versionName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        // nothing to do here
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from the manager's cached state each time the page returns, covering updates
        // that arrived while no view was showing.
        showUserInfo(presenter.getUserInfo());
        showAvatar(presenter.getUserHeadDrawable());
        setSignHintVisible(presenter.needSignIn());

        List<SlideRecommandBean.RecommandEntry> recommendList = presenter.getRecommendList();
        recommendAdapter.setEntries(recommendList);
        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Always asks for fresh user info, but requests recommendations only while the adapter holds
     * none, so a filled list is not fetched again.
     */
    public void reloadData() {
        AccountManager.getInstance().loadUserInfo();

        if (recommendAdapter != null && recommendAdapter.getCount() <= 0) {
            presenter.loadRecommendList();
        }
    }

    @Override
    public void onDestroy() {
        presenter.removeListener(viewCallback);
        if (signTask != null) {
            signTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * A null userInfo resets the header to an empty name and zero counts. Each view is checked
     * because this can run before onCreateView. The coin totals are cast to int before display.
     */
    void showUserInfo(UserInfoBean userInfo) {
        if (userInfo != null) {
            if (nameView != null) {
                nameView.setText(userInfo.getNickName());
            }

            if (moneyView != null) {
                moneyView.setText(String.valueOf((int) userInfo.getUserTotalCoin()));
            }
            if (ticketView != null) {
                ticketView.setText(String.valueOf((int) userInfo.getUserTotalGiftCoin()));
            }

        } else {
            if (nameView != null) {
                nameView.setText("");
            }

            if (moneyView != null) {
                moneyView.setText("0");
            }
            if (ticketView != null) {
                ticketView.setText("0");
            }
        }
    }

    /**
     * With no drawable, the avatar falls back to the default image.
     */
    void showAvatar(Drawable avatarDrawable) {
        if (avatarView != null) {
            if (avatarDrawable != null) {
                avatarView.setImageDrawable(avatarDrawable);

            } else {
                avatarView.setImageResource(R.drawable.default_privary);
            }
        }
    }

    /**
     * Shows the sign hint when a sign-in is due and removes it from the layout otherwise.
     */
    void setSignHintVisible(boolean needSignIn) {
        if (signHintView != null) {
            if (needSignIn) {
                signHintView.setVisibility(View.VISIBLE);
            } else {
                signHintView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null-tolerant visibility setter, used by the adapter, the item click listener and the sign
     * task.
     */
    void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Called from SignInCallback once ActionGate allows the action; the task is kept in signTask.
     */
    public void startSignTask() {
        signTask = new SignTask(this).execute();
    }
}
