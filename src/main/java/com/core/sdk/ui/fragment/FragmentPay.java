/*
 * Shows a checkout screen for one purchase described by a PayModule JSON string passed in the
 * arguments. setUpView parses it and shows the price and item name, or reports result 11 and
 * finishes the activity when the data is absent. The pay-type rows share the mType field with the
 * pay button, which copies payModule's fields plus mType into an order request for the presenter.
 * The order result either opens the pay web screen with payModule or opens the identity screen.
 * Both the close icon and the back key ask for confirmation before reporting 11 and finishing.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付界面
 */
public class FragmentPay extends CommonAllBaseFragment {
    /**
     * The data string is expected to be the JSON of a PayModule. A null or empty value makes
     * setUpView report 11 and finish instead of building the screen.
     */
    public static FragmentPay newInstance(String data) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        FragmentPay fragment = new FragmentPay();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView yzx_top_pay_pro_tb_select;
    private ImageView yzx_top_pay_pro_wx_select;
    private ImageView yzx_top_pay_pro_zfb_select;

    private LinearLayout yzx_top_pay_pro_tb;
    private LinearLayout yzx_top_pay_pro_zfb;
    private LinearLayout yzx_top_pay_pro_wx;

    private TextView yzx_top_pay_pro_price;
    private TextView yzx_top_pay_pro_name;

    private Button yzx_top_pay_pro_to_pay;

    private LinearLayout yzx_top_pay_pro_tb_ll;
    private LinearLayout yzx_top_pay_pro_wx_ll;
    private LinearLayout yzx_top_pay_pro_zfb_ll;

