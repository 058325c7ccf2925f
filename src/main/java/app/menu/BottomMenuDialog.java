/*
 * Shows a list of strings as a bottom menu in one of three styles and reports the tapped string to
 * a MenuItemCallback. show() builds the dialog, picks the layout for its styleType and stores the
 * items and callback. bindView then looks up the views, sets a per-style adapter and attaches the
 * item and cancel listeners, both of which dismiss the dialog. In Material style the shared
 * touchListener lets the user drag the body, tracking progress in lastDragState, lastTouchY,
 * startY and scrollState, and settles it on release.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.AppBaseActivity;

import cn.com.ralvilix.YinHeZhangTing.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import listener.MenuItemCallback;

import dialog.DialogBuilder;

public final class BottomMenuDialog extends DialogBuilder {
    public ViewGroup cancelBox;
    public TextView cancelButton;
    public final boolean cancelable = true;
    public String cancelText = null;
    public MenuItemCallback callback;
    public View contentView;
    public LinearLayout bodyBox;
    /**
     * Set on ACTION_DOWN; move and release events drag or settle the body only while it is true.
     */
    public boolean lastDragState;
    /**
     * Touch y that the next move delta is measured from. It is refreshed only on ACTION_DOWN and
     * on moves that leave the body pinned at the top, not while the body is being dragged.
     */
    public float lastTouchY;
    public RelativeLayout listBox;
    public TextView titleView;
    public List<String> menuItems;
    public RelativeLayout customBox;
    public ImageView titleSplitLine;
    /**
     * 1 after an upward release opened the body fully, 0 otherwise. A release in the middle
     * downward band dismisses in state 0 but only lowers the body to half height in state 1, then
     * resets it to 0.
     */
    public int scrollState;
    /**
     * Body y captured on ACTION_DOWN; the release compares the body's final y with it.
     */
    public float startY;
    public ListView menuList;
    /**
     * Attached to both menuList and bodyBox in Material style. Returning false for the ListView
     * lets the list keep its own scrolling and item clicks, while other views consume the event.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            float dy;
            int action = motionEvent.getAction();
            // Up and cancel both fall through to the release handling below.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        if (BottomMenuDialog.this.lastDragState) {
                            // Finger travel since lastTouchY, added to the body's current y, gives
                            // the proposed position.
                            dy = motionEvent.getY() - BottomMenuDialog.this.lastTouchY;
                            float newY = BottomMenuDialog.this.bodyBox.getY() + dy;
                            // Clamping at 0 keeps the body from being dragged above its resting
                            // top.
                            if (newY < 0.0f) {
                                newY = 0.0f;
                            }
                            // The body may move only while the list is at its very start: first
                            // visible position 0 and the first child's top at 0. An empty list has
                            // no child and never counts as at the top.
                            View childAt = BottomMenuDialog.this.menuList.getChildAt(0);
                            boolean atTop = childAt != null && BottomMenuDialog.this.menuList.getFirstVisiblePosition() == 0 && childAt.getTop() == 0;
                            // Example: body at y 0, list at its start, finger moves 40 px down:
                            // newY is 40, the body follows and the event is consumed. An upward
                            // move clamps newY to 0 and falls through instead.
                            if (atTop && newY != 0.0f) {
                                BottomMenuDialog.this.bodyBox.setY(newY);
                                return true;
                            }
                            // Otherwise the baseline follows the finger and the body stays pinned
                            // at 0, so the list scrolls normally and a later drag starts from
                            // here.
                            BottomMenuDialog.this.lastTouchY = motionEvent.getY();
                            BottomMenuDialog.this.bodyBox.setY(0.0f);
                        }
                        return !(view instanceof ListView);
                    } else if (action != MotionEvent.ACTION_CANCEL) {
                        return !(view instanceof ListView);
                    }
                }
                if (BottomMenuDialog.this.lastDragState) {
                    dy = BottomMenuDialog.this.bodyBox.getY() - BottomMenuDialog.this.startY;
                    // A displacement within plus or minus dp(50.0f) snaps the body back to startY;
                    // anything beyond picks one of three outcomes. Example: if dp(50.0f) gave 150
                    // and dp(150.0f) gave 450, a dy of 500 dismisses, 300 falls in the middle band
                    // and -200 opens the body fully.
                    if (!(dy >= (-BottomMenuDialog.this.dp(50.0f)) && dy <= BottomMenuDialog.this.dp(50.0f))) {
                        if (dy > BottomMenuDialog.this.dp(150.0f)) {
                            BottomMenuDialog.this.bodyBox.animate().setDuration(300).translationY((float) BottomMenuDialog.this.bodyBox.getHeight()).withEndAction(new Runnable() {
                                @Override
                                public final void run() {
                                    BottomMenuDialog.this.dismiss();
                                }
                            });
                            // A synthetic cancel event ends the gesture on the view so
                            // the release is not handled as a tap.
                            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
                        } else if (dy > BottomMenuDialog.this.dp(50.0f)) {
                            // Middle band: dismiss when the body was not fully opened; otherwise
                            // drop it to half height and clear scrollState, so a second such drag
                            // dismisses.
                            switch (BottomMenuDialog.this.scrollState) {
                                case 0:
                                    BottomMenuDialog.this.bodyBox.animate().setDuration(300).translationY((float) BottomMenuDialog.this.bodyBox.getHeight()).withEndAction(new Runnable() {
                                        @Override
                                        public final void run() {
                                            BottomMenuDialog.this.dismiss();
                                        }
                                    });
                                    break;
                                case 1:
                                    BottomMenuDialog.this.bodyBox.animate().setDuration(300).translationY((float) (BottomMenuDialog.this.bodyBox.getHeight() / 2));
                                    BottomMenuDialog.this.scrollState = 0;
                                    break;
                            }
                            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
                        } else {
                            // Dragged up past the threshold: open the body fully and mark
                            // scrollState 1.
                            BottomMenuDialog.this.bodyBox.animate().setDuration(300).translationY(0.0f);
                            BottomMenuDialog.this.scrollState = 1;
                            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
                        }
                        // The release is consumed even on the list, so a drag that ends over a row
                        // does not also click it.
                        return true;
                    }
                    BottomMenuDialog.this.bodyBox.animate().setDuration(300).translationY(BottomMenuDialog.this.startY);
                    BottomMenuDialog.this.scrollState = 0;
                }
                BottomMenuDialog.this.lastDragState = false;
            } else {
                // ACTION_DOWN starts a possible drag and records the finger and body positions
                // used as baselines.
                BottomMenuDialog.this.lastDragState = true;
                BottomMenuDialog.this.lastTouchY = motionEvent.getY();
                BottomMenuDialog.this.startY = BottomMenuDialog.this.bodyBox.getY();
            }
            if (view instanceof ListView) {
                return false;
            }
            return true;
        }
    };

    @Override
    public final void bindView(View view) {
        toString();
        contentView = view;
        // Clears the custom box left from an earlier bind before the lookup below replaces the
        // reference.
        if (customBox != null) {
            customBox.removeAllViews();
        }
        bodyBox = (LinearLayout) view.findViewById(R.id.box_body);
        listBox = (RelativeLayout) view.findViewById(R.id.box_list);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        customBox = (RelativeLayout) view.findViewById(R.id.box_custom);
        titleSplitLine = (ImageView) view.findViewById(R.id.title_split_line);
        menuList = (ListView) view.findViewById(R.id.list_menu);
        cancelBox = view.findViewById(R.id.box_cancel);
        cancelButton = view.findViewById(R.id.btn_cancel);
        // Without a caller-set label, the cancel button shows a built-in default text.
        if (cancelText == null) {
            cancelText = "取消";
        }
        if (contentView != null) {
            cancelButton.setText(cancelText);
            if (cancelable) {
                if (cancelBox != null) {
                    cancelBox.setVisibility(View.VISIBLE);
                }
            } else if (cancelBox != null) {
                cancelBox.setVisibility(View.GONE);
            }
            // Each style chooses its own row layout and adapter over the same menuItems list, so
            // row positions match menuItems indexes.
            switch (styleType) {
                case Kongzue:
                    menuList.setAdapter(new BottomMenuAdapter(activityRef.get(), R.layout.item_bottom_menu_kongzue, menuItems));
                    break;
                // Material has no cancel row; the body is closed by dragging it down or by picking
                // an item. The slide-in check is posted so that it runs after bodyBox has a
                // measured height.
                case Material:
                    cancelBox.setVisibility(View.GONE);
                    menuList.setAdapter(new BottomMenuAdapter(activityRef.get(), R.layout.item_bottom_menu_material, menuItems));
                    bodyBox.post(new SlideDownRunnable(this));
                    menuList.setOnTouchListener(touchListener);
                    bodyBox.setOnTouchListener(touchListener);
                    break;
                // iOS style: theme 1 selects the light drawables and split color, and any other
                // value selects the dark ones. The same color resource colors both the list
                // dividers and the title split line.
                case iOS: {
                    ListView listView;
                    int color;
                    ColorDrawable drawable;
                    if (theme == 1) {
                        Color.argb(210, 244, 245, 246);
                        cancelButton.setBackgroundResource(R.drawable.button_menu_ios_light);
                        listView = menuList;
                        color = R.color.dialogSplitIOSLight;
                        drawable = new ColorDrawable(activityRef.get().getResources().getColor(R.color.dialogSplitIOSLight));
                    } else {
                        Color.argb(220, 22, 22, 22);
                        cancelButton.setBackgroundResource(R.drawable.button_menu_ios_dark);
                        listView = menuList;
                        color = R.color.dialogSplitIOSDark;
                        drawable = new ColorDrawable(activityRef.get().getResources().getColor(R.color.dialogSplitIOSDark));
                    }
                    listView.setDivider(drawable);
                    menuList.setDividerHeight(1);
                    titleSplitLine.setBackgroundColor(activityRef.get().getResources().getColor(color));
                    listBox.setBackgroundResource(R.drawable.rect_menu_bkg_ios);
                    cancelBox.setBackgroundResource(R.drawable.rect_menu_bkg_ios);
                    menuList.setAdapter(new IosMenuAdapter(activityRef.get(), menuItems));
                    break;
                }
            }
            // Material and Kongzue styles draw a white navigation bar below the menu
            if (styleType == StyleType.Material || styleType == StyleType.Kongzue) {
                Window window = dialogFragment.getDialog().getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialogFragment.getDialog().getWindow().setNavigationBarColor(Color.WHITE);
                // Padding the body by navBarHeight() at the bottom leaves that much space under
                // the last row.
                bodyBox.setPadding(0, 0, 0, navBarHeight());
            }
            // With the custom box hidden, IosMenuAdapter rows use the top and single-cell
            // backgrounds rather than the variants meant for a visible custom box, unless the box
            // is shown again before the rows are drawn.
            customBox.setVisibility(View.GONE);
            if (!DialogBuilder.isEmpty(null)) {
                titleView.setText(null);
                titleView.setVisibility(View.VISIBLE);
                if (titleSplitLine != null) {
                    titleSplitLine.setVisibility(View.VISIBLE);
                }
            }
            // Both listeners keep a reference to this dialog; the item listener also reports the
            // chosen string.
            menuList.setOnItemClickListener(new MenuItemClickListener(this));
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }
    }

    @Override
    public final String toString() {
        // Same format as Object's default, but with the simple class name.
        return BottomMenuDialog.class.getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    public static void show(AppBaseActivity activity, ArrayList<String> items, MenuItemCallback callback) {
        BottomMenuDialog bui;
        // Construction and layout choice happen under the class lock; the layout id follows
        // styleType, whose value comes from DialogBuilder.
        synchronized (BottomMenuDialog.class) {
            bui = new BottomMenuDialog();
            bui.toString();
            bui.activityRef = new WeakReference<>(activity);
            switch (bui.styleType) {
                case Kongzue:
                    bui.owner = bui;
                    bui.layoutId = R.layout.bottom_menu_kongzue;
                    break;
                case Material:
                    bui.owner = bui;
                    bui.layoutId = R.layout.bottom_menu_material;
                    break;
                case iOS:
                    bui.owner = bui;
                    bui.layoutId = R.layout.bottom_menu_ios;
                    break;
            }
        }
        // Items and callback are stored before applyStyle. bindView builds its adapter from
        // menuItems, and MenuItemClickListener reads both fields when a row is tapped.
        bui.menuItems = items;
        bui.callback = callback;
        bui.applyStyle(R.style.BaseDialog);
    }

    /**
     * Each row layout must contain a TextView with the id text from cn.lansatec.libproject.R.
     */
    public class BottomMenuAdapter extends ArrayAdapter {
        /**
         * The same list is passed to ArrayAdapter and kept here, so getCount, getItem and getView
         * all read the caller's list.
         */
        public final List<String> items;
        public final int layoutRes;
        public final Context context;

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        public BottomMenuAdapter(Context context, int layoutRes, List<String> list) {
            super(context, layoutRes, list);
            this.items = list;
            this.layoutRes = layoutRes;
            this.context = context;
        }

        /**
         * View-holder reuse: a new row is inflated only when no recycled view is given, and its
         * TextView is cached in the tag so that recycled rows skip the lookup.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            View convertView;
            if (view == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutRes, null);
                viewHolder.text = convertView.findViewById(cn.lansatec.libproject.R.id.text);
                convertView.setTag(viewHolder);
            } else {
                convertView = view;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String item = this.items.get(position);
            if (item != null) {
                viewHolder.text.setText(item);
            }
            return convertView;
        }

        public final class ViewHolder {
            public TextView text;
        }
    }

    /**
     * Gives each iOS row a background based on its place in the list, so the rows look like one
     * grouped block.
     */
    public final class IosMenuAdapter extends BottomMenuAdapter{

        public IosMenuAdapter(final Context context, List list) {
            super(context, R.layout.item_bottom_menu_ios, list);

        }

        /**
         * Light drawables are used for theme 1 and dark ones otherwise. A lone item gets the full
         * shape, the first row the top shape, middle rows the center shape and the last row the
         * bottom shape. When customBox is visible, the first row uses center and a lone item uses
         * bottom instead. Example: three items, light theme, custom box hidden: positions 0, 1 and
         * 2 get the top, center and bottom light backgrounds.
         */
        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            View convertView;
            if (view == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutRes, null);
                viewHolder.text = convertView.findViewById(cn.lansatec.libproject.R.id.text);
                convertView.setTag(viewHolder);
            } else {
                convertView = view;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String item = this.items.get(position);
            if (item != null) {
                viewHolder.text.setText(item);
                if (IosMenuAdapter.this.getCount() == 1) {
                    if (BottomMenuDialog.this.theme == 1) {
                        if (BottomMenuDialog.this.customBox.getVisibility() == View.VISIBLE) {
                            viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_bottom_light);
                        } else {
                            viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_light);
                        }
                    } else if (BottomMenuDialog.this.customBox.getVisibility() == View.VISIBLE) {
                        viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_bottom_dark);
                    } else {
                        viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_dark);
                    }
                } else if (BottomMenuDialog.this.theme == 1) {
                    if (position == 0) {
                        if (BottomMenuDialog.this.customBox.getVisibility() == View.VISIBLE) {
                            viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_center_light);
                        } else {
                            viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_top_light);
                        }
                    } else if (position != IosMenuAdapter.this.getCount() - 1) {
                        viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_center_light);
                    } else {
                        viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_bottom_light);
                    }
                } else if (position == 0) {
                    if (BottomMenuDialog.this.customBox.getVisibility() == View.VISIBLE) {
                        viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_center_dark);
                    } else {
                        viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_top_dark);
                    }
                } else if (position != IosMenuAdapter.this.getCount() - 1) {
                    viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_center_dark);
                } else {
                    viewHolder.text.setBackgroundResource(R.drawable.button_menu_ios_bottom_dark);
                }
            }
            return convertView;
        }
    }
}
