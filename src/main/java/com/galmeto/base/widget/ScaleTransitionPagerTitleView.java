/*
 * A title view for a magic-indicator navigator that blends colour and scale according to the
 * percent the navigator passes.
 */
package com.galmeto.base.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 切换时缩放的标题：选中的全尺寸、selectedColor，离开的缩到 MIN_SCALE、normalColor，滑动时按比例渐变。
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
  private static final float MIN_SCALE = 0.75f;
  private final ArgbEvaluator evaluator = new ArgbEvaluator();

  public ScaleTransitionPagerTitleView(Context context) {
    super(context);
  }

  @Override
  public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    // ArgbEvaluator blends each colour channel, so the colour moves smoothly between the normal
    // and selected values.
    setTextColor((Integer) evaluator.evaluate(enterPercent, mNormalColor, mSelectedColor));
    // Scale runs from 0.75 at 0 percent to 1 at full; halfway gives 0.75 + 0.25 × 0.5 = 0.875.
    scale(MIN_SCALE + (1f - MIN_SCALE) * enterPercent);
  }

  @Override
  public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    setTextColor((Integer) evaluator.evaluate(leavePercent, mSelectedColor, mNormalColor));
    // Mirrors onEnter: 0 percent leaves full size and full leave reaches MIN_SCALE.
    scale(1f + (MIN_SCALE - 1f) * leavePercent);
  }

  private void scale(float scale) {
    setScaleX(scale);
    setScaleY(scale);
  }
}
