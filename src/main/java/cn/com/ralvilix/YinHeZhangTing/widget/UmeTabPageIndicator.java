/*
 * Draws a row of equal-width tabs for a ViewPager's pages, with a sliding bar under the selected
 * one. setViewPager must be given a pager with an adapter; it creates one TabItemView per page and
 * listens for page changes. onLayout derives each tab's width, draws the bar into a bitmap and
 * places it with a matrix translation. onPageScrolled slides the bar as the pages move, while
 * onPageSelected and tab clicks keep the selected tab and the pager in step.
 */
package cn.com.ralvilix.YinHeZhangTing.widget;

import app.collections.DisplayUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import tab.TabItemView;

@NBSInstrumented
public class UmeTabPageIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * One matrix is reused; each move rewrites its translation and sets it on indicatorView again.
     */
    public final Matrix indicatorMatrix = new Matrix();
    public Paint indicatorPaint;
    public int indicatorSize;
    public LinearLayout tabContainer;
    public ImageView indicatorView;
    public Bitmap indicatorBitmap;
    public int indicatorOffset;
    public ViewPager viewPager;
    public ArrayList<TabItemView> tabViews;

    public int currentPage;
    public int pageWidth;

    public UmeTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(0xfff74340);
        indicatorSize = DisplayUtil.dpToPx(context, 40);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setId(0x00233445);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(tabContainer, layoutParams);

        indicatorView = new ImageView(getContext());
        indicatorView.setImageMatrix(indicatorMatrix);
        indicatorView.setScaleType(ImageView.ScaleType.MATRIX);
        indicatorView.setId(0x00233446);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(), 4));
        // The bar view aligns its bottom with the tab row through the row's fixed id.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0x00233445);
        addView(indicatorView, layoutParams);
        tabViews = new ArrayList<>();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int availableWidth = r - l;
        // No tabs counts as one, so the division never divides by zero and pageWidth is then the
        // full width.
        final int tabCount = tabContainer.getChildCount() > 0 ? tabContainer.getChildCount() : 1;
        pageWidth = availableWidth / tabCount;
        if (indicatorBitmap == null || indicatorBitmap.getWidth() != pageWidth) {
            // Example: a width of 1080 px, 3 tabs and an indicatorSize of 120 px give pageWidth
            // 360 and offset 180 - 60 = 120, centering the bar in its tab.
            indicatorOffset = pageWidth / 2 - indicatorSize / 2;
            // Integer divisions: with an indicatorSize of 120, the bitmap is 120 by 12 px and its
            // corners have radius 6.
            indicatorBitmap = Bitmap.createBitmap(indicatorSize, indicatorSize / 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(indicatorBitmap);
            RectF rect = new RectF(0, 0, indicatorBitmap.getWidth(), indicatorBitmap.getHeight());
            canvas.drawRoundRect(rect, indicatorSize / 20, indicatorSize / 20, indicatorPaint);
            // Placed under currentPage, so a new layout keeps the bar under the selected tab: page
            // 1 gives 120 + 360 = 480.
            indicatorMatrix.setTranslate(indicatorOffset + currentPage * (float) pageWidth, 0f);
            indicatorView.setImageMatrix(indicatorMatrix);
            indicatorView.setImageBitmap(indicatorBitmap);
        }
        // Reapplying the colors here covers tabs added since the last selection.
        selectTab(currentPage);
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again returns early without rebuilding the tabs, even if its
        // adapter's count changed.
        if (this.viewPager == viewPager) {
            return;
        }
        // Checked before any state changes, so a failed call leaves the old pager attached.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        tabContainer.removeAllViews();
        final PagerAdapter adapter = this.viewPager.getAdapter();
        final int count = adapter.getCount();
        tabViews.clear();
        for (int i = 0; i < count; i++) {
            CharSequence pageTitle = adapter.getPageTitle(i);
            if (pageTitle == null) {
                pageTitle = "";
            }
            // Width 0 with weight 1 splits the row equally among all tabs.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.DefaultTabbarHeight));
            layoutParams.weight = 1;
            TabItemView itemView = new TabItemView(getContext());
            // The tag holds the page index as an Integer, which onClick casts back.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            itemView.setText(pageTitle.toString());
            tabContainer.addView(itemView, layoutParams);
            tabViews.add(itemView);
        }
        // Triggers onLayout, so pageWidth and the bar are recomputed for the new tab count.
        requestLayout();
    }

    public final void selectTab(int currentPage) {
        for (int i = 0; i < tabViews.size(); i++) {
            TabItemView itemView = tabViews.get(i);
            // The selected tab is black; the others use launcher_tab_text_color.
            itemView.setTextColor(i == currentPage ? 0xff000000 : getResources().getColor(R.color.launcher_tab_text_color));
        }
        this.currentPage = currentPage;
    }

    @Override
    public final void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // When this changes the page, the pager calls back onPageScrolled and onPageSelected,
        // which move the bar and recolor the tabs.
        viewPager.setCurrentItem((Integer) v.getTag());
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: position 0, offset 0.5, pageWidth 360 and indicatorOffset 120 give x = 120 +
        // 180 = 300, halfway between the first two tabs.
        final float x = indicatorOffset + (position + positionOffset) * pageWidth;
        indicatorMatrix.setTranslate(x, 0);
        indicatorView.setImageMatrix(indicatorMatrix);
    }

    @Override
    public final void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        selectTab(position);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
