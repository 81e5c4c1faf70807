/*
 * A compound LinearLayout that inflates imgbtn_view and holds an icon and two text lines, with no
 * clickable child of its own. Its setters forward to the liv_* children. Each varargs setter sends
 * element 0 to the first text line and element 1 to the second.
 */
package com.dalvevo.nfctaskediter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonix.timer.R;

public class ImgBtnView extends LinearLayout{
	private Context mContext;
	private ImageView mImgView = null;
    private TextView mTextView1 = null;
	private TextView mTextView2 = null;
    private LinearLayout mLinearLayout = null;
	
	public ImgBtnView(Context context) {
		super(context);
        init(context);
    }

    public ImgBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 根据手机的分辨率从 dip 的单位 转成为 px(像素)
    private int dipToPx(int dip) {
        // A fixed factor of 1.5 is used, not the device's actual density; for example, 1 dip gives
        // 0.5 * 1.5 = 0.75, which truncates to 0.
        return (int) ((dip - 0.5) * 1.5);
    }

    private void init(Context context) {
        // Attaching the layout to this view has to happen before the liv_* lookups below.
        LayoutInflater.from(context).inflate(R.layout.imgbtn_view, this, true);
        
        mContext = context;
        mImgView = (ImageView) findViewById(R.id.liv_img);
        mTextView1 = (TextView) findViewById(R.id.liv_text1);
        mTextView2 = (TextView) findViewById(R.id.liv_text2);
        mLinearLayout = (LinearLayout) findViewById(R.id.liv_ll);
    }

    /**
     * The background is set on the liv_ll layout, not on this outer view.
     */
    public void setLayoutBackgroud(Drawable Background){
    	mLinearLayout.setBackgroundDrawable(Background);
    }
    
    public void setImageResource(int imgId){
    	mImgView.setImageResource(imgId);
    }

    /**
     * Needs at least two strings, or an ArrayIndexOutOfBoundsException is thrown; extra strings
     * are ignored.
     */
    public void setText(String... text){
        mTextView1.setText(text[0]);
        mTextView2.setText(text[1]);
    }

    public void setText(CharSequence... text){
        mTextView1.setText(text[0]);
        mTextView2.setText(text[1]);
    }

    /**
     * Both colors are required, the first for the upper text line and the second for the lower.
     */
    public void setTextColor(int...color){
        mTextView1.setTextColor(color[0]);
    	mTextView2.setTextColor(color[1]);
    }

    public void setTextSize(float...size){
        mTextView1.setTextSize(size[0]);
    	mTextView2.setTextSize(size[1]);
    }
}
