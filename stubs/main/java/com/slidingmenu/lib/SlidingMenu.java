// Stand-in for the SlidingMenu library (not served by any registry): a plain left drawer with only the members this app calls.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Two layers: the menu (behind, on the left, as wide as this view minus the behind offset) and the
 * activity content (above). Opening shifts the content right by the menu width; closing puts it
 * back and hides the menu. No animation and no swipe; a tap on the uncovered content strip closes it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private boolean mMenuShowing = false;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private float mFadeDegree = 0f;
	private OnOpenedListener mOnOpenedListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
		setWillNotDraw(false);
	}

	/** Only LEFT is supported; the value is kept. */
	public void setMode(int mode) {
		mMode = mode;
	}

	/** Kept only: this drawer has no swipe gesture. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	/** The menu is as wide as this view minus this offset. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** Kept only: there is no slide, so nothing to fade. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * Moves the activity's content views into this drawer and puts the drawer in the activity's
	 * content frame. Only SLIDING_CONTENT is offered.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			contentParent.removeViewAt(0);
			if (lp != null) {
				mAbove.addView(child, lp);
			} else {
				mAbove.addView(child);
			}
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	/**
	 * The menu opens or closes at once, where the library animates the slide.
	 */
	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			openMenu();
		}
	}

	public void showContent() {
		mMenuShowing = false;
		applyState();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** There is no secondary (right) menu. */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	private void openMenu() {
		mMenuShowing = true;
		applyState();
		if (mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		}
	}

	private void applyState() {
		mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		mAbove.setTranslationX(mMenuShowing ? mBehind.getWidth() : 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int menuWidth = Math.max(0, getMeasuredWidth() - mBehindOffset);
		mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The menu width is known only now; an earlier toggle used width 0.
		mAbove.setTranslationX(mMenuShowing ? mBehind.getWidth() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null && mShadowWidth > 0) {
			int right = (int) (mAbove.getLeft() + mAbove.getTranslationX());
			mShadowDrawable.setBounds(right - mShadowWidth, 0, right, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While open, touches on the uncovered content strip close the menu instead of reaching the content.
		return mMenuShowing && ev.getX() >= mBehind.getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMenuShowing && ev.getX() >= mBehind.getWidth()) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
