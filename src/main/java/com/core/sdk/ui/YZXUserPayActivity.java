/*
 * Runs a checkout screen: it reads a PayModule from the launching intent, shows the product with a
 * spinner, and then asks the presenter for pay config, vouchers and a discount calculation, in
 * that order. Each result comes back through onRequestResult. payConfig leads to getVoucher, which
 * either fetches vouchers (payVoucher then asks for a calculation) or asks for the calculation
 * directly, and moneyCalculation ends in updateView. updateView reads both payConfig and discount,
 * so the config response must arrive before any calculation is shown. The fields payConfig,
 * voucherModule, discount, mCurrentIndex, mType and isHaveBalance carry state between these
 * callbacks, the type-row clicks and the pay button, which posts the order and handles the reply.
 * Every cancel or failure path reports code 11 to TopManager before closing.
 */
package com.core.sdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.module.DiscountModule;
import com.core.sdk.module.PayConfig;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.module.VoucherModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.alt.ToastUtil;
import com.core.sdk.widget.laoding.RotateLoading;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;

import java.util.HashMap;
import java.util.Map;

public class YZXUserPayActivity extends CommonAllBaseActivity {

    public static final String TAG = "YZXUserPayActivity";
    private PayModule payModule;
    /**
     * The *_select images are the tick marks on the pay-type rows, and each row click shows only
     * its own tick.
     */
    private ImageView yzx_top_pay_pro_wx_select, yzx_top_pay_pro_zfb_select, yzx_top_pay_pro_tb_select, yzx_top_pay_close;
    private LinearLayout yzx_top_pay_pro_wx, yzx_top_pay_pro_zfb, yzx_top_pay_pro_tb, yzx_top_pay_pro_tb_ll, yzx_top_pay_pro_wx_ll, yzx_top_pay_pro_zfb_ll;
    private RelativeLayout yzx_top_pay_discount, yzx_top_pay_voucher, yzx_top_pay_discount_content;
    private TextView yzx_top_pay_pro_price, yzx_top_pay_pro_name, yzx_top_pay_discount_des;
    private SpannableTextView discountMoney, gameDiscountMoney, discountVoucherMoney;
    private Button yzx_top_pay_pro_to_pay, yzx_top_pay_pro_tb_wallet_surplus_bt;
    private RotateLoading loading;
    private FrameLayout payContent;
    private LinearLayout payType;
    private TextView yzx_top_pay_pro_tb_wallet_surplus_tv;
    /**
     * Pay-type code sent as "type" with the order. 103, 105 and 118 are set by the rows, and the
     * analytics call labels them "WXPay", "AliPay" and "TfunB".
     */
    private int mType;
    /**
     * Read from shared preferences in setUpData with an empty-string default. It is sent with
     * every presenter request made here.
     */
    private String token;
    /**
     * Only this code is accepted in onActivityResult as a reply from the voucher picker.
     */
    public static int REQUEST_CODE = 1000;
    /**
     * Index into the usable-voucher list, starting at 0, so the first voucher is applied by
     * default. The value 10000 means the user picked no voucher.
     */
    private int mCurrentIndex = 0;
    private VoucherModule voucherModule;
    /**
     * Each of the next two fields stays null until its response is parsed, and updateView
     * dereferences both.
     */
    private DiscountModule discount;
    private PayConfig payConfig;
    /**
     * isHaveBalance is recomputed on each updateView. isFirstPayConfig is raised per config
     * response so that only the next updateView picks a default type. isHideVoucher is true only
     * when the manifest metadata is exactly "false".
     */
    boolean isHaveBalance, isFirstPayConfig, isHideVoucher;
    /**
     * Keeps the T币 confirm action from posting the same order twice. The pay click resets it.
     */
    boolean isPaying = false;

    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(this, "yzx_top_activity_pay", "layout"));
        // Without pay data the caller gets code 11 and the screen closes. The return keeps initView
        // from parsing a null extra.
        if (getIntent() == null || getIntent().getStringExtra(SDKEntity.KEY_DATA) == null) {
            TopManager.getInstance().onResult(11);
            getActivity().finish();
            return;
        }
        // Gson parse of the intent JSON. A malformed string fails here, before any view is bound.
        payModule = SDKGsonUtil.GsonToBean(getIntent().getStringExtra(SDKEntity.KEY_DATA), PayModule.class);
        initView();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The token is read before initClick and the config request, because every request map and
        // the order map include it.
        token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        initClick();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        ((TopSDKPresenter) getPresenter()).payConfig(map);
    }

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    public void onRequestResult(String result, String data) {
        switch (result) {
            case "RESULT_PAY_CONFIG"://支付配置结果
                payConfig(data);
                break;
            case "RESULT_PAY_MONEY_CALCULATION"://优惠计算结果
                moneyCalculation(data);
                break;
            case "RESULT_PAY_VOUCHER"://优惠券
                payVoucher(data);
                break;
            case "RESULT_PAY_FIL":
                Log.d("YZX_1.2.1", "自有SDK:支付失败");
                // A failed request shows a toast, closes the screen and reports code 11.
                ToastUtil.showAtCenter("支付失败,请稍后再试");
                finish();
                TopManager.getInstance().onResult(11);
                break;
            case "RESULT_ACCOUNT_GET_ORDER"://支付下单返回支付信息
                Log.d("YZX_1.2.1", "自有SDK:支付下单成功");
                PayOrderModule payOrderModule = SDKGsonUtil.GsonToBean(data, PayOrderModule.class);
                // The order reply is stored on payModule so that the serialized payModule handed
                // to the pay web screen carries it.
                payModule.setPayOrderModule(payOrderModule);
                // Analytics are recorded only when the payback type is 2, using the payback amount
                // and a label chosen from mType.
                if (payOrderModule.getData().getMediumPaybackType() == 2) {
                    YZXTopAnalytics.getInstance().payRequest(payOrderModule.getData().getOrdernum(),
                            payModule.getWarename(), payOrderModule.getData().getMediumPaybackAmount(),
                            mType == 118 ? "TfunB" : mType == 105 ? "AliPay" : "WXPay");
                }
                // When isplatformpay is 1, no web page is opened: the caller just gets code 11.
                // Otherwise the full payModule JSON goes to ACTION_TO_PAY_WEB. Both paths close
                // this screen.
                if (payOrderModule.getData().getIsplatformpay() == 1) {
                    TopManager.getInstance().onResult(11);
                } else {
                    SDKTools.openActivity(this, "ACTION_TO_PAY_WEB", SDKGsonUtil.GsonString(payModule));
                }
                finish();
                break;
            case "RESULT_ACCOUNT_GET_ORDER_AUTH":
                // This reply opens ACTION_IDEN with "4" and closes the checkout.
                SDKTools.openActivity(this, "ACTION_IDEN", "4");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode && resultCode == RESULT_OK && data != null) {
            // The position defaults to 0, the first voucher, when the extra is absent.
            mCurrentIndex = data.getIntExtra("position", 0);
            Log.d("YZXUserPayActivity", "onActivityResult: " + mCurrentIndex);
            Map<String, Object> map = new HashMap<>();
            // With no usable vouchers nothing is recalculated, and the chosen index is still kept
            // in mCurrentIndex.
            if (voucherModule == null || voucherModule.getData() == null || voucherModule.getData().getIsusevouchers() == null || voucherModule.getData().getIsusevouchers().size() <= 0) {
                Log.d("YZXUserPayActivity", "onActivityResult: " + (voucherModule == null ? null : voucherModule.getData()));
                return;
            }
            // 10000 表示不使用代金券
            map.put("uservoucherid", mCurrentIndex == 10000 ? "0" : voucherModule.getData().getIsusevouchers().get(mCurrentIndex).getUservoucherid());
            // paybill is the amount in cents as a string. Integer.parseInt throws
            // NumberFormatException if it is not an integer.
            map.put("money", Integer.parseInt(payModule.getPaybill()));
            map.put("token", token);
            ((TopSDKPresenter) getPresenter()).payMoneyCalculation(map);
        }
    }

    private void moneyCalculation(String data) {
        // Stores the calculation result that updateView reads for every amount it shows.
        discount = SDKGsonUtil.GsonToBean(data, DiscountModule.class);
        updateView();
    }

    private void payVoucher(String data) {
        // Parses the voucher reply and, when a list exists, asks for a calculation with the chosen
        // voucher.
        voucherModule = SDKGsonUtil.GsonToBean(data, VoucherModule.class);
        if (voucherModule != null && voucherModule.getData() != null && voucherModule.getData().getIsusevouchers() != null) {
            Map<String, Object> map = new HashMap<>();
            // An empty list or index 10000 sends "0". Otherwise the id at mCurrentIndex is sent,
            // so with three vouchers and index 0 the first one's id goes out.
            map.put("uservoucherid", voucherModule.getData().getIsusevouchers().size() > 0 && mCurrentIndex != 10000 ? voucherModule.getData().getIsusevouchers().get(mCurrentIndex).getUservoucherid() : "0");
            map.put("money", Integer.parseInt(payModule.getPaybill()));
            map.put("token", token);
            ((TopSDKPresenter) getPresenter()).payMoneyCalculation(map);
        } else {
            // No voucher data means no calculation is requested. The spinner is stopped here and
            // zero discount is shown, while the price keeps the value set in initView.
            payContent.setVisibility(View.VISIBLE);
            loading.stop();
            loading.setVisibility(View.GONE);
            discountVoucherMoney.removeAllSlice();
            discountVoucherMoney.addSlice(new Slice.Builder("暂无可用代金券 ").textColor(Color.parseColor("#1B1B1B")).build());
            discountVoucherMoney.addSlice(new Slice.Builder(" >").textColor(Color.parseColor("#D8D8D8")).build());
            discountVoucherMoney.display();

            discountMoney.removeAllSlice();
            discountMoney.addSlice(new Slice.Builder("已优惠 ").build());
            discountMoney.addSlice(new Slice.Builder("0").textColor(Color.parseColor("#FFF94D2A")).build());
            discountMoney.display();

        }
    }

    /**
     * Renders the calculation and, once per config, picks the default pay type. Requires payConfig
     * and discount to be set.
     */
    private void updateView() {
        // 代金券信息
        discountVoucherMoney.removeAllSlice();
        if (voucherModule == null || voucherModule.getData() == null || voucherModule.getData().getIsusevouchers() == null) {
            discountVoucherMoney.addSlice(new Slice.Builder("暂无可用代金券 ").textColor(Color.parseColor("#1B1B1B")).build());
            discountVoucherMoney.addSlice(new Slice.Builder(" >").textColor(Color.parseColor("#D8D8D8")).build());
            discountVoucherMoney.display();
        } else {
            if (voucherModule.getData().getIsusevouchers().size() == 0) {
                discountVoucherMoney.addSlice(new Slice.Builder("暂无可用代金券 ").textColor(Color.parseColor("#1B1B1B")).build());
                discountVoucherMoney.addSlice(new Slice.Builder(" >").textColor(Color.parseColor("#D8D8D8")).build());
                discountVoucherMoney.display();
            } else {
                // The voucher discount is negated, so a discount of 5 shows with a leading minus.
                discountVoucherMoney.addSlice(new Slice.Builder(-discount.getData().getVoucherdiscount().getDiscountmoney() + " ").textColor(Color.parseColor("#FFF94D2A")).build());
                discountVoucherMoney.addSlice(new Slice.Builder(" >").textColor(Color.parseColor("#D8D8D8")).build());
                discountVoucherMoney.display();
            }
        }
        gameDiscountMoney.removeAllSlice();
        // 游戏折扣
        gameDiscountMoney.addSlice(new Slice.Builder(-discount.getData().getGamediscount().getDiscountmoney() + " 元").textColor(Color.parseColor("#FFF94D2A")).build());
        gameDiscountMoney.display();
        // The discount strength label is set only for a nonzero value, so a zero strength leaves
        // the layout's text.
        if (payConfig.getData() != null && payConfig.getData().getGamediscountstrength() != 0.0) {
            yzx_top_pay_discount_des.setText(" " + payConfig.getData().getGamediscountstrength() + "折");
        }
        // walletsurplus is in cents and finalprice in yuan, so the price is scaled by 100. For
        // example, a surplus of 1000 against a final price of 8.5 compares 1000 with 850.0 and
        // gives true, while a surplus of 0 always gives false.
        isHaveBalance = payConfig.getData().getWalletsurplus() > 0 && payConfig.getData().getWalletsurplus() >= discount.getData().getFinalprice() * 100.0;
        // Clearing the flag means later recalculations from voucher changes or row clicks keep the
        // user's pay type.
        if (isFirstPayConfig) {
            isFirstPayConfig = false;
            // T币 is preselected only if the balance covers the price and initClick made the T币 row
            // visible, which requires type 118 in the pay list.
            if (isHaveBalance && yzx_top_pay_pro_tb_ll.getVisibility() == View.VISIBLE) {
                mType = 118;
                yzx_top_pay_pro_tb_select.setVisibility(View.VISIBLE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_voucher.setVisibility(!isAllowVoucher() || isHideVoucher ? View.GONE : View.VISIBLE);
                yzx_top_pay_discount.setVisibility(!isAllowVoucher() && !isHasGameDiscount() ? View.GONE : View.VISIBLE);
            } else {
                // A balance of -1 hides the T币 row completely. Any other shortfall, or a pay list
                // without T币, only falls back to type 103.
                if (payConfig.getData().getWalletsurplus() == -1) {
                    yzx_top_pay_pro_tb_ll.setVisibility(View.GONE);
                }
                mType = 103;
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_voucher.setVisibility(!isAllowVoucher() || isHideVoucher ? View.GONE : View.VISIBLE);
                yzx_top_pay_discount.setVisibility(!isAllowVoucher() && !isHasGameDiscount() ? View.GONE : View.VISIBLE);
            }
        }
        // 总计金额
        yzx_top_pay_pro_price.setText("￥ " + discount.getData().getFinalprice());
        payContent.setVisibility(View.VISIBLE);
        loading.stop();
        loading.setVisibility(View.GONE);
        discountMoney.removeAllSlice();
        discountMoney.addSlice(new Slice.Builder("已优惠 ").build());
        discountMoney.addSlice(new Slice.Builder(discount.getData().getDiscountmoney() + "").textColor(Color.parseColor("#FFF94D2A")).build());
        discountMoney.display();
        // With no voucher chosen, the voucher row is rewritten as a prompt after the amounts are
        // drawn.
        if (mCurrentIndex == 10000) {
            discountVoucherMoney.removeAllSlice();
            discountVoucherMoney.addSlice(new Slice.Builder("请选择代金券 ").textColor(Color.parseColor("#1B1B1B")).build());
            discountVoucherMoney.addSlice(new Slice.Builder(" >").textColor(Color.parseColor("#D8D8D8")).build());
            discountVoucherMoney.display();
        }
    }

    private void payConfig(String data) {
        // The parsed config feeds isAllowVoucher, isHasGameDiscount, the wallet balance and the
        // recharge link.
        payConfig = SDKGsonUtil.GsonToBean(data, PayConfig.class);
        // isHideVoucher is used by the row click handlers and updateView when deciding whether the
        // voucher row is shown.
        isHideVoucher = "false".equals(SDKTools.getMetaData(this, "mf.top.voucher"));

        // The layout's text serves as the format pattern. The surplus is divided by 100 as a
        // float, so 1234 cents becomes 12.34.
        yzx_top_pay_pro_tb_wallet_surplus_tv.setText(String.format(yzx_top_pay_pro_tb_wallet_surplus_tv.getText().toString(), (float) payConfig.getData().getWalletsurplus() / 100));
        // Set before the requests so that the updateView they lead to chooses the default pay
        // type.
        isFirstPayConfig = true;
        getVoucher();
    }

    /**
     * Refreshes the discount section visibility and starts either a voucher fetch or a direct
     * calculation.
     */
    private void getVoucher() {

        // A calculation always follows, either directly or through payVoucher once the vouchers
        // arrive.
        yzx_top_pay_discount_content.setVisibility(isHasGameDiscount() ? View.VISIBLE : View.GONE);
        if (isAllowVoucher()) {
            Map<String, Object> map = new HashMap<>();
            map.put("token", token);
            // The voucher request sends paybill as the raw string, while the calculation requests
            // send it parsed to int.
            map.put("money", payModule.getPaybill());
            ((TopSDKPresenter) getPresenter()).getVoucher(map);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("money", Integer.parseInt(payModule.getPaybill()));
            map.put("token", token);
            ((TopSDKPresenter) getPresenter()).payMoneyCalculation(map);
        }
    }

    /**
     * 判断有无游戏内折扣
     */
    private boolean isHasGameDiscount() {
        // A missing config counts as no game discount. This is why initClick, which runs before
        // the config reply, gets false here.
        if (payConfig == null || payConfig.getData() == null || payConfig.getData().getIshasgamediscount() != 1) {
            Log.d(TAG, "没有游戏折扣");
            return false;
        } else {
            Log.d(TAG, "有游戏折扣");
            return true;
        }

    }

    /**
     * 判断有无游戏优惠券
     */
    private boolean isAllowVoucher() {
        // Only an isallowusevoucher of exactly 1 allows vouchers. A null config gives false, so
        // rows set before the config reply are hidden.
        if (payConfig == null || payConfig.getData() == null || payConfig.getData().getIsallowusevoucher() != 1) {
            Log.d(TAG, "无游戏优惠券或不支持");
            return false;
        } else {
            Log.d(TAG, "有游戏优惠券");
            return true;
        }
    }

    @Override
    public void finish() {
        // Every close path in this class calls this override, so all exits use the same
        // transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    public void onBackPressed() {

        InfoAltManager.showAltDialog(this, "温馨提示", "是否取消本次支付", new Runnable() {
            @Override
            public void run() {
                TopManager.getInstance().onResult(11);
                finish();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Binds the views by resource name through SDKRes and shows the product with a running spinner
     * until the first calculation.
     */
    public void initView() {
        payModule = SDKGsonUtil.GsonToBean(getIntent().getStringExtra(SDKEntity.KEY_DATA), PayModule.class);
        yzx_top_pay_pro_tb_select = (ImageView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb_select"));
        yzx_top_pay_pro_tb_wallet_surplus_bt = (Button) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb_wallet_surplus_bt"));
        yzx_top_pay_pro_tb = (LinearLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb"));
        yzx_top_pay_pro_wx_select = (ImageView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_wx_select"));
        yzx_top_pay_pro_wx = (LinearLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_wx"));
        discountMoney = (SpannableTextView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_count"));
        yzx_top_pay_pro_zfb_select = (ImageView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_zfb_select"));
        yzx_top_pay_pro_zfb = (LinearLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_zfb"));
        yzx_top_pay_discount = (RelativeLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount"));
        yzx_top_pay_voucher = (RelativeLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_voucher"));
        payType = (LinearLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_type"));
        discountVoucherMoney = (SpannableTextView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_voucher"));
        gameDiscountMoney = (SpannableTextView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_content_text"));
        yzx_top_pay_pro_tb_wallet_surplus_tv = (TextView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb_wallet_surplus_tv"));
        yzx_top_pay_pro_price = (TextView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_price"));
        yzx_top_pay_pro_name = (TextView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_name"));
        yzx_top_pay_pro_to_pay = (Button) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_to_pay"));
        yzx_top_pay_pro_tb_ll = (LinearLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb_ll"));
        yzx_top_pay_pro_wx_ll = (LinearLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_wx_ll"));
        yzx_top_pay_pro_zfb_ll = (LinearLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_zfb_ll"));
        payContent = (FrameLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_content"));
        loading = (RotateLoading) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_loading"));
        yzx_top_pay_discount_content = (RelativeLayout) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_content"));
        yzx_top_pay_discount_des = (TextView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_des"));
        yzx_top_pay_close = (ImageView) findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_close"));
        // The T币 row starts hidden and only initClick makes it visible, when the pay list has type
        // 118. WX is ticked to match the 103 fallback.
        yzx_top_pay_pro_tb_ll.setVisibility(View.GONE);
        yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
        yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
        yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
        yzx_top_pay_pro_name.setText(payModule.getWarename());
        loading.setLoadingColor(Color.parseColor("#F6B500"));
        loading.start();
        // The cent amount in yuan, so "680" shows as 6.8 until the calculated final price
        // replaces it in updateView.
        yzx_top_pay_pro_price.setText("￥ " + Integer.parseInt(payModule.getPaybill()) / 100.0);
    }

    public void initClick() {
        // Opens the T币 recharge page when a link exists, otherwise shows a toast. In both cases
        // the checkout closes without reporting a result code.
        yzx_top_pay_pro_tb_wallet_surplus_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(payConfig.getData().getTbRechargeUrl())) {
                    SDKTools.openTBWebView(getActivity(), payConfig.getData().getTbRechargeUrl());
                } else {
                    InfoAltManager.showToast("T币入口链接异常，请退出重登试试");
                }
                finish();
            }
        });
        // Opens the voucher picker with the bill and current index. The choice comes back through
        // onActivityResult under REQUEST_CODE.
        yzx_top_pay_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YZXUserPayActivity.this, YZXVoucherActivity.class);
                intent.putExtra("price", payModule.getPaybill());
                intent.putExtra("position", mCurrentIndex);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        yzx_top_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm-to-cancel flow as onBackPressed.
                InfoAltManager.showAltDialog(getActivity(), "温馨提示", "是否取消本次支付", new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().onResult(11);
                        finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        // Type 103 is the fallback. It matches the WX tick set in initView and is overridden below
        // if the pay list offers 118, and again in updateView on the first calculation.
        mType = 103;
        // Each type row sets mType, moves the tick, refreshes the voucher and discount rows and
        // calls getVoucher, so vouchers and the price are fetched again for the new type.
        yzx_top_pay_pro_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 105;
                yzx_top_pay_pro_zfb_select.setVisibility(View.VISIBLE);
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_voucher.setVisibility(!isAllowVoucher() || isHideVoucher ? View.GONE : View.VISIBLE);
                yzx_top_pay_discount.setVisibility(!isAllowVoucher() && !isHasGameDiscount() ? View.GONE : View.VISIBLE);
                getVoucher();
            }
        });
        yzx_top_pay_pro_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 103;
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
                yzx_top_pay_voucher.setVisibility(!isAllowVoucher() || isHideVoucher ? View.GONE : View.VISIBLE);
                // Equivalent to the not-and-not form in the other handlers: the discount row shows
                // when either vouchers or a game discount exist.
                yzx_top_pay_discount.setVisibility(isAllowVoucher() || isHasGameDiscount() ? View.VISIBLE : View.GONE);
                getVoucher();
            }
        });
        yzx_top_pay_pro_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 118;
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.VISIBLE);
                yzx_top_pay_voucher.setVisibility(!isAllowVoucher() || isHideVoucher ? View.GONE : View.VISIBLE);
                yzx_top_pay_discount.setVisibility(isAllowVoucher() || isHasGameDiscount() ? View.VISIBLE : View.GONE);
                getVoucher();
            }
        });
        // An empty or missing pay list disables the pay button. The type rows keep whatever
        // visibility the layout and initView gave them.
        if (TopManager.getInstance().getSDKConfig().getData().getPaylist() == null || TopManager.getInstance().getSDKConfig().getData().getPaylist().size() == 0) {
            yzx_top_pay_pro_to_pay.setText("暂时无法进行支付操作");
            yzx_top_pay_pro_to_pay.setClickable(false);
        } else {
            yzx_top_pay_pro_to_pay.setText("安全支付");
            yzx_top_pay_pro_to_pay.setClickable(true);
            // Later entries overwrite the voucher and discount row visibility set by earlier ones.
            // Because the config reply is still pending here, isAllowVoucher is false and the
            // voucher row ends up hidden until a row click or updateView.
            for (TopInitModule.DataBean.PaylistBean paylistBean : TopManager.getInstance().getSDKConfig().getData().getPaylist()) {
                if (paylistBean.getType() == 103) {
                    yzx_top_pay_pro_wx_ll.setVisibility(View.VISIBLE);
                    yzx_top_pay_voucher.setVisibility(isAllowVoucher() ? View.VISIBLE : View.GONE);
                    yzx_top_pay_discount.setVisibility(!isAllowVoucher() && !isHasGameDiscount() ? View.GONE : View.VISIBLE);
                }
                if (paylistBean.getType() == 105) {
                    yzx_top_pay_pro_zfb_ll.setVisibility(View.VISIBLE);
                    yzx_top_pay_voucher.setVisibility(isAllowVoucher() ? View.VISIBLE : View.GONE);
                    yzx_top_pay_discount.setVisibility(!isAllowVoucher() && !isHasGameDiscount() ? View.GONE : View.VISIBLE);
                }
                if (paylistBean.getType() == 118) {
                    // Type 118 anywhere in the list makes T币 the selected type until updateView
                    // re-decides it on the first calculation.
                    mType = 118;
                    yzx_top_pay_pro_tb_ll.setVisibility(View.VISIBLE);
                    yzx_top_pay_pro_tb_select.setVisibility(View.VISIBLE);
                    yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                    yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                    yzx_top_pay_voucher.setVisibility(isAllowVoucher() ? View.VISIBLE : View.GONE);
                    yzx_top_pay_discount.setVisibility(isAllowVoucher() || isHasGameDiscount() ? View.VISIBLE : View.GONE);
                }
            }
        }
        yzx_top_pay_pro_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> mMap = new HashMap<>();
                // The openid comes from the token held by TopManager.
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
                // This value is overwritten by the string "1" or "0" below, because the map keeps
                // the last put.
                mMap.put("isusevoucher", payConfig.getData().getIsallowusevoucher());
                // A voucher code is sent only when vouchers are allowed, the list is non-empty and
                // the user did not choose 10000. Otherwise "0" is sent for both keys.
                if (payConfig.getData().getIsallowusevoucher() == 1 && voucherModule != null && voucherModule.getData() != null
                        && voucherModule.getData().getIsusevouchers() != null
                        && voucherModule.getData().getIsusevouchers().size() > 0 && mCurrentIndex != 10000) {
                    mMap.put("vouchercode", voucherModule.getData().getIsusevouchers().get(mCurrentIndex).getVouchercode());
                    mMap.put("isusevoucher", "1");
                } else {
                    mMap.put("vouchercode", "0");
                    mMap.put("isusevoucher", "0");
                }
                mMap.put("token", token);
                // Alipay (105) gets an empty redirect URL. Every other type gets the app scheme.
                mMap.put("redirecturl", mType == 105 ? "" : "rd.sample-pay.example://");
                isPaying = false;
                // T币 orders need isHaveBalance from the last updateView and then an extra confirm
                // dialog, while other types are ordered at once. The reply returns as
                // RESULT_ACCOUNT_GET_ORDER.
                if (mType == 118) {
                    if (!isHaveBalance) {
                        InfoAltManager.showToast("T币余额不足，请充值或选择其他支付方式");
                        return;
                    }
                    YZXAltManagerDialog.showDialog(getActivity(), true, "支付确认", "确定使用T币账户支付吗？", "确定", "取消", new Runnable() {
                        @Override
                        public void run() {
                            if (!isPaying) {
                                isPaying = true;
                                ((TopSDKPresenter) getPresenter()).topGetOrder(mMap);
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } else {
                    ((TopSDKPresenter) getPresenter()).topGetOrder(mMap);
                }

            }
        });
    }
}
