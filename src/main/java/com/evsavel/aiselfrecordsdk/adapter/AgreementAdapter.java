/*
 * Binds a list of Agreement items to underlined title rows, and colors each title by whether that
 * agreement has been read.
 */
package com.evsavel.aiselfrecordsdk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.model.Agreement;

import java.util.List;

public class AgreementAdapter extends BaseAdapter {
    private Context mContext;
    private List<Agreement> mLists;


    public AgreementAdapter(Context mContext, List<Agreement> mLists) {
        this.mContext = mContext;
        this.mLists = mLists;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the host view never asks getView for a row.
        if (mLists == null) return 0;
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, not anything taken from the agreement itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and gets a ViewHolder only here. Recycled rows reuse the holder
        // kept in the view tag, so the underline and anti-alias paint flags set below carry over
        // to them.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.aiselfrecord_item_agreement,null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            viewHolder.titleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
            viewHolder.titleView.getPaint().setAntiAlias(true);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Agreement bean = mLists.get(position);
        // Color and text are set on every bind because a recycled row still shows the previous
        // agreement's values.
        viewHolder.titleView.setTextColor(bean.isIs_read() ? mContext.getResources().getColor(R.color.aiselfrecord_agreement_adapter_read) : mContext.getResources().getColor(R.color.aiselfrecord_agreement_adapter));
        viewHolder.titleView.setText(bean.getTitle());

        return convertView;
    }

    public class ViewHolder {
        private TextView titleView;
    }
}
