/*
 * Lets the user choose the app-lock background: the default, or a custom image picked through the
 * system document picker. When a custom pick is confirmed, a posted task decodes the image, halves
 * its size, writes it under the external storage path and stores the resulting path under "path"
 * in the AppLockBgConfig preferences. When the default is confirmed, the saved image is deleted
 * and a null path is stored. The UI and the preferences object are set up only when the launching
 * intent carries the "lk_from" extra. The button handlers and onActivityResult share the selection
 * state in bCheckCustom, mediaSring and mediaName.
 */
package com.dalvevo.nfctaskediter.e.lock;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.e.alarm.EditALBgSetActivity;
import com.dalvevo.nfctaskediter.e.quickstart.FilePitchHepler;
import com.dalvevo.nfctaskediter.utils.ImageTools;
import com.obnonix.timer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import daldenex.android.lib.utils.LibLogUtils2;

public class EditLkBgSetActivity extends Activity {
	private static final String TAG_ASSIST = "[" + EditALBgSetActivity.class.getSimpleName() + "]";
	private Context mContext = null;
	private TextView mTextViewTitle = null;
	private Button mButton1;//确定按钮
	private Button mButton2;//退出按钮
	private Button mButton11;//默认
	private Button mButton22;//自定义
	private ImageView ivBgImageView;
	private TextView mTextView;//默认
	private TextView tvBgTextView;
	private LinearLayout llBgLayout;
	private String mediaSring;//多媒体对应的路径
	private String mediaName;//多媒体对应的名字
	private Uri originalUri = null;//图片对应的uri
	/**
	 * True means the default background is selected, and the confirm button uses it to choose
	 * between deleting and saving; it starts true, so confirming without pressing either option
	 * takes the default path.
	 */
	private Boolean bCheckCustom = true;
	private SharedPreferences sp;
	
	
	/**
	 * Posted on the main thread from the confirm button; both dimensions are halved with integer
	 * division, so for example 1081x1920 becomes 540x960, and preferences are cleared before the
	 * new path is written, so "path" is left as the only key.
	 */
	Runnable  writeImgRunnable = new Runnable() {
		@Override
		public void run() {
			ContentResolver cr = getContentResolver();
			Bitmap photo = null;
			try {
				photo = MediaStore.Images.Media.getBitmap(cr, originalUri);
				if(photo!= null)
				{
					Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth()/2, photo.getHeight()/2);//缩小
					String fileName = "EditLkBgSet";
					ImageTools.savePhotoToSDCard(smallBitmap, MyConstant.SDCARD_PATH, fileName);//保存到指定文件路径
					// The stored path is built by hand here instead of being returned by the save
					// call, so it must match the file name passed to savePhotoToSDCard above.
					MyConstant.LOCK_PSWD_BG_SAVE_PATH = MyConstant.SDCARD_PATH+"/EditLkBgSet"+".png";
					LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "save,MyConstant.LOCK_PSWD_BG_SAVE_PATH="+MyConstant.LOCK_PSWD_BG_SAVE_PATH);
					sp.edit().clear().commit();//清空所有key和value
					saveBgInfo(MyConstant.LOCK_PSWD_BG_SAVE_PATH);//保存路径
					photo.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	private Handler m_handler = new Handler();
	/**
	 * Posted two seconds after a custom confirm so the result toast can show before the screen
	 * closes.
	 */
	private Runnable runnable = new Runnable() {//计时停留显示
		
		@Override
		public void run() {
			onBackPressed();//结束
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_al_bg);
		
		LibLogUtils2.d("daldenex/nfc",TAG_ASSIST + "into onCreate");
		mContext = this;
		String lk_str_rfom = getIntent().getStringExtra("lk_from");
		LibLogUtils2.d("daldenex/nfc",TAG_ASSIST + "lk_str_rfom="+lk_str_rfom);
		// Without the extra nothing is set up, and sp, the buttons and the title stay null.
		if (lk_str_rfom!=null) {
			sp = mContext.getSharedPreferences("AppLockBgConfig", Context.MODE_PRIVATE);//私有数据
			
			//1、拿到动态sd卡的路径，动态自适应
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				MyConstant.SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			else {
				MyConstant.SDCARD_PATH = null;
			}
			LibLogUtils2.d("daldenex/nfc",TAG_ASSIST + "MyConstant.SDCARD_PATH ="+MyConstant.SDCARD_PATH);
			
			initUI();
			initCheck();
		}
		else {
			LibLogUtils2.e("daldenex/nfc",TAG_ASSIST + "onCreate into NULL");
		}
	}
	/**
	 * 保存图片路径
	 * @param path
	 */
	private void saveBgInfo(String path) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("path", path);//路径
		edit.commit();
	}
	
	private void initCheck() {
	}
	
	private void initUI() {
		//通用的两个button
		initYesNoButton();
		mTextViewTitle = (TextView) findViewById(R.id.tv_title);
		mTextViewTitle.setText(R.string.edit_lock_name3_tip23);//设置title
		mTextView = (TextView) findViewById(R.id.tv);//默认
		
		//背景设置
		llBgLayout = (LinearLayout) findViewById(R.id.ll_bg);
		// The custom-image area starts hidden, and only the custom button shows it.
		llBgLayout.setVisibility(View.GONE);
		
		
        //默认
		mButton11 = (Button) findViewById(R.id.btn1);
		mButton11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				llBgLayout.setVisibility(View.GONE);
				mTextView.setVisibility(View.VISIBLE);
				mediaName = EditLkBgSetActivity.this.getString(R.string.edit_al_tips61);
				// Clearing the path means a later custom confirm needs a fresh pick before it
				// counts as a success.
				mediaSring = null;
				bCheckCustom = true;
			}
		});
		//自定义
		mButton22 = (Button) findViewById(R.id.btn2);
		mButton22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextView.setVisibility(View.GONE);
				llBgLayout.setVisibility(View.VISIBLE);
				// Each press looks up the views again and opens the picker right away.
				initBgUI();
				bCheckCustom = false;
			}
		});
		
	}
	/**
	 * 背景初始化
	 */
	private void initBgUI() {
		tvBgTextView = (TextView) findViewById(R.id.tv_bg);
		tvBgTextView.setVisibility(View.GONE);//默认隐藏
		ivBgImageView = (ImageView) findViewById(R.id.iv_bg);//获取ImageView
		ivBgImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgClick();//ImageView点击事件
			}		
		});//点击去选择一张图
		imgClick();//先进去选择
	}
	
	/**
	 * ImageView点击事件
	 */

	private void imgClick() {
		Intent mIntent1 = new Intent();
		// ACTION_OPEN_DOCUMENT exists from API 19, and older devices use ACTION_GET_CONTENT;
		// request code 1 sends the result to the matching case in onActivityResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mIntent1.setAction(Intent.ACTION_OPEN_DOCUMENT);
		} else {
			mIntent1.setAction(Intent.ACTION_GET_CONTENT);
		}
		mIntent1.addCategory(Intent.CATEGORY_OPENABLE);
		mIntent1.setType("image/*");
		startActivityForResult(mIntent1, 1);//选择图像
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				originalUri = data.getData(); //获得图片的uri 
				LibLogUtils2.d("daldenex/nfc",TAG_ASSIST +"originalUri="+ originalUri.toString());
				String [] temp = originalUri.toString().split("\\//");
				if (temp[0].contains("content")) {
					mediaSring = FilePitchHepler.getPath(this, originalUri);
				}
				else if (temp[0].contains("file")) {
					mediaSring = temp[1].toString();
				}
				LibLogUtils2.d("daldenex/nfc",TAG_ASSIST +"mediaSring="+ mediaSring);
				// A pick that cannot be mapped to a file path closes the screen instead of showing
				// a name.
				if (mediaSring==null) {//返回
					EditLkBgSetActivity.this.onBackPressed();
				}
				else {
					File mFile=new File(mediaSring.trim());
					// Only the last path segment is shown; for example, "/sdcard/a.png" gives
					// "a.png".
					mediaName = mFile.getName();
					LibLogUtils2.d("daldenex/nfc",TAG_ASSIST +"mediaName="+ mediaName);
					tvBgTextView.setText(mediaName);
					tvBgTextView.setVisibility(View.VISIBLE);
				}

			}
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化确定和退出两个重要的button
	 */
	private void initYesNoButton() {	
		mButton1 = (Button) this.findViewById(R.id.yes);
		mButton2 = (Button) this.findViewById(R.id.no);
		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Default choice: deletes the saved image, resets the preferences to a single null
				// path and closes at once.
				if (true==bCheckCustom) {
					LibLogUtils2.d("daldenex/nfc",TAG_ASSIST + "默认墙纸...");
					ImageTools.deletePhotoAtPathAndName(MyConstant.SDCARD_PATH, "EditLkBgSet");//删除背景图
					sp.edit().clear().commit();//清空所有key和value
					saveBgInfo(null);
					EditLkBgSetActivity.this.onBackPressed();
				}
				else {
					Toast toast = new Toast(mContext);
					toast.setGravity(Gravity.CENTER, 0, 0);
					ImageView img = new ImageView(mContext);
					LinearLayout ll =new LinearLayout(mContext);//自定义
					// Success needs a UID already set in MyConstant plus a resolved path and name;
					// the image is written 100 ms later, after the toast has been shown.
					if (null != MyConstant.UIDString && null!=mediaSring && null!=mediaName) {//创建成功
						LibLogUtils2.d("daldenex/nfc",TAG_ASSIST +",mediaSring="+ mediaSring +",bCheckCustom="+ String.valueOf(bCheckCustom));
						img.setImageResource(R.drawable.ic_success);
						new Handler().postDelayed(writeImgRunnable, 100);//图片保存到专属地址

					}
					else {//失败
						img.setImageResource(R.drawable.ic_error);
					}
					ll.addView(img);
					toast.setView(ll);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
					// Closes after two seconds whether the save was scheduled or not, so the toast
					// shows first.
					m_handler.postDelayed(runnable, 2000);//无论如何都会调用到这里
				}

			}
		});
		mButton2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				EditLkBgSetActivity.this.onBackPressed();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode)
		{
		// Back is sent through onBackPressed so it finishes the same way as the buttons and
		// consumes the key.
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();//结束
			return true;
		default:
			return super.onKeyDown(keyCode,event);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LibLogUtils2.d("daldenex/nfc",TAG_ASSIST + "into onPause");
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mTextViewTitle != null) // null when started without the extra
			mTextViewTitle.setText(R.string.edit_lock_name3_tip23);//设置title
		LibLogUtils2.d("daldenex/nfc",TAG_ASSIST + "into onResume");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibLogUtils2.d("daldenex/nfc",TAG_ASSIST + "into onDestroy");
	}
	@Override
	public void onBackPressed() {
		// finish runs before the superclass handler, and any exception thrown by either is
		// swallowed.
		try {
			finish();//结束
			super.onBackPressed();
		} catch (Exception e) {
		}
	}

}
