/*
 * A compound LinearLayout that inflates imgbtn_rb_view and holds an icon, two text lines and a
 * RadioButton. Callers read and set the button through isRBChecked and setRBCheck and style the
 * children through the setters. Each varargs setter sends element 0 to the first text line and
 * element 1 to the second.
 */
package com.dalvevo.nfctaskediter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class ImgBtnRBView extends LinearLayout {
    /**
     * Unlike the sibling views, this prefix uses this class's own simple name.
     */
    private static final String  TAG_ASSIST = "[" + ImgBtnRBView.class.getSimpleName() + "]";
    
    private Context mContext;
    private ImageView mImgView = null;
    private TextView mTextView1 = null;
	private TextView mTextView2 = null;
    private LinearLayout mLinearLayout = null;
    private RadioButton mRadioButton = null;

    public ImgBtnRBView(Context context) {
        super(context);
        init(context);
    }

    public ImgBtnRBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 根据手机的分辨率从 dip 的单位 转成为 px(像素)
    private int dipToPx(int dip) {
        // A fixed factor of 1.5 is used, not the device's actual density; for example, 4 dip gives
        // 3.5 * 1.5 = 5.25, which truncates to 5.
        return (int) ((dip - 0.5) * 1.5);
    }

    private void init(Context context) {
        // Inflation attaches imgbtn_rb_view to this layout, so the irv_* ids below resolve among
        // its children.
        LayoutInflater.from(context).inflate(R.layout.imgbtn_rb_view, this, true);
        
        mContext = context;
        mImgView = (ImageView) findViewById(R.id.irv_img);
        mTextView1 = (TextView) findViewById(R.id.irv_text1);
        mTextView2 = (TextView) findViewById(R.id.irv_text2);
        mLinearLayout = (LinearLayout) findViewById(R.id.irv_ll);
        mRadioButton = (RadioButton) findViewById(R.id.irv_rb);
    }
    
    /**
     * Logs the radio button's current state, then returns it as a boxed Boolean.
     */
    public Boolean isRBChecked() {
        if(mRadioButton.isChecked()){
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mCheckBox.isChecked");
            return true;
        }else{
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mCheckBox.isChecked not");
            return false;
        }
    }
    
    /**
     * The Boolean is unboxed for setChecked, so a null argument throws a NullPointerException.
     */
    public void setRBCheck(Boolean flag) {
    	mRadioButton.setChecked(flag);
    }
    
    public void setLayoutBackgroud(Drawable Background){
    	mLinearLayout.setBackgroundDrawable(Background);
    }
    
    /**
     * Replaces the radio button's indicator drawable.
     */
    public void setRBButton(Drawable drawable){
    	mRadioButton.setButtonDrawable(drawable);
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
    
    public void setTextColor(int...color){
        mTextView1.setTextColor(color[0]);
        mTextView2.setTextColor(color[1]);
    }
    
    /**
     * The sizes use TextView's default unit for setTextSize(float), which is scaled pixels.
     */
    public void setTextSize(float...size){
        mTextView1.setTextSize(size[0]);
        mTextView2.setTextSize(size[1]);
    }
}
