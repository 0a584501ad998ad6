/*
 * Shows a user center screen with three tabs, each backed by a fragment, and switches between them
 * on click. setUpData builds the fragment list in a fixed order (FragmentUserCenter, then
 * FragmentWeb with "1" and "2") and loads all three into delegate_container, showing index 0. The
 * click handlers set in setUpContentView pick fragments from that list by index. Each tab click
 * shows its fragment, makes only its indicator visible, colors its label yzx_top_black and the
 * others yzx_top_black2, and swaps top icons through switchTopDrawable; onResume closes the screen
 * when the SDK reports no logged-in user.
 */
package com.core.sdk.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.ui.fragment.FragmentUserCenter;
import com.core.sdk.ui.fragment.FragmentWeb;
import com.core.sdk.utils.SDKRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心 activity
 */

public class YZXUserCenterActivity extends CommonAllBaseActivity {

    /**
     * Tab containers whose clicks select fragments 0, 1 and 2 of iSupportFragments.
     */
    private LinearLayout yzx_top_center_user, yzx_top_center_server, yzx_top_center_faq;
    /**
     * Tab labels; the selected one gets yzx_top_black text and a "_checked" top icon, the others
     * yzx_top_black2 and the plain icon.
     */
    private TextView yzx_top_center_user_tv, yzx_top_center_server_tv, yzx_top_center_faq_tv;
    /**
     * Per-tab indicator views; each click sets exactly one VISIBLE and the other two GONE.
     */
    private View yzx_top_center_user_bt, yzx_top_center_server_bt, yzx_top_center_faq_bt;
    private ImageView yzx_top_center_close;
    /**
     * Order matters: index 0 is the user tab, 1 the server tab and 2 the faq tab, matched by the
     * get calls in the click listeners.
     */
    private List<CommonAllBaseFragment> iSupportFragments;

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }


    protected void setUpContentView() {

        setContentView(SDKRes.getResId(this, "yzx_top_center_base_ui", "layout"));

        yzx_top_center_user = findViewById(SDKRes.getId(this, "yzx_top_center_user"));
        yzx_top_center_server = findViewById(SDKRes.getId(this, "yzx_top_center_server"));
        yzx_top_center_user_tv = findViewById(SDKRes.getId(this, "yzx_top_center_user_tv"));
        yzx_top_center_server_tv = findViewById(SDKRes.getId(this, "yzx_top_center_server_tv"));
        yzx_top_center_user_bt = findViewById(SDKRes.getId(this, "yzx_top_center_user_bt"));
        yzx_top_center_server_bt = findViewById(SDKRes.getId(this, "yzx_top_center_server_bt"));
        yzx_top_center_faq_bt = findViewById(SDKRes.getId(this, "yzx_top_center_faq_bt"));

        yzx_top_center_faq = (LinearLayout) findViewById(SDKRes.getId(this, "yzx_top_center_faq"));
        yzx_top_center_faq_tv = findViewById(SDKRes.getId(this, "yzx_top_center_faq_tv"));

        yzx_top_center_close = findViewById(SDKRes.getId(this, "yzx_top_center_close"));
        yzx_top_center_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        yzx_top_center_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows fragment 0 through the support delegate, then restyles all three tabs so
                // the user tab reads as selected.
                getSupportDelegate().showHideFragment(iSupportFragments.get(0));
                yzx_top_center_user_bt.setVisibility(View.VISIBLE);
                yzx_top_center_server_bt.setVisibility(View.GONE);
                yzx_top_center_faq_bt.setVisibility(View.GONE);

                yzx_top_center_server_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));
                yzx_top_center_user_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black", "color")));
                yzx_top_center_faq_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));

                // Each icon name must exist as a drawable; if lookup fails, switchTopDrawable
                // leaves that label's old icon in place.
                switchTopDrawable(yzx_top_center_server_tv, "icon_yzx_top_weal");
                switchTopDrawable(yzx_top_center_user_tv, "icon_yzx_top_user_checked");
                switchTopDrawable(yzx_top_center_faq_tv, "icon_yzx_top_faq");
            }
        });

        yzx_top_center_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same restyling as the user tab, with fragment 1 and the server tab as the
                // selected one.
                getSupportDelegate().showHideFragment(iSupportFragments.get(1));
                yzx_top_center_user_bt.setVisibility(View.GONE);
                yzx_top_center_server_bt.setVisibility(View.VISIBLE);
                yzx_top_center_faq_bt.setVisibility(View.GONE);

                yzx_top_center_user_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));
                yzx_top_center_server_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black", "color")));
                yzx_top_center_faq_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));

                switchTopDrawable(yzx_top_center_user_tv, "icon_yzx_top_user");
                switchTopDrawable(yzx_top_center_server_tv, "icon_yzx_top_weal_checked");
                switchTopDrawable(yzx_top_center_faq_tv, "icon_yzx_top_faq");

            }
        });

        yzx_top_center_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects fragment 2; the switchTopDrawable calls below run in a different order
                // than in the other handlers, which has no effect since each touches its own
                // label.
                getSupportDelegate().showHideFragment(iSupportFragments.get(2));
                yzx_top_center_user_bt.setVisibility(View.GONE);
                yzx_top_center_server_bt.setVisibility(View.GONE);
                yzx_top_center_faq_bt.setVisibility(View.VISIBLE);

                yzx_top_center_user_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));
                yzx_top_center_server_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));
                yzx_top_center_faq_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black", "color")));


                switchTopDrawable(yzx_top_center_server_tv, "icon_yzx_top_weal");
                switchTopDrawable(yzx_top_center_faq_tv, "icon_yzx_top_faq_checked");
                switchTopDrawable(yzx_top_center_user_tv, "icon_yzx_top_user");

            }
        });

        // Runs once per setUpContentView call, passing the activity to TopTrack.trackOpenCenter.
        TopTrack.trackOpenCenter(getActivity());

    }


    protected void setUpData(Bundle savedInstanceState) {
        // A fresh list replaces any earlier one, so the listeners index exactly the fragments
        // loaded below.
        iSupportFragments = new ArrayList<>();
        iSupportFragments.add(FragmentUserCenter.newInstance());
        iSupportFragments.add(FragmentWeb.newInstance("1"));
        iSupportFragments.add(FragmentWeb.newInstance("2"));
        // Loads all three fragments into the container resolved by name, with index 0, the
        // FragmentUserCenter, shown first.
        getSupportDelegate().loadMultipleRootFragment(SDKRes.getResId(this, "delegate_container", "id"), 0,
                iSupportFragments.toArray(new CommonAllBaseFragment[0]));

    }


    @Override
    public void onResume() {
        super.onResume();
        // When the SDK no longer reports a login, logout is called and the screen closes, so the
        // center is not left open after the session ends.
        if (!YZXTopSDK.getInstance().isLogin()) {
            YZXTopSDK.getInstance().logout();

            finish();
        }
    }

    public void onRequestResult(String mode, String responseText) {

    }


    public void finish() {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);

        super.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    //切换顶部图标
    private void switchTopDrawable(TextView textView, String top) {
        // getCompoundDrawables returns left, top, right and bottom; index 1 is the top icon, and a
        // label without one is left untouched.
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables[1] == null) {
            return;
        }
        Drawable topDrawable;
        try {
            // Resolves the drawable by name; any exception, such as from a name with no drawable,
            // returns without changing the label.
            topDrawable = mActivity.getDrawable(SDKRes.getResId(this, top, "drawable"));
        } catch (Exception e) {
            return;
        }
        // Only the top slot is replaced; the other three drawables are passed back unchanged, and
        // intrinsic bounds size the new icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], topDrawable, drawables[2], drawables[3]);
    }

}
