/*
 * Container whose child ID_VIEW_BOTTOM acts as a panel that a ViewDragHelper slides vertically
 * between three resting tops. At hidden the panel sits at the layout's bottom, at mid only
 * buttom_1's height shows, and at expanded the whole panel shows. onLayout computes these tops
 * while currentTop is -1, then places the panel at currentTop, which the drag callbacks update as
 * the panel moves. A tap on the panel moves it Hidden to Mid to Expend and back to Hidden.
 * Releasing after a drag settles by velocity or to the nearest top, and each setStatus call is
 * reported to the listener.
 */
package com.garrelor.home.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galrerex.miido.teacher.R;

public class BottomLayout extends LinearLayout{


	public BottomLayout(Context context) {
		this(context, null);
	}

	public BottomLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The listener is still null at construction, so this first Hidden status is never
		// reported.
		setStatus(PanelStatus.Hidden);
	}

	private final ViewDragHelper dragHelper;
	private View bottomView;
	private View firstView;
	private View secondView;
	private int height = 0;
	private int width = 0;



	private float downX, downY;

	/**
	 * Tops are y positions in this layout; larger is lower, so expandedTop <= midTop <= hiddenTop
	 * as long as buttom_1 is no taller than the panel.
	 */
	private int expandedTop = 0;
	private int hiddenTop = 0;
	private int bottomEdge = 0;
	private int midTop = 0;
	/**
	 * -1 means the resting tops are not computed yet; onLayout checks for it and resetLayout sets
	 * it.
	 */
	private int currentTop = -1;
	private int dragRange;
	/**
	 * 0 at expandedTop and 1 at hiddenTop, because dragRange equals the panel height, which is
	 * hiddenTop minus expandedTop.
	 */
	private float slideOffset;

	private PanelStatus status;

	{
		// A sensitivity of 1.0 keeps ViewDragHelper's default touch slop.
		dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
		height = 0;
		bottomEdge = 0;
		expandedTop = 0;
		midTop = 0;
		hiddenTop = 0;
		currentTop = -1;
	}

	public void setOnBottomStatusChangedListenr(
			OnBottomStatusChangedListener listenr) {
		listener = listenr;
	}

	OnBottomStatusChangedListener listener;

	public static enum PanelStatus {
		Hidden, Expend, Mid
	}
	public static interface OnBottomStatusChangedListener {
		public void onStatusChanged(PanelStatus status);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// All three ids must be present among the children, because onLayout and onSizeChanged
		// dereference bottomView and firstView without checks.
		bottomView = findViewById(R.id.ID_VIEW_BOTTOM);
		firstView = findViewById(R.id.buttom_1);
		secondView = findViewById(R.id.buttom_2);
	}

	public void expand() {
		// Does nothing when the panel is already expanded, so a repeated call neither restarts the
		// slide nor notifies again.
		if (status != PanelStatus.Expend) {
			setStatus(PanelStatus.Expend);
			smoothSlideTo(expandedTop);
		}
	}

	public void showMid() {
		if (status != PanelStatus.Mid) {
			setStatus(PanelStatus.Mid);
			smoothSlideTo(midTop);
		}
	}

	public void hide() {
		if (status != PanelStatus.Hidden) {
			setStatus(PanelStatus.Hidden);
			smoothSlideTo(hiddenTop);
		}
	}

	// 返回值：true - 非隐藏状态，false - 隐藏状态
	public boolean isOpen() {
		return status != PanelStatus.Hidden;
	}

	/**
	 * Notifies on every call, even when the status does not change, as happens when a drag settles
	 * back onto the same top.
	 */
	private void setStatus(PanelStatus newStuats) {
		status = newStuats;
		if(listener!=null)
			listener.onStatusChanged(status);
	}


	// ----- slide dragger helper
	boolean smoothSlideTo(int top) {
		// smoothSlideViewTo returns true while movement remains; the posted invalidation leads to
		// computeScroll, which continues the slide frame by frame.
		if (this.dragHelper.smoothSlideViewTo(this.bottomView,
				this.bottomView.getLeft(), top)) {
			ViewCompat.postInvalidateOnAnimation(BottomLayout.this);
			return true;
		}

		return false;
	}

	@Override
	public void computeScroll() {
		// Passing true makes the settle step run to completion, posting another frame until the
		// panel reaches its target.
		if (this.dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean interceptTap = false;

		final int action = MotionEventCompat.getActionMasked(ev);
		// Up or cancel ends the gesture, so any drag in progress is dropped and the event is left
		// to the children.
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			this.dragHelper.cancel();
			return false;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.downX = x;
			this.downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			final float adx = x - downX;
			final float ady = y - downY;
			// Only vertical travel past the slop takes the gesture from the children.
			if(Math.abs(ady) > this.dragHelper.getTouchSlop())
				return true;
			break;
		}

		interceptTap = this.dragHelper.shouldInterceptTouchEvent(ev);

		return interceptTap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the helper first so it can track drags even when the tap logic below
		// does not apply.
		this.dragHelper.processTouchEvent(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		boolean isHeaderViewUnder = this.dragHelper.isViewUnder(this.bottomView,
				(int) x, (int) y);
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			downX = x;
			downY = y;
			break;
		}

		case MotionEvent.ACTION_UP: {
			final float dx = x - downX;
			final float dy = y - downY;
			final int slop = dragHelper.getTouchSlop();

			// Comparing squared distance with squared slop avoids a square root. With a slop of 8,
			// a release 3 px right and 4 px down gives 9 + 16 = 25 < 64, which counts as a tap
			// when it lands over the panel.
			if (dx * dx + dy * dy < slop * slop && isHeaderViewUnder) {
				if(status == PanelStatus.Hidden)
					showMid();
				else if(status == PanelStatus.Mid)
					expand();
				else
					hide();
			} 
			break;
		}
		}

		// The event is consumed only over the panel, so touches elsewhere fall through to the
		// views beneath.
		return isHeaderViewUnder && isPointInView(bottomView, (int) x, (int) y);
	}

	/**
	 * Adds this layout's screen position to the local point, then tests it against the panel's
	 * screen rectangle, with left and top inclusive and right and bottom exclusive.
	 */
	private boolean isPointInView(View view, int x, int y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int[] myLocation = new int[2];
		this.getLocationOnScreen(myLocation);
		x = myLocation[0] + x;
		y = myLocation[1] + y;
		
		return x >= location[0] && x < location[0] + view.getWidth()&&y >= location[1] && y < location[1]+ view.getHeight();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always takes the full spec sizes whatever the mode; resetLayout's measure(0,0) means
		// UNSPECIFIED with size 0, so the children are measured without constraints.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(maxWidth, maxHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the first layout, or one after resetLayout, recomputes the tops and hides the
		// panel. Example: b 1000, panel 400, buttom_1 150 gives expandedTop 600, midTop 850,
		// hiddenTop 1000 and dragRange 400. Later layouts reuse currentTop, so a drag or animation
		// position survives requestLayout.
		if(currentTop == -1){
			bottomEdge = b;
			expandedTop = b - this.bottomView.getMeasuredHeight();
			midTop = b - this.firstView.getMeasuredHeight() ;
			hiddenTop = b;
			dragRange = bottomView.getMeasuredHeight();
			currentTop = hiddenTop;
			slideOffset = 1.0f;
			// status is assigned directly here, so the listener is not told about this reset.
			status = PanelStatus.Hidden;
			width = r;
			height = b;
		}
			// The panel always spans the width from 0 to r, with only its top changing.
			this.bottomView.layout(0, currentTop, r,
				currentTop + this.bottomView.getMeasuredHeight());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change recomputes every top from the new height and snaps currentTop to the top
		// of the current status, dropping any mid-drag position.
		bottomEdge = h;
		expandedTop = h - this.bottomView.getMeasuredHeight();
		midTop = h - this.firstView.getMeasuredHeight();
		hiddenTop = h;
		dragRange = bottomView.getMeasuredHeight();
		switch(status){
		case Hidden: currentTop = hiddenTop; break;
		case Mid: currentTop = midTop; break;
		case Expend: currentTop = expandedTop; break;		
		}
		width = w;
		height = h;
	}
	
	/**
	 * Forces the first-layout path using the last known width and height, which leaves the panel
	 * hidden with the status reset silently.
	 */
	public void resetLayout(){
		currentTop = -1;
		measure(0,0);
		layout(0,0,width,height);
	}

	private class DragCallback extends ViewDragHelper.Callback {

		public DragCallback() {
			super();
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the panel can be dragged; touches on the other children are never captured.
			return child == bottomView;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
				int dx, int dy) {
			currentTop = top;
			// Example: with expandedTop 600 and dragRange 400, a top of 700 gives 0.25.
			// requestLayout then makes onLayout place the panel at currentTop.
			slideOffset = (float) (top - expandedTop) / dragRange;
			requestLayout();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// The padding value is only a starting point; each branch below replaces it.
			int top = getPaddingTop();
			// Without fling speed the nearest resting top wins: the boundary between two tops
			// lies halfway between them.
			if (yvel == 0)
			{
				// Example: midTop 850 gives 250 / 400 = 0.625, so offsets below 0.3125 expand,
				// offsets below 0.8125 go to mid and the rest hide; an offset of 0.25 expands.
				float midOffset = (float) (midTop - expandedTop) / dragRange;
				if (slideOffset >= 0  && slideOffset < midOffset / 2 ) {
					top = expandedTop;
					setStatus(PanelStatus.Expend);
				} else if (slideOffset >= midOffset / 2  && slideOffset < (midOffset + 1) / 2) {
					top = midTop;
					setStatus(PanelStatus.Mid);
				} else {
					top = hiddenTop;
					setStatus(PanelStatus.Hidden);
				}
			} else if (yvel > 0) {// 向下滑动
				top = hiddenTop;
				setStatus(PanelStatus.Hidden);
			} else {// 向上滑动
				top = expandedTop;
				setStatus(PanelStatus.Expend);
			}
			// Starts the settle animation, which computeScroll drives after this invalidate.
			dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
			invalidate();
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// Tells the helper how far the panel can travel vertically, which it uses for the
			// capture check and settle timing.
			return dragRange;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Keeps the top between expandedTop and the bottom edge; with the example values, 550
			// becomes 600 and 1050 becomes 1000.
			final int topBound = expandedTop;
			final int bottomBound = bottomEdge;

			return top < topBound ? topBound : top > bottomBound ? bottomBound
					: top;
		}

	}

}
