/*
 * Draws a divider drawable under each attached RecyclerView child in onDrawOver, which runs after
 * the children are drawn, so the line lies over item content. The constructor loads the drawable
 * and a horizontal inset once, and the same drawable serves every child because its bounds are
 * reset before each draw.
 */
package com.ixririx.minidar.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixririx.minidar.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerPadding;

    public DividerItemDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.line_divider);
        dividerPadding= context.getResources().getDimensionPixelSize(R.dimen.dividerPadding);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // E.g. a child bottom of 200, bottom margin 4 and intrinsic height 2 give a line from
            // 204 to 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            
            divider.setBounds(left+dividerPadding, top, right-dividerPadding, bottom);
            divider.draw(c);
        }
    }
 }
