/*
 * Feeds a ListView with voucher rows, drawing the usable vouchers as selectable and the disabled
 * ones after them as greyed out. The constructor records the last usable index and then appends
 * the disabled list onto the usable list in place. From then on every lookup, the count included,
 * reads that single merged list, and the calling activity relies on this growth when it checks
 * clicks. setSelectPosition stores the chosen index and triggers a redraw; getView checks and
 * highlights only the row at that index.
 */
package com.core.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.module.VoucherModule;
import com.core.sdk.utils.SDKRes;

public class YZXVoucherAdapter extends BaseAdapter {

    /**
     * Shared with the caller; the constructor changes its usable list.
     */
    VoucherModule module;
    LayoutInflater mInflater;
    private Context mContext;
    /**
     * Row index drawn as checked; 0 until setSelectPosition is called, and an index that matches
     * no row leaves every row unchecked.
     */
    int mSelectPosition;

    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Rows above this index are drawn disabled; it is fixed at construction.
     */
    private int lastUsablePosition = 0;

    public YZXVoucherAdapter(Context context, VoucherModule module, LayoutInflater layoutInflater) {
        this.module = module;
        mInflater = layoutInflater;
        mContext = context;
        // last index of the usable vouchers; the disabled ones are appended after it
        lastUsablePosition = module.getData().getIsusevouchers().size() - 1;
        // With 3 usable vouchers lastUsablePosition is 2 and the disabled ones start at index 3.
        // With none usable it is -1, so every row renders as disabled.
        module.getData().getIsusevouchers().addAll(module.getData().getDisablevouchers());
    }

    @Override
    public int getCount() {
        // Counts the merged list, usable plus disabled.
        return module.getData().getIsusevouchers().size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the voucher; getItemId returns 0 for every row.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the views found once and stored in the tag, so every binding below
        // must set each view state it changes.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(SDKRes.getLayoutId(mContext, "yzx_top_voucher_item"), parent, false);
            holder.detail = (TextView) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_item_detail"));
            holder.detailSwitch = (TextView) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_item_detail_switch"));
            holder.select = (CheckBox) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_item_select"));
            holder.title = (TextView) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_title"));
            holder.use = (TextView) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_use"));
            holder.des = (TextView) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_des"));
            holder.desTv = (TextView) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_des_tv"));
            holder.desType = (TextView) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_des_type"));
            holder.back = (LinearLayout) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_item_back"));
            holder.unSelect = (ImageView) convertView.findViewById(SDKRes.getId(mContext, "yzx_top_voucher_item_unselect"));
            convertView.setTag(holder);
        }

        // Example: with lastUsablePosition 2, row 3 gets the gray background and the unselect icon
        // with the checkbox hidden; rows 0 to 2 show the checkbox, and the one equal to
        // mSelectPosition gets yzx_round_button.
        if (position > lastUsablePosition) {
            holder.back.setBackgroundResource(SDKRes.getResId(mContext, "yzx_round_back_gray", "drawable"));
            holder.select.setVisibility(View.GONE);
            holder.unSelect.setVisibility(View.VISIBLE);
        } else {
            holder.back.setBackgroundResource(SDKRes.getResId(mContext, mSelectPosition == position ? "yzx_round_button" : "yzx_round_back_grey", "drawable"));
            holder.select.setVisibility(View.VISIBLE);
            holder.unSelect.setVisibility(View.GONE);
        }
        // The ui_style string resource picks the layout: "1" puts unit and type text together in
        // desType, while any other value splits them between desTv and desType.
        String uiStyle = mContext.getString(SDKRes.getResId(mContext, "ui_style", "string"));
        holder.select.setChecked(mSelectPosition == (position));
        holder.detail.setText(module.getData().getIsusevouchers().get(position).getRemark());
        holder.title.setText(module.getData().getIsusevouchers().get(position).getTitle());
        // The discount strength is shown as a bare number; its unit comes from getTypeUnit.
        holder.des.setText(module.getData().getIsusevouchers().get(position).getDiscountstrength() + "");
        if (uiStyle.equals("1")) {
            holder.desType.setText(getTypeUnit(position) + getTypeText(position));
        }else {
            holder.desTv.setText(getTypeUnit(position));
            holder.desType.setText(getTypeText(position));
        }
        holder.use.setText(module.getData().getIsusevouchers().get(position).getRemainingtimetext());
        final ViewHolder finalHolder = holder;
        // The listener is set again on every binding so that it refers to this row's holder.
        holder.detailSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the remark also swaps the arrow icon to match: down when hidden, up
                // when shown.
                finalHolder.detail.setVisibility(finalHolder.detail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                Drawable drawable = mContext.getResources().getDrawable(SDKRes.getResId(mContext, finalHolder.detail.getVisibility() != View.VISIBLE ? "icon_yzx_top_arr_down" : "icon_yzx_top_arr_up", "drawable"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                finalHolder.detailSwitch.setCompoundDrawables(drawable, null, null, null);
            }
        });
        return convertView;
    }

    /**
     * Type 2 gives "折", types 1 and 3 give "元", and any other type an empty unit.
     */
    private String getTypeUnit(int i) {
        switch (module.getData().getIsusevouchers().get(i).getType()) {
            case 2:
                return "折";
            case 1:
            case 3:
                return "元";
            default:
                return "";
        }
    }

    /**
     * Type 1 uses the voucher's own discount text, types 2 and 3 use fixed labels, and other types
     * give nothing.
     */
    private String getTypeText(int i) {
        switch (module.getData().getIsusevouchers().get(i).getType()) {
            case 2:
                return "折扣券";
            case 1:
                return module.getData().getIsusevouchers().get(i).getDiscounttext();
            case 3:
                return "立减券";
            default:
                return "";
        }
    }


    /**
     * Holds a row's views so getView looks them up only when inflating.
     */
    static class ViewHolder {
        CheckBox select;
        TextView detail, title, use, des, desTv, desType, detailSwitch;
        LinearLayout back;
        ImageView unSelect;
    }
}
