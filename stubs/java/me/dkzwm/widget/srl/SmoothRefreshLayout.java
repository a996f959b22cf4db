// Stand-in for dkzwm's SmoothRefreshLayout (me.dkzwm.widget.srl.SmoothRefreshLayout, with the
// obfuscated member names the app calls). It wraps one content view, with a header (IRefreshView)
// above it and a footer below it:
// - pulling the content down while it is at its top moves the header into view; let go past
//   header height x setRatioOfHeaderHeightToRefresh it refreshes: the listener's a(true) runs;
// - pulling up at the bottom (or, with setEnableScrollToBottomAutoLoadMore, scrolling to the
//   bottom) while load-more is enabled loads more: the listener's a(false) runs;
// - a(delayMs) completes the refresh or load after the delay: the listener's b(true) runs and the
//   header or footer slides away; a(atOnce, smooth) and e() start a refresh from code;
// - getState()/a(state, animate) hold the view state, 0 being "content shown".
package me.dkzwm.widget.srl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import me.dkzwm.widget.srl.extra.IRefreshView;

public class SmoothRefreshLayout extends ViewGroup {

    /** Callbacks of a refresh (a(true)) or load-more (a(false)), and of its end (b). */
    public interface OnRefreshListener {
        /** A refresh (isRefresh true) or a load-more (false) started. */
        void a(boolean isRefresh);

        /** The refresh or load-more ended. */
        void b(boolean isSuccessful);
    }

    /** The listener type most callers implement; the same callbacks as OnRefreshListener. */
    public interface h extends OnRefreshListener {
    }

    static final int STATUS_INIT = 1;
    static final int STATUS_PREPARE = 2;
    static final int STATUS_REFRESHING = 3;
    static final int STATUS_LOADING_MORE = 4;
    static final int STATUS_COMPLETE = 5;

    /** State value for "content shown". */
    static final int STATE_CONTENT = 0;

    private static final float RESISTANCE = 1.65f;
    private static final long SCROLL_DURATION = 300;

    private IRefreshView header;
    private IRefreshView footer;
    private View content;
    private OnRefreshListener listener;

    private boolean disableRefresh;
    private boolean disableLoadMore;
    private boolean keepRefreshView = true;
    private boolean autoLoadMoreAtBottom;
    private float ratioOfHeaderToRefresh = 1f;
    private float ratioOfFooterToRefresh = 1f;
    private float offsetRatioToKeep = 1f;

