/*
 * Draws a short rounded white bar under the pager tabs and slides it between tab centres as pages
 * scroll. onPositionDataProvide supplies the tab positions. onPageScrolled interpolates the centre
 * between the current and next tab by positionOffset, places the bar in a fixed band near the
 * bottom edge, and requests a redraw.
 */
package com.quararen.moment.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quararen.ut.ViewUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 首页标签下的圆角短横线，滑动时跟着移到下一个标签下。
 */
public class QiliaoIndicator extends View implements IPagerIndicator {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF line = new RectF();
  private final float lineWidth = ViewUtil.dp2px(14f);
  private final float lineHeight = ViewUtil.dp2px(3f);
  private List<PositionData> positions;

  public QiliaoIndicator(Context context) {
    super(context);
    paint.setColor(Color.WHITE);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (positions == null || positions.isEmpty()) {
      return;
    }
    // Clamps position into the list and keeps next at the last tab, so the bar rests there instead
    // of reading past the end. For centres 100 and 200 with offset 0.25, the centre is
    // 100+100*0.25=125.
    int current = Math.min(Math.max(position, 0), positions.size() - 1);
    int next = Math.min(current + 1, positions.size() - 1);
    float center = positions.get(current).horizontalCenter()
        + (positions.get(next).horizontalCenter() - positions.get(current).horizontalCenter()) * positionOffset;
    line.set(center - lineWidth / 2, getHeight() - lineHeight * 2, center + lineWidth / 2, getHeight() - lineHeight);
    invalidate();
  }

  @Override
  public void onPageSelected(int position) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPositionDataProvide(List<PositionData> dataList) {
    positions = dataList;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
  }
}
