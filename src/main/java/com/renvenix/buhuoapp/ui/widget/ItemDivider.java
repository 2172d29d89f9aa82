/*
 * Works in two passes. getItemOffsets reserves a gap under each item equal to the drawable's
 * intrinsic height, and onDraw paints the drawable into that gap across the width inside the
 * padding. Both passes skip the item at the last adapter position, so nothing trails the list.
 */
package com.renvenix.buhuoapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 纵向列表的分割线：在每一项下方画 drawable（高度取其固有高度），最后一项除外。
 */
public class ItemDivider extends RecyclerView.ItemDecoration {
    public final Drawable divider;

    public ItemDivider(Context context, int drawableRes) {
        // The drawable is resolved once and reused for every row.
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // For example, with 5 items positions 0 to 3 get the divider height as their bottom offset
        // and position 4 gets 0.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The divider spans the width between the list's left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the adapter position rather than the child index, so only the real last item
            // skips its divider, whichever children are on screen.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            // Starts below the child's bottom margin, at the top of the reserved gap.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
