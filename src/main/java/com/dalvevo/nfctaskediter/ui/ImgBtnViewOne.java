/*
 * A compound view that inflates an image, a text label and an inner linear layout into itself, and
 * forwards its setters to those children. It intercepts every touch event, so the children never
 * receive touches. The whole block is handled by this layout's own touch handling and reacts as
 * one button.
 */
package com.dalvevo.nfctaskediter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonix.timer.R;

public class ImgBtnViewOne extends LinearLayout {

	private ImageView mImgView = null;
	private TextView mTextView1 = null;
	private LinearLayout mLinearLayout = null;

	private Context mContext;

	/**
	 * Computes (dip - 0.5) * 1.5 and truncates the result. For example, 10 gives 9.5 * 1.5 =
	 * 14.25, which becomes 14.
	 */
	private int dipToPx(int dip) {
		return ((int) ((dip - 0.5) * 1.5));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	public ImgBtnViewOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImgBtnViewOne(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Runs from both constructors and must finish before any setter is called. The three child
	 * fields stay null until the layout is inflated with attachToRoot true and the children are
	 * looked up here.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.imgbtn_view_one, this,
				true);

		mContext = context;

		mImgView = (ImageView) findViewById(R.id.iv);
		mTextView1 = (TextView) findViewById(R.id.tv);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll);

	}

	public void setLayoutBackgroud(Drawable drawable) {
		mLinearLayout.setBackgroundDrawable(drawable);
	}

	public void setImageResource(int imgId) {
		mImgView.setImageResource(imgId);
	}

	/**
	 * Only the first argument is used, so calling with no arguments throws
	 * ArrayIndexOutOfBoundsException. The color and size setters below behave the same way.
	 */
	public void setText(String... text) {
		mTextView1.setText(text[0]);
	}

	public void setText(CharSequence... text) {
		mTextView1.setText(text[0]);
	}

	public void setTextColor(int... color) {
		mTextView1.setTextColor(color[0]);
	}

	public void setTextSize(float... size) {
		mTextView1.setTextSize(size[0]);
	}

}
