/*
 * Pager adapter that serves fragments from a caller's list, one page per element, in list order.
 */
package com.galmeto.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonPagerAdapter extends FragmentPagerAdapter {
  /**
   * The list is held by reference, not copied, so the page count follows later changes to the
   * caller's list.
   */
  private final List<? extends Fragment> fragments;

  public CommonPagerAdapter(List<? extends Fragment> fragments, FragmentManager fm) {
    super(fm);
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }
}
