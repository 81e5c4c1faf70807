/*
 * Chooses the screen lock background and its alpha. The first button selects the default
 * background. The second shows the custom area and opens the system image picker, and
 * onActivityResult turns the picked Uri into a file path and name. On yes in default mode, the
 * saved "EditSLBgSet" image is deleted, the "AppSLockBgConfig" preferences are reset and the
 * screen closes at once. In custom mode the path, name and MyConstant.UIDString are checked, the
 * image is copied in the background after 100 ms, a result toast is shown and the screen closes
 * after two seconds. Both yes paths apply the typed alpha to MyConstant.SL_Alaph, and the saved
 * path is shared through MyConstant.SCREEN_LOCK_PSWD_BG_SAVE_PATH and the preferences.
 */
package com.dalvevo.nfctaskediter.e.sl;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 锁定所需背景
 */
public class EditSLBgSetActivity extends Activity {
    
    private static final String TAG_ASSIST = "[" + EditALBgSetActivity.class.getSimpleName() + "]";

    private TextView mTextView;
    
    private Context mContext = null;
    private Button mButton1;
    private Button mButton2;
    private EditText mEditText;
    
    private Handler m_handler = new Handler();

    //初始化背景
    private SharedPreferences sp;
    private LinearLayout llBgLayout;  
    
    private ImageView ivBgImageView;
    private Button mButton11;
    private Button mButton22;
    private TextView tvBgTextView;  
    /**
     * Set only by onActivityResult and read by writeImgRunnable, so the image copied is the one
     * picked most recently.
     */
    private Uri originalUri = null;
    // 1：相册
    private static final int REQUEST_CODE_SELECT_IMAGE = 1; 
    private TextView mTextViewTitle = null;
    
    /**
     * Either the default label (after the first button) or the file name of the picked image; it
     * must be non-null for a custom yes to succeed.
     */
    private String mediaName;
    /**
     * File path of the picked image, reset to null by the default button; a custom yes with this
     * null shows the error icon.
     */
    private String mediaSring;
    private String strEditText;
    
    /**
     * true means the default background is selected (the initial state and after the first
     * button); false after the custom button. It picks which yes branch runs.
     */
    private Boolean bCheckCustom = true;
    
    /** 本次activity退出 */
    private Runnable runnable = new Runnable() {
        public void run() {
            EditSLBgSetActivity.this.onBackPressed();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sl_bg);
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onCreate");    
        
        mContext = this;
        // Works only when launched with the "lk_from" extra. Otherwise sp and the UI stay
        // uninitialised, and onResume skips its title update.
        String lk_str_rfom = getIntent().getStringExtra("lk_from");        
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "lk_str_rfom=" +lk_str_rfom);   
        if(null != lk_str_rfom){
            // Both yes paths and writeImgRunnable clear and rewrite this file, so its "path" key
            // holds only the last choice.
            sp = mContext.getSharedPreferences("AppSLockBgConfig", mContext.MODE_PRIVATE);
            //存储卡路径
            MyConstant.SDCARD_PATH = ImageTools.getSDPath();
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "MyConstant.SDCARD_PATH =" + MyConstant.SDCARD_PATH);

