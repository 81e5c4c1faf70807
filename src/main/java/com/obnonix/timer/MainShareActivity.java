/*
 * Shows a menu of four share options. Each option is an ImgBtnView with an icon, two text lines
 * and a common selector background, and tapping one starts another screen. The vcard and sms
 * options both open ChooseActivity and differ only in the choose_name extra; the other two open
 * WebsiteActivity and HistoryActivity. The back icon and the Back key both end in onBackPressed,
 * which closes this screen, and the remaining lifecycle callbacks only log.
 */
package com.obnonix.timer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevo.nfcshareport.main.ChooseActivity;
import com.dalvevo.nfcshareport.main.HistoryActivity;
import com.dalvevo.nfcshareport.main.WebsiteActivity;
import com.dalvevo.nfctaskediter.ui.ImgBtnView;

import daldenex.android.lib.utils.LibLogUtils2;

public class MainShareActivity extends Activity {

    /**
     * Prefix for every log line from this screen, giving "[MainShareActivity]".
     */
    private static final String TAG_ASSIST = "[" + MainShareActivity.class.getSimpleName() + "]";

    /**
     * Set to this activity in onCreate and used as the context of every Intent built in initUI, so
     * it must be set before initUI runs.
     */
    private Context mContext;

    private TextView mTextView1;
    private ImgBtnView mLibImgBtnView1;
    private ImgBtnView mLibImgBtnView2;
    private ImgBtnView mLibImgBtnView3;
    private ImgBtnView mLibImgBtnView4;

    private ImageView mBackImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_main);
        LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onCreate");
        mContext = MainShareActivity.this;

        // Read only to be logged. It is null when the starting screen did not supply an edit_from
        // extra.
        String edit_str_rfom = getIntent().getStringExtra("edit_from");
        LibLogUtils2.d("applog/nfc", TAG_ASSIST + "edit_str_rfom=" + edit_str_rfom);

        initUI();
    }

    //---------------------------------------------------------0.top-----------------------------------
    private void initUI() {
        mTextView1 = (TextView) findViewById(R.id.asm_view01);

        mLibImgBtnView1 = (ImgBtnView) findViewById(R.id.asm_view1);
        mLibImgBtnView1.setImageResource(R.drawable.ic_share_card);
        // Each button shows two lines of text, given as a two-element array of string resources.
        mLibImgBtnView1.setText(new String[]{getString(R.string.share_fun_name11), getString(R.string.share_fun_name12)});
        mLibImgBtnView1.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
        mLibImgBtnView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start to jump
                Intent intent = new Intent(mContext, ChooseActivity.class);
                // ChooseActivity receives "vcard" here and "sms" from the third button, so one
                // screen serves both share types.
                intent.putExtra("choose_name", "vcard");
                // If the target activity is already in the task, the activities above it are
                // closed and it is brought to the front instead of a second copy being stacked.
                // The same flag is set on every launch in this method.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mLibImgBtnView2 = (ImgBtnView) findViewById(R.id.asm_view2);
        mLibImgBtnView2.setImageResource(R.drawable.ic_share_url);
        mLibImgBtnView2.setText(new String[]{getString(R.string.share_fun_name21), getString(R.string.share_fun_name22)});
        mLibImgBtnView2.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
        mLibImgBtnView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start to jump
                Intent intent = new Intent(mContext, WebsiteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mLibImgBtnView3 = (ImgBtnView) findViewById(R.id.asm_view3);
        mLibImgBtnView3.setImageResource(R.drawable.ic_share_msg);
        mLibImgBtnView3.setText(new String[]{getString(R.string.share_fun_name31), getString(R.string.share_fun_name32)});
        mLibImgBtnView3.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
        mLibImgBtnView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start to jump
                Intent intent = new Intent(mContext, ChooseActivity.class);
                intent.putExtra("choose_name", "sms");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mLibImgBtnView4 = (ImgBtnView) findViewById(R.id.asm_view4);
        mLibImgBtnView4.setImageResource(R.drawable.ic_icinfo);
        mLibImgBtnView4.setText(new String[]{getString(R.string.share_fun_name41), getString(R.string.share_fun_name42)});
        mLibImgBtnView4.setLayoutBackgroud(getResources().getDrawable(R.drawable.selector_edit_item));
        mLibImgBtnView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start to jump
                Intent intent = new Intent(mContext, HistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mBackImageView = (ImageView)findViewById(R.id.asm_iv_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon goes through onBackPressed, so a tap on it and the Back key take
                // the same path.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onDestroy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Closes this screen after the default Back handling, returning to the screen that started
        // it.
        finish();
    }

}
