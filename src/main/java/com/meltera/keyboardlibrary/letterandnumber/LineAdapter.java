/*
 * Supplies one keyboard row to a grid. Each item is a vertical LinearLayout holding either a
 * LetterTextView for a label from data or, in one case, a FunctionImageView delete key. setData
 * must run before the grid asks for items, and setKeyboardType and setLineType, both 0 until set,
 * decide which special cases apply. A root's child is built only when the root is new; recycled
 * roots get only new text and recomputed visibility. The LetterItemOnClick given to the
 * constructor goes to every text key, and the image key calls its onDelete.
 */
package com.meltera.keyboardlibrary.letterandnumber;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 描述：数据适配器
 */
public class LineAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Labels of the row in display order; getCount reads its length, so it must be set before the
     * grid first asks for items.
     */
    private String[] data;
    private LetterItemOnClick letterItemOnClick;
    /**
     * Drawable resource id shown on the image delete key.
     */
    private int resDel;
    /**
     * 3 allows the image delete key and the coloured first key; 1 enables hiding of edge items.
     */
    private int keyboardType;
    /**
     * Only 1 to 3 get their text refreshed on recycling, and 3 is the row whose first and last
     * items can be hidden.
     */
    private int lineType;

    public LineAdapter(Context mContext, LetterItemOnClick letterItemOnClick, int resDel) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.letterItemOnClick = letterItemOnClick;
        this.resDel = resDel;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
        // Makes the grid ask for views again; recycled roots then only receive new text.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LinearLayout rootView = null;

           // The image or text child is chosen only when the root is first built. A recycled root
           // keeps that child; repaintView casts child 0 to TextView only in the text rows.
           if (convertView == null) {
               rootView = initLayoutRoot();

            LinearLayout.LayoutParams paramsline = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsline.gravity = Gravity.CENTER;
            paramsline.setMargins(5, 0, 5, 0);

            // Only position 2 of keyboard type 3 becomes an image key, and only when its label
            // matches the delete label ignoring case.
            if (keyboardType == 3&&position==2&&data[position].equalsIgnoreCase(Letter.functionKeyShiftDeleteArray[1])) {
                FunctionImageView functionImageView = new FunctionImageView(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                functionImageView.setImageResource(resDel);
                functionImageView.setScaleType(ImageView.ScaleType.CENTER);
                // Makes the image cell as tall as a text key by building and measuring the item at
                // position 1.
                paramsline.height = measureItemView(parent, this).getMeasuredHeight();
                functionImageView.setBackgroundColor(Color.parseColor(LetterGridView.FUNCTION_BG));
                functionImageView.setLayoutParams(params);
                functionImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (letterItemOnClick != null)
                            letterItemOnClick.onDelete();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                rootView.addView(functionImageView, paramsline);
            } else {
                TextView letterView = initTextView(data, position);
                rootView.addView(letterView, paramsline);

                if (keyboardType == 1) {
                    // Visibility only changes when lineType is also 3.
                    hideFirstAndEndView(position, rootView);
                }
            }

        } else {
            rootView = (LinearLayout) convertView;

            if (keyboardType == 1) {
                // Visibility is recomputed on reuse, because a root hidden as the first item may
                // come back at a middle position.
                hideFirstAndEndView(position, rootView);
            }
            repaintView(position, rootView);
        }

        return rootView;
    }

    private View measureItemView(ViewGroup parent, LineAdapter lineAdapter) {
        // Builds a fresh view through getView with no convertView, so data needs at least two
        // entries. Position 1 never meets the image-key condition, so this yields a text key
        // without further recursion; unspecified specs let it take its natural height.
        View view = lineAdapter.getView(1, null, parent);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view;
    }

    /**
     * 过滤掉字母键盘中的第一个和最后一个
     */
    private void hideFirstAndEndView(int position, LinearLayout rootView) {
        // In a row of 9 labels, positions 0 and 8 become GONE and positions 1 to 7 VISIBLE.
        if (lineType == 3) {
            if (position == 0 || position == data.length - 1) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 只重绘textview
     */
    private void repaintView(int position, LinearLayout rootView) {
        View letterView = rootView.getChildAt(0);
        // Only the text is refreshed, and only for lineType 1 to 3, whose cells are all text. Row
        // four's delete key is an image and is left as it is. The background and listener stay as
        // they were first set.
        if (lineType == 1) {
            ((TextView) letterView).setText(data[position]);
        }
        if (lineType == 2) {
            ((TextView) letterView).setText(data[position]);
        }
        if (lineType == 3) {
            ((TextView) letterView).setText(data[position]);
        }
    }

    /**
     * 初始化root布局
     */
    private LinearLayout initLayoutRoot() {
        LinearLayout rootView;
        //布局参数
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        //根布局
        rootView = new LinearLayout(mContext);

        // AbsListView params because the root is the grid's direct child.
        rootView.setLayoutParams(params);
        rootView.setOrientation(LinearLayout.VERTICAL);
        return rootView;
    }

    /**
     * 初始化tv
     */
    private LetterTextView initTextView(String[] data, int position) {
        LetterTextView letterView = new LetterTextView(mContext);
        // The 20 px top and bottom padding sets each text key's height, and through
        // measureItemView the image key's height as well.
        letterView.setPadding(0, 20, 0, 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        letterView.initParams(data[position], params);
        // For keyboard type 3, a first key whose label is empty or equals entry 2 of the
        // function-key array is repainted in the flat function colour.
        if (keyboardType == 3 && position == 0&&(data[position].equalsIgnoreCase("")||data[position].equalsIgnoreCase(Letter.functionKeyLetterKeyboardArray[2]))) {
            letterView.initParamsWithColor(data[position], Color.parseColor(LetterGridView.FUNCTION_BG), new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Hands over the shared callback and switches on the key's own click handling.
        letterView.setLetterItemOnClick(letterItemOnClick);
        return letterView;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }
}
