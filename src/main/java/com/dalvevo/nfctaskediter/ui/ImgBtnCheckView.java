/*
 * A compound LinearLayout that inflates imgbtn_cb_view and holds an icon, two text lines and a
 * CheckBox. Callers read and set the check state through isCBChecked and setCBCheck and style the
 * children through the setters. Each varargs setter sends element 0 to the first text line and
 * element 1 to the second.
 */
package com.dalvevo.nfctaskediter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class ImgBtnCheckView extends LinearLayout {
    /**
     * The log prefix uses ContextualActivity's simple name, so this view's log lines carry that
     * class's tag.
     */
    private static final String TAG_ASSIST = "[" + ContextualActivity.class.getSimpleName() + "]";

    private Context mContext;
    private ImageView mImgView = null;
    private TextView mTextView1 = null;
    private TextView mTextView2 = null;
    private LinearLayout mLinearLayout = null;
    private CheckBox mCheckBox = null;

    public ImgBtnCheckView(Context context) {
        super(context);
        init(context);
    }

    public ImgBtnCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 根据手机的分辨率从 dip 的单位 转成为 px(像素)
    private int dipToPx(int dip) {
        // A fixed factor of 1.5 is used, not the device's actual density; for example, 20 dip
        // gives 19.5 * 1.5 = 29.25, which truncates to 29.
        return (int) ((dip - 0.5) * 1.5);
    }

    private void init(Context context) {
        // The layout must be inflated and attached before findViewById can find the icv_*
        // children.
        LayoutInflater.from(context).inflate(R.layout.imgbtn_cb_view, this, true);

        mContext = context;
        mImgView = (ImageView) findViewById(R.id.icv_img);
        mTextView1 = (TextView) findViewById(R.id.icv_text1);
        mTextView2 = (TextView) findViewById(R.id.icv_text2);
        mLinearLayout = (LinearLayout) findViewById(R.id.icv_ll);
        mCheckBox = (CheckBox) findViewById(R.id.icv_cb);
    }

    /**
     * Logs the current state before returning it as a boxed Boolean.
     */
    public Boolean isCBChecked() {
        if(mCheckBox.isChecked()){
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mCheckBox.isChecked yes");
            return true;
        }else{
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mCheckBox.isChecked not");
            return false;
        }
    }

    /**
     * The argument is unboxed for setChecked, so passing null throws a NullPointerException.
     */
    public void setCBCheck(Boolean flag) {
        mCheckBox.setChecked(flag);
    }

    /**
     * Here the background goes on icv_ll, the row layout.
     */
    public void setLayoutBackgroud(Drawable Background) {
        mLinearLayout.setBackgroundDrawable(Background);
    }

    public void setCheckBoxButton(Drawable drawable) {
        mCheckBox.setButtonDrawable(drawable);
    }

    public void setImageResource(int imgId) {
        mImgView.setImageResource(imgId);
    }

    /**
     * Needs at least two strings, or an ArrayIndexOutOfBoundsException is thrown; extra strings
     * are ignored.
     */
    public void setText(String... text) {
        mTextView1.setText(text[0]);
        mTextView2.setText(text[1]);
    }

    public void setText(CharSequence... text) {
        mTextView1.setText(text[0]);
        mTextView2.setText(text[1]);
    }

    /**
     * Both colors must be given, one for each text line, in order.
     */
    public void setTextColor(int... color) {
        mTextView1.setTextColor(color[0]);
        mTextView2.setTextColor(color[1]);
    }

    public void setTextSize(float... size) {
        mTextView1.setTextSize(size[0]);
        mTextView2.setTextSize(size[1]);
    }
}