    private ImageView yzx_top_guest_phone_in_close;

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_pay");
    }

    /**
     * Set only when the argument is non-empty. The pay click and the order result both read it,
     * and the order result also attaches the order response to it.
     */
    private PayModule payModule;

    @Override
    public void setUpView(View view) {
        // Missing arguments and an empty data string are handled the same way: report 11 and
        // finish the activity.
        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString(SDKEntity.KEY_DATA))) {
                payModule = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), PayModule.class);
                yzx_top_pay_pro_tb_select = (ImageView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_tb_select"));
                yzx_top_pay_pro_wx_select = (ImageView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_wx_select"));
                yzx_top_pay_pro_zfb_select = (ImageView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_zfb_select"));
                yzx_top_pay_pro_tb = (LinearLayout) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_tb"));
                yzx_top_pay_pro_zfb = (LinearLayout) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_zfb"));
                yzx_top_pay_pro_wx = (LinearLayout) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_wx"));
                yzx_top_pay_pro_price = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_price"));
                yzx_top_pay_pro_name = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_name"));
                yzx_top_pay_pro_to_pay = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_to_pay"));
                yzx_top_pay_pro_tb_ll = (LinearLayout) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_tb_ll"));
                yzx_top_pay_pro_wx_ll = (LinearLayout) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_wx_ll"));
                yzx_top_pay_pro_zfb_ll = (LinearLayout) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_zfb_ll"));
                yzx_top_guest_phone_in_close = (ImageView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_in_close"));
                // The row for type 118 is hidden. Only the type-103 tick is shown, matching the
                // default mType of 103 set in setUpData.
                yzx_top_pay_pro_tb_ll.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
                // paybill is a string scaled down by 100 for display, so "650" becomes 6.5 and is
                // shown as "￥ 6.5".
                yzx_top_pay_pro_price.setText("￥ " + (Double.valueOf(payModule.getPaybill()) / 100));
                yzx_top_pay_pro_name.setText(payModule.getWarename());
            } else {
                TopManager.getInstance().onResult(11);
                _mActivity.finish();
            }
        } else {
            TopManager.getInstance().onResult(11);
            _mActivity.finish();
        }
    }

    /**
     * Pay type code sent as "type" in the order request. It is 103, 105 or 118, and starts at 103.
     */
    private int mType;

    @Override
    public void setUpData() {
        yzx_top_guest_phone_in_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAltManager.showAltDialog(_mActivity, "温馨提示", "是否取消本次支付", new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().onResult(11);
                        _mActivity.finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        // This default must agree with the tick made visible in setUpView, or the shown choice and
        // the sent type would differ.
        mType = 103;
        // Each row handler sets mType and shows only its own tick, so the visible selection always
        // matches the type the pay button sends.
        yzx_top_pay_pro_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 118;
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.VISIBLE);
            }
        });
        yzx_top_pay_pro_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 105;
                yzx_top_pay_pro_zfb_select.setVisibility(View.VISIBLE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
            }
        });

        yzx_top_pay_pro_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 103;
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
            }
        });

        //支付选择UI加载
        if (null == TopManager.getInstance().getSDKConfig().getData().getPaylist() || TopManager.getInstance().getSDKConfig().getData().getPaylist().size() == 0) {
            yzx_top_pay_pro_to_pay.setText("暂时无法进行支付操作");
            // setOnClickListener below turns clickable back on, so disable the button instead
            yzx_top_pay_pro_to_pay.setEnabled(false);
        } else {
            // Only entries of type 103 or 105 in the configured pay list make a row visible; other
            // types in the list add no row.
            yzx_top_pay_pro_to_pay.setText("安全支付");
            yzx_top_pay_pro_to_pay.setClickable(true);
            List<TopInitModule.DataBean.PaylistBean> list = TopManager.getInstance().getSDKConfig().getData().getPaylist();
            for (TopInitModule.DataBean.PaylistBean paylistBean : list) {
                if (paylistBean.getType() == 103) yzx_top_pay_pro_wx_ll.setVisibility(View.VISIBLE);
                if (paylistBean.getType() == 105) yzx_top_pay_pro_zfb_ll.setVisibility(View.VISIBLE);
            }
        }
        yzx_top_pay_pro_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All order fields except openid come straight from payModule. openid is read from
                // the stored token at click time.
                Map<String, Object> mMap = new HashMap<>();
                mMap.put("openid", TopManager.getInstance().getToken().getOpenid());
                mMap.put("warename", payModule.getWarename());
                mMap.put("count", payModule.getCount());
                mMap.put("paybill", payModule.getPaybill());
                mMap.put("serverid", payModule.getServerid());
                mMap.put("servername", payModule.getServername());
                mMap.put("roleid", payModule.getRoleid());
                mMap.put("rolename", payModule.getRolename());
                mMap.put("rolelevel", payModule.getRolelevel());
                mMap.put("extstr", payModule.getExtstr());
                mMap.put("timestamp", payModule.getTimestamp());
                mMap.put("signature", payModule.getSignature());
                mMap.put("type", mType);
                // The redirect URL is empty only for type 105; every other type sends the fixed
                // app scheme.
                mMap.put("redirecturl", mType == 105 ? "" : "rd.pay-app.example://");
                // The analytics label follows mType: 118, then 105, with anything else falling to
                // the last label. paybill is also parsed as an int here, so it must be a
                // whole-number string such as "650".
                YZXTopAnalytics.getInstance().payRequest(payModule.getOrderId(), payModule.getWarename(), Integer.parseInt(payModule.getPaybill()), (mType == 118) ? "TfunB" : ((mType == 105) ? "AliPay" : "WXPay"));
                ((TopSDKPresenter) getPresenter()).topGetOrder(mMap);
            }
        });
    }

    @Override
    public void showStatus(Object status) {

    }

    /**
     * Returning true consumes the back press. Only the dialog's confirm action reports 11 and
     * finishes; the cancel action leaves the screen as it is.
     */
    @Override
    public boolean onBackPressedSupport() {
        InfoAltManager.showAltDialog(_mActivity, "温馨提示", "是否取消本次支付", new Runnable() {
            @Override
            public void run() {
                TopManager.getInstance().onResult(11);
                _mActivity.finish();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });

        return true;
    }

    @Override
    public void onRequestResult(String type, String result) {
        // The order goes on to the pay web screen inside the pay module, as from the cashier.
        if (type.equals("RESULT_ACCOUNT_GET_ORDER")) {
            // The order response is attached to payModule before serialising it, so the web screen
            // receives the purchase fields and the order in one string.
            payModule.setPayOrderModule(SDKGsonUtil.GsonToBean(result, PayOrderModule.class));
            SDKTools.openActivity(_mActivity, "ACTION_TO_PAY_WEB", SDKGsonUtil.GsonString(payModule));
            _mActivity.finish();
        }

        // An order that needs real-name opens ACTION_IDEN with "4" and finishes the activity.
        if (type.equals("RESULT_ACCOUNT_GET_ORDER_AUTH")) {
            SDKTools.openActivity(_mActivity, "ACTION_IDEN", "4");
            _mActivity.finish();
        }
    }
}