    private int status = STATUS_INIT;
    private int state = STATE_CONTENT;
    /** Shown px: above 0 the header is pulled in, below 0 the footer. */
    private int offset;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private int dragging; // 0 none, 1 header, -1 footer
    private ValueAnimator animator;
    private View scrollWatched;

    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            complete();
        }
    };

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- settings ----

    public void setDisableRefresh(boolean disable) {
        disableRefresh = disable;
    }

    public void setDisableLoadMore(boolean disable) {
        disableLoadMore = disable;
    }

    /** Whether the header/footer stays in view while refreshing/loading. */
    public void setEnableKeepRefreshView(boolean enable) {
        keepRefreshView = enable;
    }

    public void setEnableScrollToBottomAutoLoadMore(boolean enable) {
        autoLoadMoreAtBottom = enable;
    }

    /** How much of the header/footer height stays in view while refreshing/loading. */
    public void setOffsetRatioToKeepRefreshViewWhileLoading(float ratio) {
        offsetRatioToKeep = ratio;
    }

    /** The pull, as a ratio of the header height, past which letting go refreshes. */
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderToRefresh = ratio;
    }

    /** The pull, as a ratio of the footer height, past which letting go loads more. */
    public void setRatioOfFooterHeightToRefresh(float ratio) {
        ratioOfFooterToRefresh = ratio;
    }

    public void setHeaderView(IRefreshView view) {
        header = replace(header, view);
    }

    public void setFooterView(IRefreshView view) {
        footer = replace(footer, view);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private IRefreshView replace(IRefreshView old, IRefreshView view) {
        if (old != null && old.getView().getParent() == this) {
            removeView(old.getView());
        }
        if (view != null) {
            View child = view.getView();
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            addView(child, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.onReset(this);
        }
        return view;
    }

    // ---- view state ----

    public int getState() {
        return state;
    }

    /** Sets the view state; STATE_CONTENT (0) shows the content, any other state hides it. */
    public void a(int state, boolean animate) {
        this.state = state;
        View view = findContent();
        if (view == null) {
            return;
        }
        if (state == STATE_CONTENT) {
            view.setVisibility(VISIBLE);
            if (animate) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(SCROLL_DURATION).start();
            }
        } else {
            view.setVisibility(INVISIBLE);
        }
    }

    // ---- refresh control ----

    /** Completes the running refresh or load-more after delayMs. */
    public void a(long delayMs) {
        removeCallbacks(completeRunnable);
        if (delayMs <= 0) {
            complete();
        } else {
            postDelayed(completeRunnable, delayMs);
        }
    }

    /**
     * Starts a refresh from code: the header slides in (smoothly or at once) and the listener's
     * a(true) runs at once (atOnce) or when the header is in place.
     */
    public void a(boolean atOnce, boolean smoothScroll) {
        if (disableRefresh || status != STATUS_INIT) {
            return;
        }
        startRefresh(atOnce, smoothScroll);
    }

    /** Starts a refresh from code, the header sliding in. */
    public void e() {
        a(true, true);
    }

    private void startRefresh(boolean notifyAtOnce, boolean smoothScroll) {
        status = STATUS_REFRESHING;
        if (header != null) {
            header.onRefreshBegin(this);
        }
        int target = keepRefreshView ? (int) (heightOf(header) * offsetRatioToKeep) : 0;
        if (notifyAtOnce || !smoothScroll) {
            moveTo(target, smoothScroll, null);
            notifyBegin(true);
        } else {
            moveTo(target, true, new Runnable() {
                @Override
                public void run() {
                    notifyBegin(true);
                }
            });
        }
    }

    private void startLoadMore() {
        status = STATUS_LOADING_MORE;
        if (footer != null) {
            footer.onRefreshBegin(this);
        }
        int target = keepRefreshView ? -(int) (heightOf(footer) * offsetRatioToKeep) : 0;
        moveTo(target, true, null);
        notifyBegin(false);
    }

    private void notifyBegin(boolean isRefresh) {
        if (listener != null) {
            listener.a(isRefresh);
        }
    }

    private void complete() {
        if (status != STATUS_REFRESHING && status != STATUS_LOADING_MORE) {
            if (dragging == 0 && offset != 0) {
                moveTo(0, true, resetAction());
            }
            return;
        }
        IRefreshView view = status == STATUS_REFRESHING ? header : footer;
        status = STATUS_COMPLETE;
        if (view != null) {
            view.onRefreshComplete(this, true);
        }
        if (listener != null) {
            listener.b(true);
        }
        moveTo(0, true, resetAction());
    }

    private Runnable resetAction() {
        return new Runnable() {
            @Override
            public void run() {
                reset();
            }
        };
    }

    private void reset() {
        status = STATUS_INIT;
        if (header != null) {
            header.onReset(this);
        }
        if (footer != null) {
            footer.onReset(this);
        }
    }

    // ---- offset ----

    private void moveTo(int target, boolean smooth, final Runnable then) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!smooth || target == offset) {
            setOffset(target);
            if (then != null) {
                then.run();
            }
            return;
        }
        final ValueAnimator running = ValueAnimator.ofInt(offset, target);
        running.setDuration(SCROLL_DURATION);
        running.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        running.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == running) {
                    animator = null;
                }
                if (!cancelled && then != null) {
                    then.run();
                }
            }
        });
        animator = running;
        running.start();
    }

    private void setOffset(int value) {
        offset = value;
        View view = findContent();
        if (view != null) {
            view.setTranslationY(value);
        }
        if (header != null) {
            header.getView().setTranslationY(value);
        }
        if (footer != null) {
            footer.getView().setTranslationY(value);
        }
    }

    private static int heightOf(IRefreshView view) {
        return view == null ? 0 : view.getView().getMeasuredHeight();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || findContent() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDragIfPulled(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || findContent() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDragIfPulled(ev.getY());
                    return true;
                }
                drag(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    release();
                }
                dragging = 0;
                return true;
            default:
                return dragging != 0;
        }
    }

    private void startDragIfPulled(float y) {
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop || status != STATUS_INIT) {
            return;
        }
        View view = findContent();
        if (dy > 0 && !disableRefresh && header != null && !view.canScrollVertically(-1)) {
            dragging = 1;
        } else if (dy < 0 && !disableLoadMore && footer != null && !view.canScrollVertically(1)) {
            dragging = -1;
        }
        if (dragging != 0) {
            lastY = y;
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            status = STATUS_PREPARE;
            (dragging == 1 ? header : footer).onRefreshPrepare(this);
        }
    }

    private void drag(float y) {
        int moved = Math.round((y - lastY) / RESISTANCE);
        lastY = y;
        int next = offset + moved;
        next = dragging == 1 ? Math.max(0, next) : Math.min(0, next);
        setOffset(next);
        if (dragging == 1) {
            header.onPositionChanged(this, next, next >= heightOf(header) * ratioOfHeaderToRefresh);
        } else {
            footer.onPositionChanged(this, -next, -next >= heightOf(footer) * ratioOfFooterToRefresh);
        }
    }

    private void release() {
        if (dragging == 1 && offset > 0 && offset >= heightOf(header) * ratioOfHeaderToRefresh) {
            startRefresh(true, true);
        } else if (dragging == -1 && offset < 0 && -offset >= heightOf(footer) * ratioOfFooterToRefresh) {
            startLoadMore();
        } else {
            moveTo(0, true, resetAction());
        }
    }

    /** Loads more when the content is scrolled to its bottom, if so enabled. */
    private void watchScroll(View view) {
        if (scrollWatched == view) {
            return;
        }
        scrollWatched = view;
        view.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (autoLoadMoreAtBottom && !disableLoadMore && status == STATUS_INIT && dragging == 0
                        && v.canScrollVertically(-1) && !v.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    // ---- measure and layout ----

    private View findContent() {
        if (content != null && content.getParent() == this) {
            return content;
        }
        content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                content = child;
                break;
            }
        }
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        View view = findContent();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == view) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            }
        }
        if (view != null && view.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = resolveSize(view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                        + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = resolveSize(view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        View view = findContent();
        if (view != null) {
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int childTop = top + lp.topMargin;
            view.layout(left + lp.leftMargin, childTop, left + lp.leftMargin + view.getMeasuredWidth(),
                    childTop + view.getMeasuredHeight());
            contentBottom = childTop + view.getMeasuredHeight() + lp.bottomMargin;
            watchScroll(view);
        }
        if (header != null) {
            View child = header.getView();
            child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View child = footer.getView();
            child.layout(left, contentBottom, left + child.getMeasuredWidth(), contentBottom + child.getMeasuredHeight());
        }
        // A refresh started from code before the header was measured shows it now.
        if (status == STATUS_REFRESHING && keepRefreshView && offset == 0 && dragging == 0 && animator == null) {
            setOffset((int) (heightOf(header) * offsetRatioToKeep));
        } else {
            setOffset(offset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(completeRunnable);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
