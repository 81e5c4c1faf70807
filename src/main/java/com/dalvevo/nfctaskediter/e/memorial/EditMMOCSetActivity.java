/*
 * Screen that lets the user switch the memo feature on or off for the current MyConstant.UIDString
 * and saves the choice. onCreate opens a per-UID preferences file, then builds the yes/no buttons
 * and a dropdown whose first entry shown comes from the stored switch_open value. Picking an entry
 * in the popup list records its position in intEditCT. Pressing yes writes the new state through
 * startOrStopMemorary, shows an image toast, and two seconds later closes the screen. The no
 * button, the back key and that delayed close all go through onBackPressed, which sets
 * NoteBookActivity.isThisActCloseNeed before finishing.
 */
package com.dalvevo.nfctaskediter.e.memorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.db.DBWriteHelper;
import com.dalvevo.nfctaskediter.e.contextual.CustomSpinnerAdapter;
import com.dalvevo.nfctaskediter.edit.NoteBookActivity;
import com.obnonix.timer.R;

import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 备忘录开关设置页面
 */
public class EditMMOCSetActivity extends Activity implements View.OnClickListener {
    private static final String TAG_ASSIST = "[" + EditMMOCSetActivity.class.getSimpleName() + "]";
    private Context mContext = null;

    /**
     * Text of the selected dropdown entry. loadSpinner_new sets it, and the yes branch only saves
     * anything when it is non-null.
     */
    private String strEditCT = null;
    /**
     * Position of the selected entry: 1 means open and any other position means close. It starts
     * at 1 and is lowered to 0 only when the stored switch_open is 0.
     */
    private int intEditCT = 1;

    private TextView mSpinnerTextView = null;// 下拉
    private LinearLayout spinnerlayout;
    private Button mButton1, mButton2;// 确认取消按钮
    private PopupWindow popupWindow;
    private ArrayList<String> list;
    private CustomSpinnerAdapter adapter;

    // 数据存储机制
    private SharedPreferences sp;

    /**
     * Created as a field, so it is bound to the main thread that builds the activity. runnable is
     * posted on it two seconds after yes is pressed, to close the screen.
     */
    private Handler m_handler = new Handler();
    private Runnable runnable = new Runnable() {

	@Override
	public void run() {
	    onBackPressed();
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_edit_mm_oc);
	LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onCreate");

	mContext = this;

	Intent intent = getIntent();
	// lk_from is only logged here and does not change what the screen does.
	String lk_str_from = intent.getStringExtra("lk_from");
	LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "lk_str_rfom=" + lk_str_from);

	// 保存数据
	sp = mContext.getSharedPreferences(MyConstant.UIDString + "EditMMOCSetActivityUidSave",
		Context.MODE_PRIVATE);

