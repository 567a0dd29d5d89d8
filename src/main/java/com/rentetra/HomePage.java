/*
 * Acts as the app's hub. onCreate builds the whole screen in code: a header with firm and balance,
 * a frame in the middle and a five-tab strip at the bottom. It then starts background loads for
 * the service list, balance, downline members and news. selectTab fills the frame with a fragment
 * (report, addmoney, profile), with the prebuilt support panel, or with the scrolling home or
 * service grids. The backpage extra passed by other screens' Back handlers decides the first tab,
 * and the balance text is redrawn from ResponseString on resume, on broadcast and when the balance
 * task returns.
 */
package com.rentetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskServiceList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.NotificationCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.LoginLib;
import com.rentetra.Beans.listview_data;
import com.rentetra.Fragment.AdapterComplaint;
import com.rentetra.Fragment.AddMoneyFragment;
import com.rentetra.Fragment.ProfileFragment;
import com.rentetra.Fragment.ReportFragment;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AdapterHomeIcon;
import com.rentetra.adapter.AdapterTopHomeIcon;

import java.util.ArrayList;

public class HomePage extends BaseActivity implements clearControl, DialogClickListener {

    TextView txtFirm, txtBal, txtSupport, txtNews;
    LinearLayout supportLayout, messageLayout;
    FrameLayout container;
    NestedScrollView homeLayout;
    LinearLayout gridLayout;
    /**
     * Key of the tab on screen. It starts as home and is overwritten by the backpage extra and by
     * every selectTab call.
     */
    String backpage = "home";

