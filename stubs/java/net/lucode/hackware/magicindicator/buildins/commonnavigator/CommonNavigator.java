// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator,
// not served): the adapter's titles in a horizontal scrolling row with its indicator behind them. Titles
// and indicator follow the pager's events; the row scrolls so the selected title sits at scrollPivotX of
// the width. Taps are the titles' own click listeners (the app sets them).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private float scrollPivotX = 0.5f;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<PositionData> positions = new ArrayList<>();
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * No data-set observer is registered, so a changed title count shows only after setAdapter is
     * called again.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (titleContainer != null) {
            build();
        }
    }

    public float getScrollPivotX() {
        return scrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        removeAllViews();
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(context);
        FrameLayout indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                titleContainer.addView((View) title,
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showSelected();
    }

    private int count() {
        return titleContainer == null ? 0 : titleContainer.getChildCount();
    }

    private IPagerTitleView title(int i) {
        return i >= 0 && i < count() ? (IPagerTitleView) titleContainer.getChildAt(i) : null;
    }

    private void showSelected() {
        int total = count();
        for (int i = 0; i < total; i++) {
            IPagerTitleView title = title(i);
            if (i == selected) {
                title.onSelected(i, total);
                title.onEnter(i, total, 1f, true);
            } else {
                title.onDeselected(i, total);
                title.onLeave(i, total, 1f, true);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < count(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData p = new PositionData();
            p.mLeft = v.getLeft();
            p.mTop = v.getTop();
            p.mRight = v.getRight();
            p.mBottom = v.getBottom();
            p.mContentLeft = p.mLeft;
            p.mContentTop = p.mTop;
            p.mContentRight = p.mRight;
            p.mContentBottom = p.mBottom;
            // Content bounds come from measuring a TextView's text; the library instead asks
            // titles that implement IMeasurablePagerTitleView, so other title views here keep
            // their full bounds as content.
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                int textWidth = (int) tv.getPaint().measureText(tv.getText().toString());
                int textHeight = tv.getLineHeight();
                p.mContentLeft = p.mLeft + (p.width() - textWidth) / 2;
                p.mContentRight = p.mContentLeft + textWidth;
                p.mContentTop = p.mTop + (p.height() - textHeight) / 2;
                p.mContentBottom = p.mContentTop + textHeight;
            }
            positions.add(p);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            indicator.onPageScrolled(selected, 0f, 0);
        }
        scrollTo(selected, 0f);
    }

    private void scrollTo(int position, float offset) {
        if (scrollView == null || position < 0 || position >= positions.size()) {
            return;
        }
        float center = positions.get(position).horizontalCenter();
        if (offset > 0 && position + 1 < positions.size()) {
            center += (positions.get(position + 1).horizontalCenter() - center) * offset;
        }
        scrollView.scrollTo((int) (center - getWidth() * scrollPivotX), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int total = count();
        if (positionOffset == 0f) {
            for (int i = 0; i < total; i++) {
                if (i == position) {
                    title(i).onEnter(i, total, 1f, true);
                } else {
                    title(i).onLeave(i, total, 1f, true);
                }
            }
        } else {
            if (title(position) != null) {
                title(position).onLeave(position, total, positionOffset, true);
            }
            if (title(position + 1) != null) {
                title(position + 1).onEnter(position + 1, total, positionOffset, true);
            }
        }
        scrollTo(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        int total = count();
        for (int i = 0; i < total; i++) {
            if (i == position) {
                title(i).onSelected(i, total);
            } else {
                title(i).onDeselected(i, total);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
