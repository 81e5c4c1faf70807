/*
 * A compound LinearLayout that inflates imgbtn_btn_view and holds an icon, two text lines, a
 * delete image and a content layout. Each setter forwards to the matching child view. The varargs
 * setters send element 0 to the first text line and element 1 to the second.
 */
package com.dalvevo.nfctaskediter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.obnonix.timer.R;

public class ImgBtnBtnView extends LinearLayout {
	/**
	 * The log prefix is built from ContextualActivity's simple name, not this class's name.
	 */
	private static final String TAG_ASSIST = "[" + ContextualActivity.class.getSimpleName() + "]";

	private Context mContext;
	private ImageView mImgView = null;
	private TextView mTextView1 = null;
	private TextView mTextView2 = null;
	private LinearLayout mLinearLayout = null;
	private ImageView mDelteView = null;
	private LinearLayout mLinearLayoutContent = null;

	public ImgBtnBtnView(Context context) {
		super(context);
		init(context);
	}

	public ImgBtnBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	private int dipToPx(int dip) {
		// A fixed factor of 1.5 is used, not the device's actual density; for example, 10 dip
		// gives (10 - 0.5) * 1.5 = 14.25, which truncates to 14.
		return (int) ((dip - 0.5) * 1.5);
	}

	private void init(Context context) {
		// Attaching to this layout (true) makes the inflated views its children; this must run
		// before the findViewById calls below.
		LayoutInflater.from(context).inflate(R.layout.imgbtn_btn_view, this, true);

		mContext = context;
		mImgView = (ImageView) findViewById(R.id.icv_img);
		mTextView1 = (TextView) findViewById(R.id.icv_text1);
		mTextView2 = (TextView) findViewById(R.id.icv_text2);
		mLinearLayout = (LinearLayout) findViewById(R.id.icv_ll);
		mDelteView = (ImageView) findViewById(R.id.icv_del);
		mLinearLayoutContent = (LinearLayout) findViewById(R.id.icv_content);
	}

	public ImageView getDelteView() {
		return mDelteView;

	}

	public LinearLayout getContentView() {
		return mLinearLayoutContent;

	}

	/**
	 * The background is applied to the content layout (icv_content), not to the icv_ll layout.
	 */
	public void setLayoutBackgroud(Drawable Background) {
		mLinearLayoutContent.setBackgroundDrawable(Background);
	}

	public void setmDeleteViewButton(Drawable drawable) {
		mDelteView.setImageDrawable(drawable);
	}

	public void setImageResource(int imgId) {
		mImgView.setImageResource(imgId);
	}

	/**
	 * The array must hold at least two elements, or an ArrayIndexOutOfBoundsException is thrown;
	 * any further elements are ignored.
	 */
	public void setText(String... text) {
		mTextView1.setText(text[0]);
		mTextView2.setText(text[1]);
	}

	public void setText(CharSequence... text) {
		mTextView1.setText(text[0]);
		mTextView2.setText(text[1]);
	}

	public void setTextColor(int... color) {
		mTextView1.setTextColor(color[0]);
		mTextView2.setTextColor(color[1]);
	}

	public void setTextSize(float... size) {
		mTextView1.setTextSize(size[0]);
		mTextView2.setTextSize(size[1]);
	}
}