	// Runs after sp is assigned, because loadSpinner_new reads switch_open from sp to choose the
	// default entry.
	initUI();
    }

    /**
     * 保存设置数据
     * 
     * @param uid
     * @param sw
     */
    private void saveMMInfo(String uid, int sw) {
	// commit writes synchronously, so uid and switch_open are stored before the toast and the
	// delayed close.
	SharedPreferences.Editor editor = sp.edit();
	editor.putString("uid", uid);
	editor.putInt("switch_open", sw);
	editor.commit();
    }

    private void initUI() {

	initYesNoButton();

	loadSpinner_new();

    }

    // 动态加载下拉内容
    private void loadSpinner_new() {
	LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into loadSpinner_new");
	mSpinnerTextView = (TextView) findViewById(R.id.desl_01_tv_spinner);
	spinnerlayout = (LinearLayout) findViewById(R.id.desl_01_ll_spinnerid);
	// The entries come from the string array sl_oc in order. The order matters because an entry's
	// index becomes intEditCT, and index 1 means open.
	list = new ArrayList<String>();
	String[] stringArray = getResources().getStringArray(R.array.sl_oc);
	for (int i = 0; i < stringArray.length; i++) {
	    list.add(stringArray[i]);
	}
	adapter = new CustomSpinnerAdapter(this, list);

	// 通过获取的数据库信息来设置默认值
	int selected = 1;
	try {
	    // A missing key defaults to 1, so a first visit shows entry 1 (open), and only a stored 0
	    // selects entry 0. The empty catch swallows errors such as a ClassCastException when the
	    // key holds another type, which leaves entry 1 selected.
	    int switchOpen = sp.getInt("switch_open", 1);
	    if (switchOpen == 0) {
		selected = 0;
		intEditCT = 0;
	    }
	} catch (Exception e) {
	}
	LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "selected=" + selected);

	// When selected is 1, getItem needs sl_oc to hold at least two entries.
	mSpinnerTextView.setText((CharSequence) adapter.getItem(selected));
	strEditCT = adapter.getItem(selected).toString();

	mSpinnerTextView.setOnClickListener(this);

    }

    // 加载下拉内容
    public void showWindow(final CustomSpinnerAdapter adapter, final View anchor,
	    final TextView txt) {
	LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into showWindow");

	// Each call inflates a new layout and creates a new PopupWindow as wide as the anchor, shown 5
	// px below it.
	LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
		R.layout.custom_spinner_drop, null);
	ListView listView = (ListView) layout.findViewById(R.id.listView);

	// 为listView填充数据
	listView.setAdapter(adapter);
	// 创建一个PopuWidow对象
	popupWindow = new PopupWindow(anchor);
	// 设置popuWindow的宽度高度
	popupWindow.setWidth(anchor.getWidth());
	popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_preference_normal));// 可以解决弹出框无色背景问题
	// Because the popup is focusable, touchable outside and has a background, a tap outside it or
	// the back key dismisses it without a selection, and intEditCT stays unchanged.
	popupWindow.setOutsideTouchable(true);
	// 获得popupWindow焦点
	popupWindow.setFocusable(true);
	// 设置popupWindow显示的内容
	popupWindow.setContentView(layout);
	// 在指定的View下方显示，x,y 表示坐标偏移量
	popupWindow.showAsDropDown(anchor, 0, 5);
	// 设置popuWindow消失时的事件监听器
	popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

	    @Override
	    public void onDismiss() {
		// 显示背景图片
		anchor.setBackgroundResource(R.drawable.select_pull_down);
	    }
	});
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 1.设置TextView要显示的内容
		intEditCT = position;
		// Stores the tapped row's position, so tapping row 0 makes the next yes press take the
		// close branch.
		strEditCT = list.get(position);
		txt.setText(list.get(position));
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "strEditCT=" + strEditCT);
		// 2.隐藏PopuWindow窗口
		popupWindow.dismiss();
		// The field is cleared after dismiss. The next tap on the dropdown builds a fresh popup in
		// any case.
		popupWindow = null;
	    }
	});
    }

    private void initYesNoButton() {
	mButton1 = (Button) findViewById(R.id.yes);
	mButton2 = (Button) findViewById(R.id.no);
	mButton1.setOnClickListener(this);
	mButton2.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// For request code 1, both OK and cancel close this screen with finish directly, which skips
	// the flag set in onBackPressed. Other request or result codes leave the screen open.
	if (requestCode == 1) {
	    if (resultCode == Activity.RESULT_OK) {
		LibLogUtils2.w("appdev/nfc", TAG_ASSIST
			+ "subActivity OK,start SLLauncherService......");
		finish();// 关闭退出当前Activity.
	    } else if (resultCode == Activity.RESULT_CANCELED) {
		LibLogUtils2.w("appdev/nfc", TAG_ASSIST
			+ "subActivity cancel,not start SLLauncherService...");
		finish();// 关闭退出当前Activity.
	    }
	}
    }

    /**
     * Opening (true) also clears the QS database for the UID before rewriting the preferences,
     * while closing only rewrites the preferences. Both branches clear the preferences file first,
     * so uid and switch_open are its only keys afterwards.
     */
    private void startOrStopMemorary(boolean blOrNot) {
	if (blOrNot) {
	    DBWriteHelper.clearQsDb(MyConstant.UIDString);// 删除所有的
	    // 保存新参数
	    sp.edit().clear().commit();
	    saveMMInfo(MyConstant.UIDString, 1);
	} else {
	    try {
		// 保存新参数
		sp.edit().clear().commit();
		saveMMInfo(MyConstant.UIDString, 0);

	    } catch (Exception e) {
		LibLogUtils2.w("appdev/nfc", TAG_ASSIST + "e2+" + e);
	    }
	}
    }

    @Override
    public void onClick(View v) {
	LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "into onClick");
	switch (v.getId()) {
	case R.id.no:
	    onBackPressed();
	    break;
	case R.id.yes:
	    // The toast shows only an image: ic_success when the state was written, and ic_error when
	    // UIDString or strEditCT was null and nothing was saved.
	    Toast toast1 = new Toast(mContext);
	    toast1.setGravity(Gravity.CENTER, 0, 0);
	    ImageView iv = new ImageView(mContext);
	    LinearLayout ll = new LinearLayout(mContext);

	    LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "MyConstant.UIDString="
		    + MyConstant.UIDString + ",intEditCT=" + intEditCT + ",strEditCT=" + strEditCT);
	    if (MyConstant.UIDString != null && strEditCT != null) {
		LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "Good,intEditCT=" + intEditCT
			+ ",strEditCT=" + strEditCT);
		if (intEditCT == 1) {
		    startOrStopMemorary(true);

		} else {
		    LibLogUtils2.w("appdev/nfc", TAG_ASSIST + "close, intEditCT="
			    + intEditCT);
		    startOrStopMemorary(false);
		}
		iv.setImageResource(R.drawable.ic_success);

	    } else {
		iv.setImageResource(R.drawable.ic_error);

	    }
	    ll.addView(iv);
	    toast1.setView(ll);
	    toast1.setDuration(Toast.LENGTH_SHORT);
	    toast1.show();

	    // The close is delayed two seconds so the toast is visible. The preferences commit has
	    // already finished by this point.
	    m_handler.postDelayed(runnable, 2000); // 两秒后执行runnable.
	    break;
	case R.id.desl_01_tv_spinner:// 下拉

	    // The background is swapped only when there are entries, but the popup opens either way.
	    if (list.size() > 0) {
		spinnerlayout.setBackgroundResource(R.drawable.select_pull_down);// 调整背景
	    }
	    // 调用显示PopuWindow的方法
	    showWindow(adapter, spinnerlayout, mSpinnerTextView);
	    break;

	default:

	    break;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back goes through onBackPressed, so NoteBookActivity gets the same close flag as the
	// buttons.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    onBackPressed();// 屏蔽返回按键.
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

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

    /*************** 统一关闭活动页面 ***************/
    @Override
    public void onBackPressed() {
	try {
	    // Sets the static close flag on NoteBookActivity, then finishes the activity. An exception
	    // here is swallowed, so it does not propagate out of the back action.
	    NoteBookActivity.isThisActCloseNeed = true;
	    finish();// we want kill this act ,so add here
	} catch (Exception e) {
	}
    }

}
