/*
 * Lets the user choose either the default background or an image file for slot 5 of the shared
 * AlarmActivity.mAlProfile. It mirrors each choice onto AlarmActivity's checkbox and button text
 * through that class's static methods. The UI is wired only when the intent carries "al_from", and
 * on that entry slot 5 is already marked as default. The custom button opens an image picker, and
 * onActivityResult turns the returned URI into a file path and file name. Yes commits either the
 * default or the picked path. No and Back clear slot 5. Every path ends by closing the screen; the
 * custom Yes path closes after a two-second delay.
 */
package com.dalvevo.nfctaskediter.e.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.dalvevo.nfctaskediter.e.quickstart.FilePitchHepler;
import com.dalvevo.nfctaskediter.edit.AlarmActivity;
import com.obnonix.timer.R;

import java.io.File;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 编辑闹钟背景界面
 */
public class EditALBgSetActivity extends Activity {
    private final static String TAG_ASSIST = "[" + EditALBgSetActivity.class.getSimpleName() + "]";
    private Context mContext = null;

    private Button mButton1;
    private Button mButton2;

    private Button mButton11;
    private Button mButton22;

    private TextView mTextView;


    private LinearLayout llBgLayout;
    private TextView tvBgTextView;
    private ImageView ivBgImageView;

    /**
     * Path of the picked image. It is null until a pick resolves to a path, and it is reset to
     * null when the default button is pressed.
     */
    private String mediaSring;
    /**
     * File name shown on AlarmActivity's slot-5 button. The default button sets it to the default
     * label.
     */
    private String mediaName;


    /**
     * True means the default background is selected. It starts true, so pressing Yes without
     * touching either option commits the default.
     */
    private Boolean bCheckCustom = true;

