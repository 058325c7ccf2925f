/*
 * Feeds a list view with chat bubbles built from ChatModel entries. The list is held by reference,
 * so changes to it show once the adapter is told to refresh; a null list gives zero rows. getView
 * fills a recycled row through a ViewHolder. It puts self messages on the right and others on the
 * left, and it underlines file entries and shows only their file name. Row clicks go to the one
 * listener set by setOnItemClickListener.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.videochat.model.ChatModel;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRFileUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * 描述 对应聊天窗口
 */
public class BRChatAdapter extends BaseAdapter {


    //聊天内容
    private List<ChatModel> mLists;
    private Context mContext;

    public BRChatAdapter(Context context, List<ChatModel> chatList) {
        this.mContext = context;
        this.mLists = chatList;

    }


    @Override
    public int getCount() {
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists == null ? null : mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Child views are inflated and cached only for new rows; recycled rows reuse the holder
        // stored in the tag, so every visual property below must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.br_item_chat_list_view, null);
            holder = new ViewHolder();
            holder.ivIconLeft = convertView.findViewById(R.id.sdk_iv_icon_left);
            holder.tvChatLeft = convertView.findViewById(R.id.sdk_tv_chat_left_content);
            holder.ivIconRight = convertView.findViewById(R.id.sdk_iv_icon_right);
            holder.tvChatRight = convertView.findViewById(R.id.sdk_tv_chat_right_content);
            holder.tvChatTimeLeft = convertView.findViewById(R.id.sdk_agent_chat_left_time);
            holder.tvChatTimeRight = convertView.findViewById(R.id.sdk_agent_chat_right_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mLists == null)return convertView;
        int paddingLeft = convertView.getPaddingLeft();
        int paddingRight = convertView.getPaddingRight();
        int paddingTopBottom = mContext.getResources().getDimensionPixelSize(R.dimen.sdk_dp_13);
        // Only the first and last rows get extra top or bottom padding. Example: with three items,
        // row 0 gets top padding, row 2 bottom padding and row 1 none; a single item gets both.
        convertView.setPadding(paddingLeft, position == 0 ? paddingTopBottom : 0, paddingRight, position == mLists.size() - 1 ? paddingTopBottom : 0);

        final ChatModel model = mLists.get(position);
        String content = model.getChatContent();
        int contentType = model.getContentType();
        int chatFrom = model.getChatFrom();
        String time = model.getTime();

        if (contentType == ChatModel.ContentType.File) {
            // Shows only the file name taken from the stored path, underlined on both sides as a
            // link hint.
            content = BRFileUtils.getFileName(content);
            holder.tvChatLeft.setPaintFlags(holder.tvChatLeft.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tvChatRight.setPaintFlags(holder.tvChatRight.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            //RemoveUnderline
            holder.tvChatLeft.setPaintFlags(holder.tvChatLeft.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            holder.tvChatRight.setPaintFlags(holder.tvChatRight.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        }

        // Any chatFrom other than Self, including unknown values, falls to the left side.
        if (chatFrom == ChatModel.ChatFrom.Self) {
            holder.ivIconLeft.setVisibility(View.GONE);
            holder.tvChatLeft.setVisibility(View.GONE);
            holder.ivIconRight.setVisibility(View.VISIBLE);
            holder.tvChatRight.setVisibility(View.VISIBLE);
            holder.tvChatRight.setText(BRStringUtils.getNotNullString(content));
            holder.tvChatTimeLeft.setVisibility(View.GONE);
            holder.tvChatTimeRight.setVisibility(View.VISIBLE);
            holder.tvChatTimeRight.setText(BRStringUtils.getNotNullString(time, ""));
        } else {
            holder.ivIconRight.setVisibility(View.GONE);
            holder.tvChatRight.setVisibility(View.GONE);
            holder.ivIconLeft.setVisibility(View.VISIBLE);
            holder.tvChatLeft.setVisibility(View.VISIBLE);
            holder.tvChatLeft.setText(BRStringUtils.getNotNullString(content));
            holder.tvChatTimeLeft.setVisibility(View.VISIBLE);
            holder.tvChatTimeLeft.setText(BRStringUtils.getNotNullString(time, ""));
            holder.tvChatTimeRight.setVisibility(View.GONE);
        }
        // A new click listener is set on each bind so that a click reports this position's model,
        // not the one a recycled row held before; the enter and exit calls bracket the click for
        // instrumentation.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(model);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private ImageView ivIconLeft, ivIconRight;
        private TextView tvChatLeft, tvChatRight, tvChatTimeLeft, tvChatTimeRight;

        private ViewHolder() {}
    }

    /**
     * Only one listener is kept: setting another replaces it, and null turns clicks off.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ChatModel chatModel);
    }
}
