/*
 * Tests two custom widgets against plain framework behaviour. MaxRecyclerView is measured inside a
 * parent that allows at most 200 px, yet must take the full height of all its rows. Its id lookups
 * must keep returning a view after that view is removed, until clearCache is called.
 * NewestItemContainer gets the same child and specs as a CardView and must measure to the same
 * size.
 */
package com.talbevia.live.widght;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {
  /**
   * JUnit makes a new instance per test, so each test gets its own activity.
   */
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  @Test
  public void maxRecyclerViewTakesFullContentHeightAndCachesLookups() {
    MaxRecyclerView list = new MaxRecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    // Twenty rows of 50 px each, with ids of 1000 plus the position, so the third row has id 1002.
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @NonNull
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = new View(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        return new RecyclerView.ViewHolder(item) {};
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setId(1000 + position);
      }

      @Override
      public int getItemCount() {
        return 20;
      }
    });
    FrameLayout parent = new FrameLayout(activity);
    parent.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    activity.setContentView(parent, new ViewGroup.LayoutParams(300, 200));
    // The height is capped at 200 px with AT_MOST while the content needs 20 × 50 = 1000 px, so a
    // measured height of 1000 shows the list ignores the cap.
    parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
    parent.layout(0, 0, 300, 200);

    assertEquals(20 * 50, list.getMeasuredHeight());

    View third = list.findCachedViewById(1002);
    assertEquals(1002, third.getId());
    // Removing the view does not drop it from the lookup cache; only clearCache does.
    list.removeView(third);
    assertSame(third, list.findCachedViewById(1002));
    list.clearCache();
    assertNull(list.findCachedViewById(1002));
  }

  @Test
  public void newestItemContainerInflatesAndMeasuresAsCardView() {
    // Built through the inflation constructor with an empty attribute set.
    NewestItemContainer container = new NewestItemContainer(activity, Robolectric.buildAttributeSet().build());
    CardView card = new CardView(activity);
    for (ViewGroup group : new ViewGroup[] {container, card}) {
      // Each gets a 120 × 80 child and the same AT_MOST 400 specs, so any size difference comes
      // from the container itself.
      group.addView(new View(activity), new ViewGroup.LayoutParams(120, 80));
      group.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
    }
    assertEquals(card.getMeasuredWidth(), container.getMeasuredWidth());
    assertEquals(card.getMeasuredHeight(), container.getMeasuredHeight());
  }
}
