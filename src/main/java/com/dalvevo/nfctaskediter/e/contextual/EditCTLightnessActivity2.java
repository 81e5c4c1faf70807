/*
 * Runs the same pick-and-confirm dialog for the ct_05 entries, but with a platform Spinner backed
 * by an ArrayAdapter instead of a popup list. The selected position and seek value are kept in
 * intSpinner and intSeekBar. On Yes, if MyConstant.UIDString is set, they are joined into a plain
 * "position|level" string stored on ContextualActivity.mCtProfile and item 5 gets a text label;
 * otherwise item 5 is unchecked. After a result toast the screen closes in two seconds, while No
 * and the back key uncheck item 5 and close at once.
 */
package com.dalvevo.nfctaskediter.e.contextual;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.obnonix.timer.R;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditCTLightnessActivity2 extends Activity {

	private static final String TAG_ASSIST = "["
			+ EditCTLightnessActivity2.class.getSimpleName() + "]";
	private Context mContext = null;
	private Button mButton1;
	private Button mButton2;
	private TextView mTextView;
	private SeekBar mSeekBar;
	private Spinner mSpinner;
	private ArrayAdapter mAdapter;
	/**
	 * 0 matches the Spinner's first row before any selection.
	 */
	private int intSpinner = 0;
	/**
	 * 20 matches setProgress(20), so Yes sends 20 if the slider is never moved.
	 */
	private int intSeekBar = 20;
	private String strEditCT05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_ct_05_02);
		LibLogUtils2.d("taskedit/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		initUI();
	}

	private void initUI() {
		initYesNoButton();
		mTextView = (TextView) findViewById(R.id.dec_05_tv1);
		mSpinner = (Spinner) findViewById(R.id.dec_05_spinner);
		mSeekBar = (SeekBar) findViewById(R.id.dec_05_seekbar);
		mSeekBar.setProgress(20);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				intSeekBar = progress;
				LibLogUtils2.i("taskedit/nfc", TAG_ASSIST + "intSeekBar=" + intSeekBar);
			}

		});

		loadSpinner();

	}

	private Handler m_handler = new Handler();
	// Closes the dialog once the result toast has been shown
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			onBackPressed();
		}
	};

	/**
	 * Stores the selected row's position in intSpinner, which Yes later uses for both the stored
	 * string and the label; the logged item is only for tracing.
	 */
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			LibLogUtils2.i("taskedit/nfc", TAG_ASSIST + "position=" + position
					+ ",item=" + mAdapter.getItem(position));
			intSpinner = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private void loadSpinner() {
		// custom_spinner lays out the closed Spinner, while the drop-down rows use the platform's
		// simple_spinner_dropdown_item; rows are added in ct_05 array order.
		mAdapter = new ArrayAdapter(mContext, R.layout.custom_spinner);
		String[] level = this.getResources().getStringArray(R.array.ct_05);
		for (int i = 0; i < level.length; i++) {
			mAdapter.add(level[i]);
		}
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
		mSpinner.setVisibility(View.VISIBLE);
	}

	private void initYesNoButton() {
		mButton1 = (Button) findViewById(R.id.yes);
		mButton2 = (Button) findViewById(R.id.no);

		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = new Toast(mContext);
				toast.setGravity(Gravity.CENTER, 0, 0);
				ImageView img = new ImageView(mContext);
				LinearLayout ll = new LinearLayout(mContext);

				// Built before the check, e.g. position 2 and level 35 give "2|35": the Spinner
				// position first, then the seek value.
				strEditCT05 = intSpinner + "|" + intSeekBar;

				if (!(MyConstant.UIDString == null) && !(strEditCT05 == null)) {
					img.setImageResource(R.drawable.ic_success);
					LibLogUtils2.i("taskedit/nfc", TAG_ASSIST + "strEditCT05="
							+ strEditCT05);

					// Same three-part label as the popup version: the lightness text, the mode
					// text for positions 0 to 2, then the level with %; other positions set no
					// label.
					switch (intSpinner) {
					case 0:
						ContextualActivity.setBtnAftercheck(5, mContext.getString(R.string.edit_ct_tip_lightness11) 
								+ "_"+mContext.getString(R.string.edit_ct_tip_open) 
								+"_"+intSeekBar +"%");
						break;
					case 1:
						ContextualActivity.setBtnAftercheck(5, mContext.getString(R.string.edit_ct_tip_lightness11)
								+"_"+mContext.getString(R.string.edit_ct_tip_close) 
								+"_"+intSeekBar +"%");
						break;
					case 2:
						ContextualActivity.setBtnAftercheck(5, mContext.getString(R.string.edit_ct_tip_lightness11) 
								+ "_"+mContext.getString(R.string.edit_ct_tip_switch)
								+"_"+intSeekBar +"%");
						break;

					default:
						break;
					}
					// The profile receives the raw position|level string here rather than JSON.
					ContextualActivity.mCtProfile.set5Check(true);
					ContextualActivity.mCtProfile.set5Str(strEditCT05);					

				} else {
					img.setImageResource(R.drawable.ic_error);
					ContextualActivity.setBtnUncheck(5);
					// On failure only the flag is cleared, so whatever string set5Str last stored
					// is left as it was.
					ContextualActivity.mCtProfile.set5Check(false);
				}
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// The 2000 ms delay lets the toast show before runnable calls onBackPressed.
				m_handler.postDelayed(runnable, 2000);
			}
		});
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContextualActivity.setBtnUncheck(5);
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is treated like No and consumed, so leaving by the back key always unchecks item 5.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ContextualActivity.setBtnUncheck(5);
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("taskedit/nfc", TAG_ASSIST + "into onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibLogUtils2.d("taskedit/nfc", TAG_ASSIST + "into onResume");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("taskedit/nfc", TAG_ASSIST + "into onDestroy");
	}

	@Override
	public void onBackPressed() {
		// Base back handling runs first, then finish; unlike the popup version, no exception is
		// caught here.
		super.onBackPressed();
		this.finish();
	}

}
