/*
 * Gives every RecyclerView item the same spacing on all four sides through getItemOffsets, so two
 * neighbouring items end up separated by twice the spacing value.
 */
package com.drasavia.zhixuezhen.org.fragment.org.search;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

  private int spacing;

  public ItemSpacingDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.top = spacing;
    outRect.left = spacing;
    outRect.right = spacing;
    outRect.bottom = spacing;
  }
}
