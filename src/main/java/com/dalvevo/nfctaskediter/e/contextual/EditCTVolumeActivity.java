/*
 * Edits contextual profile slot 8 with two seek bars, both starting at 20, and saves the pair as
 * JSON in the shared profile. The seek bar listeners keep intSeekBar1 and intSeekBar2 current. Yes
 * wraps both values in a single VolumeDBKey, turns it into JSON with JsonHelper and writes it to
 * ContextualActivity.mCtProfile, along with a percentage label on the slot's button. It then shows
 * an icon toast and closes after two seconds, while No and Back uncheck slot 8 and close.
 */
package com.dalvevo.nfctaskediter.e.contextual;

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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.R;

import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * class for volume edit
 */
public class EditCTVolumeActivity extends Activity {

    private static final String TAG_ASSIST = "[" + EditCTVolumeActivity.class
            .getSimpleName() + "]";

    private Context mContext = null;
    private Button mButton1;
    private Button mButton2;

    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private SeekBar mSeekBar1;
    private SeekBar mSeekBar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_ct_08_volume);
        LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onCreate");
        mContext = this;
        initUI();

    }

    private void initUI() {
        initYesNoButton();
        mTextView1 = (TextView) findViewById(R.id.dec_08_volume_tv1);
        mTextView3 = (TextView) findViewById(R.id.dec_08_volume_tv3);
        mTextView3.setGravity(Gravity.CENTER);

        mSeekBar1 = (SeekBar) findViewById(R.id.dec_08_volume_seekbar1);
        mSeekBar2 = (SeekBar) findViewById(R.id.dec_08_volume_seekbar2);
        // Both bars start at 20, the same as the field defaults; the listeners are attached
        // afterwards, so these calls do not reach them.
        mSeekBar1.setProgress(20);
        mSeekBar2.setProgress(20);
        mSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Records every change, whether from the user or from code, so Yes always reads
                // the latest position.
                intSeekBar1 = progress;
                LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "intSeekBar1=" + intSeekBar1);

            }
        });
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                intSeekBar2 = progress;
                LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "intSeekBar2=" + intSeekBar2);

            }
        });

    }

    /**
     * Field initializers run before onCreate, so pressing Yes without moving a bar saves these
     * values; keep them equal to the setProgress calls above.
     */
    private int intSeekBar1 = 20;//default value
    private int intSeekBar2 = 20;//default value

    private void initYesNoButton() {
        mButton1 = (Button) findViewById(R.id.yes);
        mButton2 = (Button) findViewById(R.id.no);

        mButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast toast = new Toast(mContext);
                toast.setGravity(Gravity.CENTER, 0, 0);
                ImageView img = new ImageView(mContext);
                LinearLayout ll = new LinearLayout(mContext);
                // Only UIDString can make this fail, since both volume values always hold a
                // number.
                if (MyConstant.UIDString == null) {
                    img.setImageResource(R.drawable.ic_error);
                    ContextualActivity.setBtnUncheck(8);
                    ContextualActivity.mCtProfile.set8Check(false);
                } else {
                    img.setImageResource(R.drawable.ic_success);

                    // The list holds exactly one key of type 0: data1 is the first bar's value and
                    // data2 is the second's, both as decimal strings.
                    ArrayList<VolumeDBKey> dbKeys = new ArrayList<VolumeDBKey>();
                    VolumeDBKey key = new VolumeDBKey();
                    key.setKeyType(0);
                    key.setKeyData1(String.valueOf(intSeekBar1));
                    key.setKeyData2(String.valueOf(intSeekBar2));
                    dbKeys.add(key);
                    LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "音量调节,type=" + key.getKeyType() + ",data1=" + key
                            .getKeyData1() + ",data2=" + key.getKeyData2());
                    strEditCT08 = JsonHelper.getJsonFromArrayVolume(dbKeys);
                    LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "音量调节,strEditCT08=" + strEditCT08);

                    // For example, bars at 35 and 80 give edit_ct_tip_volume11 + "35% " +
                    // edit_ct_tip_volume22 + "80%".
                    ContextualActivity.setBtnAftercheck(8, (mContext.getString(R.string
                            .edit_ct_tip_volume11) + intSeekBar1 + "% " + mContext
                            .getString(R.string.edit_ct_tip_volume22) + intSeekBar2
                            + "%"));

                    ContextualActivity.mCtProfile.set8Check(true);
                    ContextualActivity.mCtProfile.set8Str(strEditCT08);
                }

                ll.addView(img);
                toast.setView(ll);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                // Closes 2000 ms later so the toast stays visible; runnable calls onBackPressed.
                m_handler.postDelayed(runnable, 2000);
            }
        });

        mButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the button check is cleared; any data already stored for slot 8 is left in
                // place.
                ContextualActivity.setBtnUncheck(8);
                onBackPressed();
            }
        });
    }

    /**
     * JSON for the last saved pair; written only when Yes succeeds.
     */
    private String strEditCT08;
    private Handler m_handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            onBackPressed();
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Calls finish, then super.onBackPressed, and ignores any exception from either.
        try {
            finish();
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onKeyDown,keyCode=" + keyCode);
        switch (keyCode) {
            // Back is handled like No: slot 8 is unchecked and the event is consumed by returning
            // true.
            case KeyEvent.KEYCODE_BACK:
                ContextualActivity.setBtnUncheck(8);
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
