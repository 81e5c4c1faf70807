/*
 * Runs a dialog-style screen where the user picks one entry from the ct_05 string array and a
 * level on a seek bar, then confirms or cancels. The entries open in a PopupWindow anchored under
 * a text label, and the picked index and seek value sit in intSpinner and intSeekBar until the Yes
 * button reads them. On Yes, when MyConstant.UIDString is set, both values go into one DBKey that
 * is serialized to JSON and stored on the shared ContextualActivity.mCtProfile, and item 5 on
 * ContextualActivity gets a text label; otherwise item 5 is unchecked. A toast with a success or
 * error icon shows and the screen closes two seconds later, while No and the back key uncheck item
 * 5 and close at once.
 */
package com.dalvevo.nfctaskediter.e.contextual;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.edit.ContextualActivity;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.R;

import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditCTLightnessActivity extends Activity {

	private static final String TAG_ASSIST = "[" + EditCTLightnessActivity.class.getSimpleName() + "]";
	private Context mContext = null;
	private Button mButton1;
	private Button mButton2;
	private TextView mTextView;
	private SeekBar mSeekBar;
	/**
	 * Index of the picked entry; 0 matches the first entry the label shows before any pick.
	 */
	private int intSpinner = 0;
	/**
	 * Starts at 20 to match setProgress(20) in initUI, so Yes sends 20 even if the progress
	 * listener never fires.
	 */
	private int intSeekBar = 20;
	private TextView mSpinnerTextView = null;
	private ArrayList<String> list;

	private LinearLayout spinnerlayout;
	private CustomSpinnerAdapter adapter;
	private PopupWindow popupWindow;
	/**
	 * JSON text built from the DBKey list on Yes and handed to mCtProfile.set5Str.
	 */
	private String strEditCT05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_ct_05);
		LibLogUtils2.d("taskedit/nfc", TAG_ASSIST + "into onCreate");
		mContext = this;
		initUI();
	}
	
	private void initUI(){
		initYesNoButton();
		mTextView = (TextView)findViewById(R.id.dec_05_tv1);
		mSeekBar = (SeekBar)findViewById(R.id.dec_05_seekbar);
		mSeekBar.setProgress(20);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Keeps the latest value from user drags and programmatic changes alike; the Yes
				// button reads it when clicked.
				intSeekBar=progress;
				LibLogUtils2.i("taskedit/nfc", TAG_ASSIST+ "intSeekBar="+intSeekBar);
			}
			
		});
		
		loadSpinner_new();
	}
	
	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper, where
	 * the delayed close runs.
	 */
	private Handler m_handler = new Handler();
	// Closes the dialog once the result toast has been shown
	private Runnable runnable = new Runnable(){
		@Override
		public void run(){
			onBackPressed();
		}
	};
	
	private void loadSpinner_new(){
		mSpinnerTextView = (TextView)findViewById(R.id.dec_05_tv_spinner);
		spinnerlayout = (LinearLayout)findViewById(R.id.dec_05_ll_spinnerid);
		list = new ArrayList<String>();
	
		// Each string of the ct_05 array becomes one row, and a row's position is the value later
		// stored as the key type.
		String[] level = this.getResources().getStringArray(R.array.ct_05);
		for (int i = 0; i < level.length; i++) {
			list.add(level[i]);
		}
		adapter = new CustomSpinnerAdapter(EditCTLightnessActivity.this, list);
		mSpinnerTextView.setText((String) adapter.getItem(0));
		mSpinnerTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss listener in showWindow sets this same drawable again when the popup
				// closes.
				if (list.size() > 0) {
					spinnerlayout.setBackgroundResource(R.drawable.select_pull_down);
				}
				showWindow(adapter, spinnerlayout, mSpinnerTextView);
			}
		});	
	}
	
	
	/**
	 * Builds a fresh popup on every call, as wide as the anchor and dropped 5 pixels below it. A
	 * row tap records its position in intSpinner, copies its text into txt and closes the popup.
	 */
	public void showWindow(final CustomSpinnerAdapter adapter, final View anchor, final TextView txt) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_spinner_drop, null);
		final ListView listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		popupWindow = new PopupWindow(anchor);
		popupWindow.setWidth(anchor.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_preference_normal));
		// Focusable plus outside-touchable lets a touch outside the list or the back key dismiss
		// the popup, which runs the dismiss listener below.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);

		popupWindow.showAsDropDown(anchor, 0, 5);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				anchor.setBackgroundResource(R.drawable.select_pull_down);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intSpinner = position;
				txt.setText(list.get(position));
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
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

				// Saving needs MyConstant.UIDString to be non-null; without it the result is shown
				// as an error and item 5 is unchecked.
				if (!(MyConstant.UIDString == null)) {
					img.setImageResource(R.drawable.ic_success);
					ArrayList<DBKey> list = new ArrayList<DBKey>();
					DBKey dbkey = new DBKey();
					// Type is the list position and data is the seek value as text, e.g. position
					// 1 with progress 35 gives type 1 and data "35".
					dbkey.seKeyType(intSpinner);
					dbkey.setKeyData(String.valueOf(intSeekBar));
					list.add(dbkey);
					LibLogUtils2.i("taskedit/nfc", TAG_ASSIST+ "自动亮度调节,type="+ dbkey.getKeyType()+",data="+dbkey.getKeyData());
					
					// The label is three parts joined by underscores: the lightness text, the mode
					// text for position 0, 1 or 2, and the level with a percent sign. For example,
					// position 0 at 35 gives <lightness text>_<open text>_35%. Any other position
					// sets no label.
					switch (intSpinner) {
					case 0:
						ContextualActivity.setBtnAftercheck(5, mContext.getString(R.string.edit_ct_tip_lightness11) 
								+"_"+mContext.getString(R.string.edit_ct_tip_open) 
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
					strEditCT05 = JsonHelper.getJsonFromArray2(list);
					LibLogUtils2.i("taskedit/nfc", TAG_ASSIST+ "自动亮度调节,strEditCT05="+strEditCT05);
					
					// Both the check flag and the JSON are written so the profile holds item 5's
					// data together with its checked state.
					ContextualActivity.mCtProfile.set5Check(true);
					ContextualActivity.mCtProfile.set5Str(strEditCT05);				
					
				} else {
					img.setImageResource(R.drawable.ic_error);
					ContextualActivity.setBtnUncheck(5);
					ContextualActivity.mCtProfile.set5Check(false);
				}
				ll.addView(img);
				toast.setView(ll);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				// Closing waits 2000 ms so the toast is seen first; runnable then calls
				// onBackPressed.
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
		// Back is handled like No: item 5 is unchecked, the screen closes and the event is
		// consumed so the base class does not handle it as well.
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
		// finish runs before the base back handling, and any exception from either call is caught
		// and ignored.
		try {
			this.finish();
			super.onBackPressed();
		} catch (Exception e) {
		}
	}

}
