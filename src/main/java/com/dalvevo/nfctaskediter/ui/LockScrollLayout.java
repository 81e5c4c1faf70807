/*
 * Touch handling is split in two. onInterceptTouchEvent decides, from the slop and the direction
 * of the move, when a gesture becomes a horizontal drag to take from the children. onTouchEvent
 * then scrolls with the finger and, on release, picks a page from the fling speed or the nearest
 * page. snapToScreen animates with a Scroller that computeScroll steps each frame, and mCurScreen
 * keeps the page so onLayout can realign after a size change.
 */
package com.dalvevo.nfctaskediter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as this layout. A horizontal swipe or snapToScreen ends on a
 * page and reports it through OnViewChangeListener.OnViewChange.
 */
public class LockScrollLayout extends ViewGroup {

	/**
	 * The fling speed, in pixels per second as given by computeCurrentVelocity(1000), that turns
	 * one page regardless of the scroll position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	private boolean mDragging = false;
	private int mTouchSlop;
	private OnViewChangeListener mOnViewChangeListener;

	public LockScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
						? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Each visible child takes the next width-wide slot, so with width 1080 the second
				// page starts at x 1080.
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// After a size change the scroll is put back on the current page, unless an animation is
		// still running.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * Scrolls to page whichScreen (clamped to the pages there are) and reports it.
	 */
	public void snapToScreen(int whichScreen) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, count - 1));
		int width = getWidth();
		int delta = whichScreen * width - getScrollX();
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		if (delta != 0) {
			// The duration is twice the distance in milliseconds, capped at 500: a 100 px move
			// takes 200 ms, and a full 1080 px page takes 500 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 500));
			invalidate();
		}
		mCurScreen = whichScreen;
		// The listener hears the page even when no scroll was needed.
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionX = ev.getX();
			// A touch that lands during a running snap is intercepted at once, so the user can
			// catch the page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// A drag starts only once the horizontal travel passes the touch slop and exceeds the
			// vertical travel, so taps and vertical gestures stay with the children.
			if (dx > mTouchSlop && dx > dy) {
				mDragging = true;
				// This resets the last position, so the first move seen by onTouchEvent measures
				// from here and the page does not jump by the slop.
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta and scrolls toward later pages; the
			// result is clamped between 0 and the last page's offset.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
			scrollTo(newX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			int width = getWidth();
			int target;
			// A positive velocity means the finger moved right, toward the previous page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				target = mCurScreen - 1;
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				target = mCurScreen + 1;
			} else {
				// Without a fast fling the nearest page wins by rounding: with width 1080, scrollX
				// 1700 gives (1700 + 540) / 1080 = 2, and scrollX 1500 gives 1.
				target = width > 0 ? (getScrollX() + width / 2) / width : mCurScreen;
			}
			snapToScreen(target);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
