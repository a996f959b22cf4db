/*
 * App bar behavior that remembers the direction of the latest nested pre-scroll and, on a fling,
 * flips the sign of the velocity to agree with that direction. For a RecyclerView target with
 * negative velocity, it marks the fling consumed when the first laid-out child is past adapter
 * position 3. It then hands everything to the AppBarLayout behavior.
 */
package com.syvaza;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {
    /**
     * scroll down to lastScrollDown is true;
     * scroll up to lastScrollDown is false;
     */
    private boolean lastScrollDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // E.g. after a pre-scroll with dy 10 (down), a fling of -3000 becomes 3000; a velocity of
        // 0 is left as it is.
        if((velocityY > 0 && !lastScrollDown) || (velocityY < 0 && lastScrollDown)){
            velocityY = velocityY * -1;
        }
        Log.i("jiao","onNestedFling velocityY "+velocityY);

        if (target instanceof RecyclerView && velocityY < 0){
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);

            // This replaces the caller's flag: a first child at position 5 gives true, one at
            // position 2 gives false.
            consumed = childAdapterPosition > 3;

            Log.i("jiao","onNestedFling consumed "+consumed);

        }
        //consumed参数控制是否需要fling
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Updated on every pre-scroll; a dy of 0 counts as upward.
        lastScrollDown = dy > 0;
    }

}