    /*想做延时的动作, runnable为执行的动作*/
    private Handler m_handler = new Handler();
    /**
     * Posted by the custom branch of Yes two seconds after its toast, so the screen closes only
     * after the result icon has been shown.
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
        setContentView(R.layout.activity_edit_al_bg);
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");

        mContext = this;

        // 取得上一個 activity 傳來的值
        String al_str_rfom = getIntent().getStringExtra("al_from");
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "al_str_rfom=" + al_str_rfom);

        // Without "al_from" no listeners are attached and slot 5 is not pre-set. The Back key
        // still clears slot 5 through onKeyDown.
        if (al_str_rfom != null) {
            initUI();

            initCheck();


        } else {
            LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onCreate into NULL");
        }
    }

    private void initCheck() {
        // Runs on every valid entry, so slot 5 already reads as the default, "1", before the user
        // picks anything. Leaving with No or Back undoes this.
        AlarmActivity.setAlCheckFlag(5, true);
        AlarmActivity.setBtnAftercheck(5, getString(R.string.edit_al_tips61));
        AlarmActivity.mAlProfile.set5Check(true);
        AlarmActivity.mAlProfile.set5Str("1");
    }

    private void initUI() {
        //初始化YesNo按键
        initYesNoButton();

        mTextView = (TextView) findViewById(R.id.tv);

        llBgLayout = (LinearLayout) findViewById(R.id.ll_bg);

        // The image area stays hidden until the custom option is chosen.
        llBgLayout.setVisibility(View.GONE);

        mButton11 = (Button) findViewById(R.id.btn1);
        mButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBgLayout.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);

                // Dropping the earlier pick here keeps a previously chosen path from being
                // committed when the user switches back to the default.
                mediaName = getString(R.string.edit_al_tips61);
                mediaSring = null;
                bCheckCustom = true;
            }
        });

        mButton22 = (Button) findViewById(R.id.btn2);
        mButton22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextView.setVisibility(View.GONE);
                llBgLayout.setVisibility(View.VISIBLE);

                // The picker opens immediately every time the custom button is pressed, not only
                // when the image is tapped.
                initBgUI();

                // The flag is cleared even if the picker is later cancelled. Yes then finds
                // mediaSring null and takes the error branch.
                bCheckCustom = false;
            }
        });

    }

    private void initBgUI() {
        tvBgTextView = (TextView) findViewById(R.id.tv_bg);
        tvBgTextView.setVisibility(View.GONE);

        ivBgImageView = (ImageView) findViewById(R.id.iv_bg);
        ivBgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgClick();
            }
        });

        imgClick();
    }


    /**
     * Request code 1 is the one onActivityResult matches. ACTION_OPEN_DOCUMENT is used from API 19
     * on and ACTION_GET_CONTENT below that; CATEGORY_OPENABLE asks only for items that can be
     * opened as a stream.
     */
    private void imgClick() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }


    /**
     * 这个是start的返回，用于返回获取文件得路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String[] temp;
        switch (requestCode) {
            case 1: {
                // A cancelled pick changes nothing: mediaSring keeps its earlier value and the
                // custom flag stays false.
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "uri=" + uri.toString());
                    temp = uri.toString().split("\\//");
                    if (temp[0].contains("content")) {
                        // Content URIs are resolved to a file path by FilePitchHepler.getPath. A
                        // null result closes the screen below.
                        mediaSring = FilePitchHepler.getPath(this, uri);
                    } else if (temp[0].contains("file")) {
                        mediaSring = temp[1].toString();
                    }
                    LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mediaSring=" + mediaSring);

                    // When no path could be found, the screen closes and slot 5 keeps whatever
                    // state initCheck or an earlier Yes left it in.
                    if (mediaSring == null) {
                        onBackPressed();

                    } else {
                        // getName keeps only the last segment: "/sdcard/x.jpg" becomes "x.jpg".
                        File tempFile = new File(mediaSring.trim());
                        mediaName = tempFile.getName();
                        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mediaName=" + mediaName);
                        // Found here too: a recreated screen has not run initBgUI.
                        tvBgTextView = (TextView) findViewById(R.id.tv_bg);
                        tvBgTextView.setText(mediaName);
                        tvBgTextView.setVisibility(View.VISIBLE);

                    }

                }
            }
        }
    }


    /*
     * 初始化YesNo按键
     */
    private void initYesNoButton() {
        mButton1 = (Button) findViewById(R.id.yes);
        mButton2 = (Button) findViewById(R.id.no);

        mButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The default branch stores "1" as slot 5's string, the same value initCheck sets.
                if (true == bCheckCustom) {// select System bg
                    LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "默认墙纸...");
                    // 讓此情境 checkbox 亮起來
                    AlarmActivity.setAlCheckFlag(5, true);
                    // 改變此情境 button 上的字
                    AlarmActivity.setBtnAftercheck(5, getString(R.string.edit_al_tips61));
                    // 後端使用的值改變
                    AlarmActivity.mAlProfile.set5Check(true);
                    AlarmActivity.mAlProfile.set5Str("1");

                    onBackPressed();

                } else {// custom bg
                    /*
                     * Toast格式
                     */
                    Toast toast = new Toast(mContext);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    ImageView img = new ImageView(mContext);
                    LinearLayout ll = new LinearLayout(mContext);

                    // If any of these is null, the error icon is shown and slot 5 is cleared. A
                    // missing MyConstant.UIDString fails the commit even when an image was picked.
                    if (MyConstant.UIDString == null || mediaSring == null || mediaName == null) {
                        img.setImageResource(R.drawable.ic_error);

                        // 讓此情境 checkbox 不能選
                        AlarmActivity.setAlCheckFlag(5, false);
                        AlarmActivity.setBtnAftercheck(5, null);
                        // 後端使用的值改變
                        AlarmActivity.mAlProfile.set5Check(false);

                    } else {
                        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + ",mediaSring=" + mediaSring);


                        img.setImageResource(R.drawable.ic_success);

                        // 讓此情境 checkbox 亮起來
                        AlarmActivity.setAlCheckFlag(5, true);
                        // 改變此情境 button 上的字
                        AlarmActivity.setBtnAftercheck(5, mediaName);
                        // 後端使用的值改變
                        AlarmActivity.mAlProfile.set5Check(true);
                        // The full path goes to the profile, while the button shows only the file
                        // name.
                        AlarmActivity.mAlProfile.set5Str(mediaSring);

                    }

                    ll.addView(img);// 設置ll里面顯示img
                    toast.setView(ll);// 設置toast要顯示的View

                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();

                    // Each press of Yes queues another delayed close.
                    m_handler.postDelayed(runnable, 2 * 1000);
                }
            }
        });
        // Only the flag is cleared; slot 5's string stays, and AlProfileHelper skips it because
        // the flag is false.
        mButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 讓此情境 checkbox 不能選
                AlarmActivity.setAlCheckFlag(5, false);
                AlarmActivity.setBtnAftercheck(5, null);
                // 後端使用的值改變
                AlarmActivity.mAlProfile.set5Check(false);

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
            // The Back key behaves like No: slot 5 is cleared even if a valid image was picked but
            // not confirmed.
            case KeyEvent.KEYCODE_BACK:
                // 讓此情境 checkbox 不能選
                AlarmActivity.setAlCheckFlag(5, false);
                AlarmActivity.setBtnAftercheck(5, null);
                // 後端使用的值改變
                AlarmActivity.mAlProfile.set5Check(false);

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
