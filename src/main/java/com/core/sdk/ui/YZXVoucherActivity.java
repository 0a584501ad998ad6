/*
 * Shows a voucher picker for a payment amount passed in the launching intent, and hands the chosen
 * voucher index back through the result intent. setUpContentView binds the views, reads the price
 * and preselected position from the intent, reads the stored token and asks the presenter for
 * vouchers. The answer arrives in onRequestResult, which stops the spinner and shows either the
 * empty panel or a list backed by YZXVoucherAdapter. mPosition holds the selection shared by the
 * list click handler, the confirm button and onDestroy, and each of them puts it under "position".
 */
package com.core.sdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.module.VoucherModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.widget.laoding.RotateLoading;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;

import java.util.HashMap;
import java.util.Map;

public class YZXVoucherActivity extends CommonAllBaseActivity {

    /**
     * Amount read from the "price" extra and sent as the "money" request parameter; stays null
     * when that extra is empty.
     */
    String price;

    RotateLoading loading;
    ListView vouchers;

    private TextView sure;
    private ImageView back;
    private RelativeLayout empty;
    private FrameLayout listContent;
    private SpannableTextView voucherGet, voucherEmptyGet;
    /**
     * Index of the selected usable voucher in the merged list; starts from the "position" extra
     * and becomes 10000 when the user clears the selection.
     */
    private int mPosition = 0;
    /**
     * Login token from shared preferences, sent with the voucher request and passed to
     * SDKBoxManager.openVoucher by both get links.
     */
    private String token;

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }



    @Override
    protected void setUpContentView() {
        // Views are bound before the request is made, because onRequestResult works on loading,
        // empty, listContent and vouchers.
        setContentView(SDKRes.getLayoutId(this, "yzx_top_activity_voucher"));
        initView();
        getPrice();
        // An empty string is the default when no token has been stored.
        token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN,"");
        Map<String, Object> params = new HashMap<>();
        params.put("money",price);
        params.put("token",token);
        ((TopSDKPresenter)getPresenter()).getVoucher(params);
    }

    private void getPrice() {
        // The position extra is read only when a non-empty price is present; otherwise the screen
        // finishes and mPosition keeps 0.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("price"))) {
            price = getIntent().getStringExtra("price");
            mPosition = getIntent().getIntExtra("position", 0);
        } else {
            finish();
        }
    }


    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    private void initView() {
        vouchers = (ListView) findViewById(SDKRes.getId(this, "yzx_top_voucher_list"));
        loading = (RotateLoading) findViewById(SDKRes.getId(this, "yzx_top_pay_voucher_loading"));
        listContent = (FrameLayout) findViewById(SDKRes.getId(this, "yzx_top_voucher_list_content"));
        voucherGet = (SpannableTextView) findViewById(SDKRes.getId(this, "yzx_top_voucher_get"));
        empty = (RelativeLayout) findViewById(SDKRes.getId(this, "yzx_top_pay_voucher_empty"));
        sure = (TextView) findViewById(SDKRes.getId(this, "yzx_top_voucher_sure"));
        back = (ImageView) findViewById(SDKRes.getId(this, "yzx_top_voucher_back"));
        voucherEmptyGet = (SpannableTextView) findViewById(SDKRes.getId(this, "yzx_top_pay_voucher_empty_get"));
        // The empty panel and the list start hidden while the spinner runs, until onRequestResult
        // decides which one to show.
        empty.setVisibility(View.GONE);
        // The link text is built from three colored slices and drawn by display(); voucherEmptyGet
        // gets the same three slices below.
        voucherGet.addSlice(new Slice.Builder("更多代金券请到")
                .textColor(Color.parseColor("#626262")).build());
        voucherGet.addSlice(new Slice.Builder("TFun游戏中心")
                .textColor(Color.parseColor("#50E3C2")).build());
        voucherGet.addSlice(new Slice.Builder("进行领取")
                .textColor(Color.parseColor("#626262")).build());
        voucherGet.display();
        listContent.setVisibility(View.GONE);
        loading.setLoadingColor(Color.parseColor("#F6B500"));
        loading.start();
        loading.setVisibility(View.VISIBLE);
        vouchers.setDividerHeight(0);
        // Both get links are shown only when the app config exists and its isopenjump flag equals
        // 1; a missing config or any other value hides them.
        if (TopManager.getInstance().getSDKConfig().getData().getTopappconfig() == null ) {
            voucherGet.setVisibility(View.GONE);
            voucherEmptyGet.setVisibility(View.GONE);
        } else {
            if (TopManager.getInstance().getSDKConfig().getData().getTopappconfig().getIsopenjump() == 1) {
                voucherGet.setVisibility(View.VISIBLE);
                voucherEmptyGet.setVisibility(View.VISIBLE);
            } else {
                voucherGet.setVisibility(View.GONE);
                voucherEmptyGet.setVisibility(View.GONE);
            }
        }

        voucherGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKBoxManager.openVoucher(getActivity(), token);
            }
        });
        voucherEmptyGet.addSlice(new Slice.Builder("更多代金券请到")
                .textColor(Color.parseColor("#626262")).build());
        voucherEmptyGet.addSlice(new Slice.Builder("TFun游戏中心")
                .textColor(Color.parseColor("#50E3C2")).build());
        voucherEmptyGet.addSlice(new Slice.Builder("进行领取")
                .textColor(Color.parseColor("#626262")).build());
        voucherEmptyGet.display();
        voucherEmptyGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKBoxManager.openVoucher(getActivity(), token);
            }
        });
        // Confirming returns RESULT_OK with the current mPosition, which is 10000 if the user
        // cleared the selection.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("position", mPosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Back sets no result itself; onDestroy calls setResult with mPosition.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    @Override
    public void onRequestResult(String type, String result) {
        // Only the voucher response is handled; other request types leave the screen as it is,
        // spinner still running.
        if (!type.equals("RESULT_PAY_VOUCHER")) return;
        loading.stop();
        loading.setVisibility(View.GONE);
        final VoucherModule vouchersModule = SDKGsonUtil.GsonToBean(result, VoucherModule.class);
        // Empty state when parsing fails, data is missing, or there is no usable list.
        if (vouchersModule == null || vouchersModule.getData() == null ||
                vouchersModule.getData().getIsusevouchers() == null)
        {
            empty.setVisibility(View.VISIBLE);
        } else if (vouchersModule.getData().getIsusevouchers().size() == 0 && vouchersModule.getData().getDisablevouchers().size() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            listContent.setVisibility(View.VISIBLE);
            // The adapter appends the disabled vouchers onto this module's usable list, so from
            // here on getIsusevouchers() holds both.
            final YZXVoucherAdapter adapter = new YZXVoucherAdapter(this,
                    vouchersModule, (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
            // With no usable vouchers no preselection is passed; the adapter keeps its default 0,
            // but that row is drawn disabled.
            if (vouchersModule.getData().getIsusevouchers() != null && vouchersModule.getData().getIsusevouchers().size() > 0) {
                adapter.setSelectPosition(mPosition);
            }
            vouchers.setAdapter(adapter);
            vouchers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // the adapter has appended the disabled vouchers to the usable list,
                    // so only positions up to this index are selectable
                    Log.d("onItemClick", "" + (vouchersModule.getData().getIsusevouchers().size() - vouchersModule.getData().getDisablevouchers().size() - 1));
                    // Example: with 3 usable and 2 disabled vouchers the merged size is 5, so the
                    // limit is 5 - 2 - 1 = 2; rows 0 to 2 can be picked and rows 3 and 4 only log.
                    if (position <= vouchersModule.getData().getIsusevouchers().size() - vouchersModule.getData().getDisablevouchers().size() - 1) {
                        if (mPosition == position) {
                            // clicking the selected voucher again clears the selection
                            mPosition = 10000;
                        } else {
                            Log.d("onItemClick", "mPosition = position: " + mPosition);
                            mPosition = position;
                        }
                        // setSelectPosition redraws the list so the checkbox and background follow
                        // the new choice.
                        adapter.setSelectPosition(mPosition);
                    } else {
                        Log.d("onItemClick", "点击了不可用" + mPosition);
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setResult is called with RESULT_OK and the final mPosition on every close, including the
        // back button and the finish() in getPrice.
        Intent intent = new Intent();
        intent.putExtra("position", mPosition);
        setResult(RESULT_OK, intent);
    }
}