            initUI();
            initCheck();
        }else{
            LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "onCreate into NULL");
            return;
        }
    }
    
    /**
     * Runs on the main thread through a Handler. It decodes the full picked image, saves a
     * half-size copy (for example 2000x1500 becomes 1000x750) and records where it was saved.
     */
    Runnable writeImgRunnable = new Runnable() {  
        @SuppressWarnings("resource")
        public void run() { 
            try { 
                Bitmap photo = null;  
                ContentResolver resolver = getContentResolver();  
                photo = MediaStore.Images.Media.getBitmap(resolver, originalUri); 
                if (photo != null) {  
                    // 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存  
                    Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / 2, photo.getHeight() / 2);  
                    // The copy is saved under the base name "EditSLBgSet", the same name the
                    // default path deletes.
                    ImageTools.savePhotoToSDCard(smallBitmap,  MyConstant.SDCARD_PATH, "EditSLBgSet");  
                    
                    // The recorded path is the same base name with ".png" under the current SD
                    // card path, so later readers find the file just saved.
                    MyConstant.SCREEN_LOCK_PSWD_BG_SAVE_PATH = MyConstant.SDCARD_PATH + "/EditSLBgSet.png";
                    LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "save,MyConstant.SCREEN_LOCK_PSWD_BG_SAVE_PATH="+ MyConstant.SCREEN_LOCK_PSWD_BG_SAVE_PATH);
                    // Clearing first leaves "path" as the only key after saveBgInfo.
                    sp.edit().clear().commit();

                    saveBgInfo(MyConstant.SCREEN_LOCK_PSWD_BG_SAVE_PATH);
                    // Only the full-size decode is recycled here; the half-size bitmap has already
                    // been passed to the save.
                    photo.recycle();
                }  
            } catch (FileNotFoundException e) {  
                // On a read or save failure nothing is recorded, and the previous path in
                // MyConstant and the preferences stays as it was.
                LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "error 1!");
                e.printStackTrace();  
            } catch (IOException e) { 
                LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "error 2!");
                e.printStackTrace();  
            }  
        }
    };
    
    //保存配置信息
    private void saveBgInfo(String path){
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously. Per SharedPreferences.Editor, putting a null string removes
        // the key, so saveBgInfo(null) leaves no "path" entry.
        editor.putString("path", path);
        editor.commit();
    }
    
    private void initCheck(){
    }
    
    private void initUI() { 

        initYesNoButton();

        //设置背景：
        mTextViewTitle = (TextView)findViewById(R.id.tv_title);
        mTextViewTitle.setText(R.string.edit_lock_name3_tip23);
         mTextView = (TextView)findViewById(R.id.tv);
         
        //设置背景：自定义
         llBgLayout = (LinearLayout)findViewById(R.id.ll_bg);        
         // The custom area stays hidden until the second button is pressed.
         llBgLayout.setVisibility(View.GONE);
         
        mButton11 = (Button) findViewById(R.id.btn1);
        mButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //设置背景：默认
                llBgLayout.setVisibility(View.GONE);
                // Back to the default: the default label becomes the media name and the path is
                // dropped, which also makes a later custom yes fail the path check.
                mTextView.setVisibility(View.VISIBLE);
                
                mediaName = getString(R.string.edit_al_tips61);
                mediaSring = null;
                
                bCheckCustom = true;     
                
            }
        });
        
        mButton22 = (Button) findViewById(R.id.btn2);
        mButton22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //设置背景：自定义
                mTextView.setVisibility(View.GONE);
                llBgLayout.setVisibility(View.VISIBLE);
                // Opens the picker at once and again on each press, re-attaching the image click
                // listener each time.
                initBgUI();
                bCheckCustom = false;  
                  
            }
        });
        
        mEditText = (EditText)findViewById(R.id.et_input);
        // The text is set before the watcher is attached, so strEditText stays null and the alpha
        // is left unchanged unless the user edits the field.
        mEditText.setText("0.5");
        
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){    
            @Override    
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                strEditText = mEditText.getText().toString().trim();      
                LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "strEditText=" + String.valueOf(mEditText));
                return false;    
            }

        });       
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {      
            }  
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {    
            }  
            @Override
            public void afterTextChanged(Editable s) {
                strEditText = mEditText.getText().toString().trim();         
            }
        });  
        
    }
    
    private void initBgUI(){
     
        tvBgTextView = (TextView)findViewById(R.id.tv_bg);
        tvBgTextView.setVisibility(View.GONE);
        
        ivBgImageView = (ImageView)findViewById(R.id.iv_bg);
        ivBgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {  
                imgClick();  
            }
        });
        
        //获取背景
        imgClick();
    }    
    
    //选择本地图片
    private void imgClick(){
            // 激活系统图库，选择一张图片
            Intent intent;
        // API 19+ uses the document picker action. Older APIs fall back to
        // ACTION_GET_CONTENT. Both need CATEGORY_OPENABLE so that only openable streams are
        // offered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
          
        } else {  // api 18 以下
            intent = new Intent(Intent.ACTION_GET_CONTENT);
              
        } 
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 文件类型是图片
        intent.setType("image/*");
        // The result comes back to onActivityResult under REQUEST_CODE_SELECT_IMAGE (1).
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) {  
        case REQUEST_CODE_SELECT_IMAGE:  
            if (resultCode == RESULT_OK) {  // 如果返回码是可以用的  
              // A cancelled pick skips this block, so mediaSring and mediaName keep their earlier
              // values.
              originalUri = data.getData(); // 得到图片的Uri 
              LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "originalUri=" + originalUri.toString());
              String[] temp = originalUri.toString().split("\\//");
              // Content Uris are resolved to a path by FilePitchHepler. File Uris use the text
              // after "//" directly, and any other scheme leaves mediaSring unchanged.
              if(temp[0].contains("content")){
                  mediaSring = FilePitchHepler.getPath(this, originalUri);
              }else if(temp[0].contains("file")){
                  mediaSring = temp[1].toString();
              }
              LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mediaSring=" + mediaSring);

              // If no path can be resolved, the whole screen closes rather than keeping a pick it
              // cannot use.
              if(mediaSring == null){
                  this.onBackPressed();
                  break;
              }
              
              // Only the last path segment is kept as the display name, for example "a.png" from
              // "/sdcard/a.png".
              File tempFile = new File(mediaSring.trim());
              mediaName = tempFile.getName();
              LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "mediaName=" + mediaName);

              // tvBgTextView exists only after initBgUI has run, which the custom button does
              // before the picker opens.
              tvBgTextView.setText(mediaName);
              tvBgTextView.setVisibility(View.VISIBLE);
            }  
            break;  
        } 
    }    
    
    
    /** 初始化Yes/No按键 */
    /** Takes the typed alpha; empty text, or text that is no number such as "." or "-", keeps it as it was. */
    private void applyAlpha(){
        // Float.valueOf accepts any Java float text, and the parsed value is stored unchanged,
        // with no clamping to a range.
        if(!TextUtils.isEmpty(strEditText)){
            try {
                MyConstant.SL_Alaph = Float.valueOf(strEditText);
            } catch (NumberFormatException e) {
            }
        }
    }

    private void initYesNoButton(){
        mButton1 = (Button) findViewById(R.id.yes);
        mButton2 = (Button) findViewById(R.id.no);        
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Default path: no toast, no delay, the screen closes as soon as the backup is
                // deleted, the preferences are reset and the alpha is applied.
                if(true == bCheckCustom){
                    LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "默认壁纸...");
                    //删除备份的壁纸
                    ImageTools.deletePhotoAtPathAndName(MyConstant.SDCARD_PATH, "EditSLBgSet");
                    // After clear and saveBgInfo(null) the preferences are left with no "path"
                    // key.
                    sp.edit().clear().commit();
                    saveBgInfo(null);  
                    applyAlpha();
                    LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + " MyConstant.SL_Alaph=" + MyConstant.SL_Alaph);
                    onBackPressed();
                }else{
                    //Wrong!!!
                    Toast toast = new Toast(mContext);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    ImageView checknfc = new ImageView(mContext);
                    LinearLayout tl = new LinearLayout(mContext);
                    // mediaName can be the default label from the first button, so the mediaSring
                    // check is what catches a custom choice with no picked image.
                    if(MyConstant.UIDString == null || mediaSring == null || mediaName == null ){
                        checknfc.setImageResource(R.drawable.ic_error);
                    }//OK!!!
                    else{   
                        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST +",mediaSring=" + mediaSring +",bCheckCustom="+String.valueOf(bCheckCustom));
                        // The copy is posted 100 ms later on its own Handler, well before the
                        // two-second close posted on m_handler.
                        checknfc.setImageResource(R.drawable.ic_success);
                        //照片处理
                            new Handler().postDelayed(writeImgRunnable, 100);//延时100ms
                    }
                    // The alpha is applied whether or not the image check passed.
                    applyAlpha();
                    LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + " MyConstant.SL_Alaph=" + MyConstant.SL_Alaph);
                    tl.addView(checknfc);
                    toast.setView(tl);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // The screen closes through the runnable posted right after this toast.
                    toast.show();                    
                    //2s后本act退出
                    m_handler.postDelayed(runnable, 2000);
                }
            }
        });
        
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();;  
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = false;
        // Back only closes the screen here and is consumed; all other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            onBackPressed();
            retval = true;
        }
        else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the title on return from the image picker (no title without the extra).
        if (mTextViewTitle != null)
            mTextViewTitle.setText(R.string.edit_lock_name3_tip23);
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onResume");

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "into onDestroy");

    }
    
    @Override
    public void onBackPressed() {
        try {
            // finish runs first; an exception from the inherited back handling is discarded.
            finish();
            super.onBackPressed();
        } catch (Exception e) {}
    }

}