    /**
     * Registered only between onResume and onPause, so a balance broadcast sent while another
     * screen is in front is missed; the showBalance call in onResume covers that gap.
     */
    BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBalance();
        }
    };

    // a new device token, or a regained network with a token not yet sent (RegistrationIntentService, NetworkStateReceiver)
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to false when the sender leaves them out.
            sendTokenToServer(HomePage.this, new SessionManage(HomePage.this), intent.getBooleanExtra("success_dialog", false),
                    intent.getBooleanExtra("progressNeed", false));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are made in code. The ids set on them let fragment transactions and
        // findFragmentById target the middle frame, and a fragment container must carry an id.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        txtFirm = new TextView(this);
        txtFirm.setId(R.id.firm);
        txtFirm.setTextSize(18);
        txtFirm.setPadding(24, 24, 24, 4);
        root.addView(txtFirm);
        txtBal = new TextView(this);
        txtBal.setId(R.id.bal);
        txtBal.setPadding(24, 4, 24, 24);
        root.addView(txtBal);

        container = new FrameLayout(this);
        container.setId(R.id.frame_container);
        // Height 0 with weight 1 makes the frame take all the space left between the header and
        // the tab strip.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // homeLayout and supportLayout are built once and re-attached by selectTab.
        // container.removeAllViews there detaches them first, since a view that already has a
        // parent cannot be added again.
        homeLayout = new NestedScrollView(this);
        gridLayout = new LinearLayout(this);
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        homeLayout.addView(gridLayout);
        txtSupport = new TextView(this);
        txtSupport.setPadding(24, 24, 24, 24);
        // support tab: customer care, then the complaint menu
        supportLayout = new LinearLayout(this);
        supportLayout.setOrientation(LinearLayout.VERTICAL);
        supportLayout.addView(txtSupport);
        ArrayList<listview_data> complaintMenu = new ArrayList<>();
        // Three menu rows in this order, each with photo 0; AdapterComplaint decides what a tap
        // opens.
        for (int name : new int[]{R.string.txt_complaint, R.string.txt_complaint_status, R.string.bankdetail}) {
            complaintMenu.add(new listview_data(0, getResources().getString(name)));
        }
        RecyclerView complaintList = new RecyclerView(this);
        complaintList.setLayoutManager(new LinearLayoutManager(this));
        complaintList.setAdapter(new AdapterComplaint(this, complaintMenu));
        supportLayout.addView(complaintList);
        // home tab: news ticker, notifications and support chat
        messageLayout = new LinearLayout(this);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        txtNews = addLink(messageLayout, getResources().getString(R.string.news), NewsTickerActivity.class);
        // setSelected(true) lets the single-line MARQUEE scroll without focus. The text starts as
        // the news label and is replaced once news arrives.
        txtNews.setSingleLine(true);
        txtNews.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        txtNews.setSelected(true);
        addLink(messageLayout, getResources().getString(R.string.notification_txt), NotificationList.class);
        addLink(messageLayout, getResources().getString(R.string.support_chat), Chat_main_Activity.class);

        LinearLayout tabs = new LinearLayout(this);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // Tags must match the keys selectTab tests. addmoney has no tab and is reached only
        // through a selectTab call or the backpage extra.
        addTab(tabs, "home", "Home");
        addTab(tabs, "service", getResources().getString(R.string.lbl_service));
        addTab(tabs, "report", getResources().getString(R.string.report));
        addTab(tabs, "profile", "Profile");
        addTab(tabs, "support", "Support");
        root.addView(tabs);
        setContentView(root);

        // home tiles: the menu lists filtered by the login's rights
        new LoginLib(this);
        // These run before selectTab below, which reads the Constants tile arrays for the home
        // grids.
        LoginLib.setHashMap();
        LoginLib.setFunctions();
        // the operators and billers of every service, kept in the OperatorList table the operator pickers read
        new AsynctaskServiceList(this).onPreExecute("GetServiceList");

        txtFirm.setText(ResponseString.getFirm());
        showBalance();

        // Other screens' Back handlers pass support, report or profile; without the extra the home
        // tab opens.
        if (getIntent().getStringExtra("backpage") != null) {
            backpage = getIntent().getStringExtra("backpage");
        }
        selectTab(backpage);
        // A local receiver kept from onCreate to onDestroy, so token events are handled even while
        // the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter(Constants.token_send_broadcast));

        // The callback ignores its result string and redraws from ResponseString.
        new AsynctaskgetBalance(this, new callback() {
            @Override
            public void run(String result) {
                showBalance();
            }
        }, "", 0, 0, "", "", "BALANCE", "DISCOUNT", false).onPreExecute("GetBalance");

        // the downline members the member pickers (topup, debit, voucher, ledger) read
        if (Constants.membertype < Constants.rtlevel) {
            new AsynctaskMemberList(this, new MemberListCallback() {
                @Override
                public void run(ArrayList<MemebrListGeSe> members) {
                }
            }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");
        }
        new AsynctaskNewsTicker(this, new NotificationCallback() {
            @Override
            public void run(ArrayList<String> list) {
                // An empty list keeps the news label. Two items A and B show as A   |   B.
                if (list.size() > 0) {
                    txtNews.setText(android.text.TextUtils.join("   |   ", list));
                }
            }
        }, "NEWS").onPreExecute("GetNewsList");
    }

    /**
     * Each tap starts the given activity on top of HomePage, which stays on the back stack. The
     * TextView is returned so the caller can style it further.
     */
    private TextView addLink(LinearLayout parent, String label, final Class<?> page) {
        TextView link = new TextView(this);
        link.setText(label);
        link.setPadding(24, 12, 24, 12);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, page));
            }
        });
        parent.addView(link);
        return link;
    }

    /**
     * Width 0 with weight 1 gives each of the five tabs an equal share of the strip.
     */
    private void addTab(LinearLayout tabs, final String page, String label) {
        TextView tab = new TextView(this);
        tab.setText(label);
        tab.setTag(page);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(8, 24, 8, 24);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(page);
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Order matters: the container is emptied and any fragment in frame_container is removed
     * synchronously before new content goes in. home and any key not listed below fall through to
     * the grid branch.
     */
    public void selectTab(String page) {
        backpage = page;
        container.removeAllViews();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (current != null) {
            // removeAllViews drops only the fragment's view. Without this removal, the old
            // fragment would still be attached to frame_container when a plain view or a new
            // fragment is placed there.
            getSupportFragmentManager().beginTransaction().remove(current).commitNow();
        }
        if (page.equals("report")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new ReportFragment()).commitNow();
        } else if (page.equals("addmoney")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new AddMoneyFragment()).commitNow();
        } else if (page.equals("profile")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new ProfileFragment()).commitNow();
        } else if (page.equals("support")) {
            // Contact lines are read from ResponseString each time the tab opens.
            txtSupport.setText(ResponseString.getCUmobile() + "\n" + ResponseString.getCUemail() + "\n" + ResponseString.getCUsite());
            container.addView(supportLayout);
        } else {
            // The grid column is rebuilt on every visit: service shows only the service tiles, and
            // home shows the message links first. With membertype at or above rtlevel, home gives
            // the links and up to five category grids; below rtlevel it gives the links and up to
            // two.
            gridLayout.removeAllViews();
            if (!page.equals("service")) {
                gridLayout.addView(messageLayout);
            }
            if (page.equals("service")) {
                addServiceGrid();
            } else if (Constants.membertype >= Constants.rtlevel) {
                addGrid(Constants.RechargeArray);
                addGrid(Constants.utilityArray);
                addGrid(Constants.bankingArray);
                addGrid(Constants.OtherArray);
                addGrid(Constants.TravelArray);
            } else {
                addGrid(Constants.firstfinalArray);
                addGrid(Constants.secondfinalArray);
            }
            container.addView(homeLayout);
        }
    }

    private void addGrid(ArrayList<HomepageGeSe> items) {
        // Null or empty lists add nothing, so the home tab may show fewer grids than there are
        // addGrid calls.
        if (items == null || items.size() == 0) {
            return;
        }
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // Nested scrolling is off so the outer NestedScrollView scrolls all grids as one page.
        grid.setNestedScrollingEnabled(false);
        grid.setAdapter(new AdapterTopHomeIcon(this, items));
        gridLayout.addView(grid);
    }

    private void addServiceGrid() {
        int[] names = {R.string.lbl_mobilerecharge, R.string.lbl_postpaid, R.string.lbl_dth, R.string.electricity, R.string.gas,
                R.string.water, R.string.insurance, R.string.internet, R.string.landline, R.string.emicollection, R.string.loan,
                R.string.fasttag, R.string.dth_activation};
        ArrayList<listview_data> items = new ArrayList<>();
        for (int name : names) {
            listview_data item = new listview_data(0, getResources().getString(name));
            // Every tile gets a SERVICEID here, so none is left null as the constructor leaves it.
            item.setSERVICEID("");
            items.add(item);
        }
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setNestedScrollingEnabled(false);
        grid.setAdapter(new AdapterHomeIcon(this, items));
        gridLayout.addView(grid);
    }

    private void showBalance() {
        // String.split takes a regex, hence the escaped pipe.
        String[] bal = String.valueOf(ResponseString.getBal()).split("\\|");   // "main|AEPS" for a member with an AEPS wallet
        // Example: 1500.25|300 shows the balance label with ₹ 1500.25, then AEPS : ₹ 300. A value
        // without a pipe shows only the main amount.
        txtBal.setText(getResources().getString(R.string.balance) + " : \u20B9 " + bal[0] + (bal.length > 1 ? "   AEPS : \u20B9 " + bal[1] : ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flagged overload exists from API 33, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out. showBalance after registering picks up changes made while paused.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(balanceReceiver, new IntentFilter(Constants.homepage_update_broadcast), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(balanceReceiver, new IntentFilter(Constants.homepage_update_broadcast));
        }
        showBalance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        unregisterReceiver(balanceReceiver);
        closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    public void onClearControl() {
        // clearControl callback; the refresh is left to BaseActivity's BalanceFetch.
        BalanceFetch();
    }

    @Override
    public void onFinishEditDialog() {
        // Redraws the balance and toasts the last server message stored in ResponseString.
        showBalance();
        toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.success);
    }

    @Override
    public void selectCall(int p) {
        // Any position opens the service tab.
        selectTab("service");
    }
}
