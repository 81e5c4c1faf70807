/*
 * Shows a yes/no confirmation dialog using the dialog_edit_qs_01 layout. Buttons are wired only
 * when the intent carries "qs_from" or "ct_from". Yes shows a centred, icon-only toast and closes
 * the screen two seconds later; No and Back close it at once. The success icon requires both
 * MyConstant.UIDString and strEditCT01 to be non-null. Unlike EditALBgSetActivity, nothing here
 * changes AlarmActivity's profile.
 */
package com.dalvevo.nfctaskediter.e.alarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 编辑闹钟确认界面
 */
public class EditALConfirmActivity extends Activity {
    private static final String TAG_ASSIST = "[" + EditALConfirmActivity.class.getSimpleName() + "]";

    private Context mContext = null;
    private Button mButton1;
    private Button mButton2;
    private TextView mTextView = null;

    private String strEditCT01 = null;

    /*想做延时的动作, runnable为执行的动作*/
    private Handler m_handler = new Handler();
    /**
     * Posted by Yes so the screen closes only after the toast has had time to show.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            /*此处执行动作*/
            onBackPressed();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_qs_01); //会用相同的布局
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");

        mContext = this;

        // 取得上一個 activity 傳來的值
        String qs_str_rfom = getIntent().getStringExtra("qs_from");
        String ct_str_rfom = getIntent().getStringExtra("ct_from");

        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "qs_str_rfom=" + qs_str_rfom);
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "ct_str_rfom=" + ct_str_rfom);

        // Either extra is enough to wire the buttons. With neither, Yes and No do nothing, but
        // Back still closes the screen.
        if (qs_str_rfom != null || ct_str_rfom != null) {
            initUI();
        } else {
            LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onCreate into NULL");
        }
    }

    private void initUI() {
        //初始化YesNo按键
        initYesNoButton();

        //获取文字框
        mTextView = (TextView) findViewById(R.id.dec_wifi_tv1);
    }

    /*
     * 初始化YesNo按键
     */
    private void initYesNoButton() {
        mButton1 = (Button) findViewById(R.id.yes);
        mButton2 = (Button) findViewById(R.id.no);

        mButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                /*
                 * Toast格式
                 */
                Toast toast = new Toast(mContext);
                toast.setGravity(Gravity.CENTER, 0, 0);
                ImageView img = new ImageView(mContext);
                LinearLayout ll = new LinearLayout(mContext);
                // The check only chooses the icon: both the error and the success path show the
                // toast and close after the delay.
                if (MyConstant.UIDString == null || strEditCT01 == null) {
                    img.setImageResource(R.drawable.ic_error);

                } else {
                    LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + ",strEditCT01=" + strEditCT01);

                    img.setImageResource(R.drawable.ic_success);
                }
                ll.addView(img);//设置ll里面显示img
                toast.setView(ll);//设置toast要显示的View

                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();

                // The delay is 2 * 1000 ms. Each press of Yes queues another close.
                m_handler.postDelayed(runnable, 2 * 1000);

            }
        });
        mButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /*
     * 按键触发
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Closes without changing any state, since this screen holds no selection.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onPause");

    }

    @Override
    protected void onResume() {
        super.onResume();
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Any exception thrown by finish or by the default back handling is ignored.
        try {
            finish();
            super.onBackPressed();
        } catch (Exception ex) {
        }
    }
}
