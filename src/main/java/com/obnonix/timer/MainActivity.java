/*
 * Builds the app's home screen. On creation it stores the device language and screen width in
 * shared static constants and attaches a sliding side drawer. For each language-specific group of
 * image buttons it then shows one variant, chosen by the language code, and each visible button
 * starts another screen with extras saying it came from here. Creation also asks for usage-stats
 * access and then starts the watchdog service. Every resume checks NFC on a background task and,
 * if it is off, shows a dialog offering settings or exit. The drawer lives in a static field and
 * is opened or closed by the menu icon, the Menu key and the Back key.
 */
package com.obnonix.timer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.constant.MyRelease;
import com.dalvevo.nfctaskediter.e.lock.WatchDogService;
import com.dalvevo.nfctaskediter.ui.NFCCheckDialog;
import com.dalvevo.nfctaskediter.ui.WebViewActivity;
import com.slidingmenu.lib.SlidingMenu;

import org.apache.http.message.BasicNameValuePair;

import daldenex.android.lib.TopAppHelper;
import daldenex.android.lib.UTool;
import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class MainActivity extends FragmentActivity {

    /**
     * Prefix for every log line from this screen, giving "[MainActivity]" followed by the message.
     */
    private static final String TAG_ASSIST = "[" + MainActivity.class.getSimpleName() + "]";

    /**
     * Set to this activity in onCreate and returned by getContext. It is also the context for the
     * NFC and usage-access dialogs, so it must be assigned before openLockAppWatchDog runs.
     */
    public static Context mContext = null;
    /**
     * Static, so it is shared by every MainActivity instance. onCreate always builds a fresh
     * drawer; the menu icon, Menu key and onCreateOptionsMenu build one only when this is null and
     * otherwise toggle or leave it.
     */
    protected static SlidingMenu side_drawer = null;
    private LinearLayout ll1;

    private ImageView mImageViewMenu;
    private TextView mReleaseTestTextView;

    private ImageView mImageViewMidCn;
    private ImageView mImageViewMidEn;

    private ImageView mImageViewEditCn;
    private ImageView mImageViewEditEu;
    private ImageView mImageViewEditFr;
    private ImageView mImageViewEditKr;

    private ImageView mImageViewShareCn;
    private ImageView mImageViewShareEu;
    private ImageView mImageViewShareFr;
    private ImageView mImageViewShareKr;

    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LibLogUtils2.d("applog/nfc", TAG_ASSIST + "into onCreate");
        mContext = MainActivity.this;
        // These constants must be set before initViewTop and initViewBottom, which branch on
        // LANGURAG. For example, a zh_CN locale gives the code "zh", so the Chinese variants are
        // shown.
        MyConstant.LOCALE = getResources().getConfiguration().locale;
        MyConstant.LANGURAG = MyConstant.LOCALE.getLanguage();
        MyConstant.SCREEN_WIDTH = getWindowsWidth(MainActivity.this);

        // The drawer is built before the views are wired, so side_drawer is non-null once onCreate
        // returns and the key handlers can call it directly.
        initSlidingMenu();

        initViewTop();
        initViewBottom();

        // Runs last, after the screen is built, so its dialog appears over the finished layout.
        openLockAppWatchDog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTool.onResume(this);
        LibLogUtils2.w("applog/nfc", TAG_ASSIST + "onResume");
        // Runs on every resume, not only on creation. If the user returns from system settings
        // with NFC still off, the dialog appears again.
        checkNFCFunction();

        // Returning to this screen always shows the main content, even if a drawer menu was left
        // open when the user left.
        if (side_drawer != null && (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())) {
            side_drawer.showContent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTool.onPause(this);
        LibLogUtils2.w("applog/nfc", TAG_ASSIST + "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills a DisplayMetrics from the window's default display and returns its pixel width in the
     * current orientation, for example 1080 on a 1080x1920 portrait screen.
     */
    public static final int getWindowsWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Returns the most recently created MainActivity, or null if onCreate has not yet run in this
     * process.
     */
    public static Context getContext() {
        return mContext;
    }

    //---------------------------------------------------------0.top-----------------------------------
    private void initViewTop() {
        // The notice text is always set, but it is shown only when MyRelease.isRealse is false and
        // removed from layout otherwise.
        mReleaseTestTextView = (TextView) findViewById(R.id.tv_release_test);
        mReleaseTestTextView.setText("交付测试版本，不得用于商业用途!!!");
        if (!MyRelease.isRealse) {
            mReleaseTestTextView.setVisibility(View.VISIBLE);
        } else {
            mReleaseTestTextView.setVisibility(View.GONE);
        }

        mImageViewMenu = (ImageView) findViewById(R.id.am_iv_menu);
        // The first tap builds the drawer only if none exists yet; every later tap toggles it open
        // or closed.
        mImageViewMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (side_drawer == null) {
                    side_drawer = new DrawerView(MainActivity.this).initSlidingMenu();
                } else {
                    side_drawer.toggle();
                }
            }
        });

        mImageViewMidCn = (ImageView) findViewById(R.id.av_iv_mid_link_cn);
        mImageViewMidEn = (ImageView) findViewById(R.id.av_iv_mid_link_en);
        // Both images are loaded before the language check, so whichever one is made visible
        // already has its content.
        ImageLoaderHelper.loadMainImageViewCn(mImageViewMidCn);
        ImageLoaderHelper.loadMainImageViewEn(mImageViewMidEn);
        // Only "zh" shows the Chinese image. "en" and every other code, for example "fr" or "ko",
        // fall through to the English image, so the top area has two variants while the bottom
        // rows have four.
        if (MyConstant.LANGURAG.equals("en")) {
            mImageViewMidCn.setVisibility(View.GONE);
            mImageViewMidEn.setVisibility(View.VISIBLE);
            mImageViewMidEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str2WebView = "http://www.vendor.example";
                    LibLogUtils2.d("applog/nfc", TAG_ASSIST + "str2WebView=" + str2WebView);
                    new BasicNameValuePair("webview_send_url", str2WebView);
                    BasicNameValuePair value0 = new BasicNameValuePair("webview_send_url", str2WebView);
                    BasicNameValuePair value1 = new BasicNameValuePair("webview_from_name", "MainActivity");
                    // Passes the page address and this screen's name as the extras
                    // webview_send_url and webview_from_name.
                    LibIntentUtils.start_activity(MainActivity.this, WebViewActivity.class, true, value0, value1);
                }
            });
        } else if (MyConstant.LANGURAG.equals("zh")) {
            mImageViewMidEn.setVisibility(View.GONE);
            mImageViewMidCn.setVisibility(View.VISIBLE);
            mImageViewMidCn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str2WebView = "http://www.vendor.example";
                    LibLogUtils2.d("applog/nfc", TAG_ASSIST + "str2WebView=" + str2WebView);
                    BasicNameValuePair value0 = new BasicNameValuePair("webview_send_url", str2WebView);
                    BasicNameValuePair value1 = new BasicNameValuePair("webview_from_name", "MainActivity");
                    // Same launch as the English branch, with the same extras and the same
                    // address.
                    LibIntentUtils.start_activity(MainActivity.this, WebViewActivity.class, true, value0, value1);
                }
            });
        } else {//default english
            mImageViewMidCn.setVisibility(View.GONE);
            mImageViewMidEn.setVisibility(View.VISIBLE);
            mImageViewMidEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str2WebView = "http://www.vendor.example";
                    LibLogUtils2.d("applog/nfc", TAG_ASSIST + "str2WebView=" + str2WebView);
                    new BasicNameValuePair("webview_send_url", str2WebView);
                    BasicNameValuePair value0 = new BasicNameValuePair("webview_send_url", str2WebView);
                    BasicNameValuePair value1 = new BasicNameValuePair("webview_from_name", "MainActivity");
                    LibIntentUtils.start_activity(MainActivity.this, WebViewActivity.class, true, value0, value1);
                }
            });
        }
    }

    //-----------------------------------------------------1.bottom---------------------------------
    private void initViewBottom() {
        // The first bottom container is made visible explicitly before both rows are configured.
        ll1 = (LinearLayout) findViewById(R.id.av_ll_bottom1);
        ll1.setVisibility(View.VISIBLE);
        // Both rows read MyConstant.LANGURAG, so they depend on onCreate having set it first.
        initViewBottom1();
        initViewBottom2();
    }

    private void initViewBottom2() {
        mImageViewShareCn = (ImageView) findViewById(R.id.av_iv_bottom2_cn);
        mImageViewShareEu = (ImageView) findViewById(R.id.av_iv_bottom2_eu);
        mImageViewShareFr = (ImageView) findViewById(R.id.av_iv_bottom2_fr);
        mImageViewShareKr = (ImageView) findViewById(R.id.av_iv_bottom2_kr);

        // Four codes are recognised: en, zh, fr and ko. Each shows one of the four share images
        // and hides the other three, and any other code, for example "de", shows the Eu image.
        // Every visible variant runs the same MainActivityShareInfoFunction.
        if (MyConstant.LANGURAG.equals("en")) {
            mImageViewShareCn.setVisibility(View.GONE);
            mImageViewShareFr.setVisibility(View.GONE);
            mImageViewShareKr.setVisibility(View.GONE);
            mImageViewShareEu.setVisibility(View.VISIBLE);
            mImageViewShareEu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivityShareInfoFunction();
                }
            });
        } else if (MyConstant.LANGURAG.equals("zh")) {
            mImageViewShareEu.setVisibility(View.GONE);
            mImageViewShareFr.setVisibility(View.GONE);
            mImageViewShareKr.setVisibility(View.GONE);
            mImageViewShareCn.setVisibility(View.VISIBLE);
            mImageViewShareCn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivityShareInfoFunction();
                }
            });
        } else if (MyConstant.LANGURAG.equals("fr")) {
            mImageViewShareEu.setVisibility(View.GONE);
            mImageViewShareKr.setVisibility(View.GONE);
            mImageViewShareCn.setVisibility(View.GONE);
            mImageViewShareFr.setVisibility(View.VISIBLE);
            mImageViewShareFr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivityShareInfoFunction();
                }
            });
        } else if (MyConstant.LANGURAG.equals("ko")) {
            mImageViewShareEu.setVisibility(View.GONE);
            mImageViewShareFr.setVisibility(View.GONE);
            mImageViewShareCn.setVisibility(View.GONE);
            mImageViewShareKr.setVisibility(View.VISIBLE);
            mImageViewShareKr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivityShareInfoFunction();
                }
            });
        } else {//default english
            mImageViewShareCn.setVisibility(View.GONE);
            mImageViewShareFr.setVisibility(View.GONE);
            mImageViewShareKr.setVisibility(View.GONE);
            mImageViewShareEu.setVisibility(View.VISIBLE);
            mImageViewShareEu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivityShareInfoFunction();
                }
            });
        }
    }

    /**
     * Mirrors initViewBottom2 with the edit images. Exactly one image is made visible, chosen by
     * the language code, and any unknown code defaults to the Eu image. Each branch attaches a new
     * RewriteClickListener, so all variants open the same NFC read screen.
     */
    private void initViewBottom1() {
        mImageViewEditCn = (ImageView) findViewById(R.id.av_iv_bottom1_cn);
        mImageViewEditEu = (ImageView) findViewById(R.id.av_iv_bottom1_eu);
        mImageViewEditFr = (ImageView) findViewById(R.id.av_iv_bottom1_fr);
        mImageViewEditKr = (ImageView) findViewById(R.id.av_iv_bottom1_kr);
        if (MyConstant.LANGURAG.equals("en")) {
            mImageViewEditCn.setVisibility(View.GONE);
            mImageViewEditFr.setVisibility(View.GONE);
            mImageViewEditKr.setVisibility(View.GONE);
            mImageViewEditEu.setVisibility(View.VISIBLE);
            mImageViewEditEu.setOnClickListener(new RewriteClickListener());
        } else if (MyConstant.LANGURAG.equals("zh")) {
            mImageViewEditEu.setVisibility(View.GONE);
            mImageViewEditFr.setVisibility(View.GONE);
            mImageViewEditKr.setVisibility(View.GONE);
            mImageViewEditCn.setVisibility(View.VISIBLE);
            mImageViewEditCn.setOnClickListener(new RewriteClickListener());
        } else if (MyConstant.LANGURAG.equals("fr")) {
            mImageViewEditEu.setVisibility(View.GONE);
            mImageViewEditCn.setVisibility(View.GONE);
            mImageViewEditFr.setVisibility(View.VISIBLE);
            mImageViewEditKr.setVisibility(View.GONE);
            mImageViewEditFr.setOnClickListener(new RewriteClickListener());
        } else if (MyConstant.LANGURAG.equals("ko")) {
            mImageViewEditEu.setVisibility(View.GONE);
            mImageViewEditCn.setVisibility(View.GONE);
            mImageViewEditFr.setVisibility(View.GONE);
            mImageViewEditKr.setVisibility(View.VISIBLE);
            mImageViewEditKr.setOnClickListener(new RewriteClickListener());
        } else {//default english
            mImageViewEditCn.setVisibility(View.GONE);
            mImageViewEditFr.setVisibility(View.GONE);
            mImageViewEditKr.setVisibility(View.GONE);
            mImageViewEditEu.setVisibility(View.VISIBLE);
            mImageViewEditEu.setOnClickListener(new RewriteClickListener());
        }
    }

    /**
     * Holds no state and only forwards the click to MainActivityEditFunction. One instance is
     * created per button that gets wired.
     */
    class RewriteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MainActivityEditFunction();
        }
    }

    /**
     * Starts NFCReadActivity with the single extra activity_from=MainActivity.
     */
    private void MainActivityEditFunction() {
        BasicNameValuePair value0 = new BasicNameValuePair("activity_from", "MainActivity");
        LibIntentUtils.start_activity(MainActivity.this, NFCReadActivity.class, true, value0);
    }

    /**
     * Starts MainShareActivity with the single extra activity_from=MainActivity.
     */
    private void MainActivityShareInfoFunction() {
        BasicNameValuePair value0 = new BasicNameValuePair("activity_from", "MainActivity");
        LibIntentUtils.start_activity(MainActivity.this, MainShareActivity.class, true, value0);
    }

    @Override
    public void openOptionsMenu() {
        // Only logs, then keeps the default behaviour.
        LibLogUtils2.w("applog/nfc", TAG_ASSIST + "openOptionsMenu");
        super.openOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        LibLogUtils2.w("applog/nfc", TAG_ASSIST + "onCreateOptionsMenu");
        // The system asks for the options menu on its own (at start, on invalidation), so the drawer
        // is only built here if missing, never toggled: the Menu key toggles it in onKeyDown.
        // Returning true lets the menu be displayed.
        if (side_drawer == null) {
            side_drawer = new DrawerView(MainActivity.this).initSlidingMenu();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only logs. Item handling is left to the superclass, since the drawer is driven by the
        // key and click handlers instead.
        LibLogUtils2.w("applog/nfc", TAG_ASSIST + "onOptionsItemSelected");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always builds a new drawer and replaces whatever the static field held. A recreated activity
     * therefore gets a drawer attached to itself rather than to an earlier instance.
     */
    protected void initSlidingMenu() {
        side_drawer = new DrawerView(MainActivity.this).initSlidingMenu();
    }

    private void checkNFCFunction() {
        new AsyncTask<Void, Void, Boolean>() {
            @SuppressLint("NewApi")
            @Override
            protected Boolean doInBackground(Void... params) {
                // Uses the application context for the lookup. A null adapter means the device has
                // no NFC hardware, and that case is treated the same as NFC being disabled.
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
                return nfcAdapter != null ? nfcAdapter.isEnabled() : false;
            }

            // Runs on the UI thread after the background check, so it is allowed to build and show
            // the dialog.
            protected void onPostExecute(Boolean result) {
                // The dialog is made non-cancelable, so the user must pick a button. "No" closes
                // this screen, and "Yes" opens the general system settings page, not an
                // NFC-specific one.
                if (!result) {// open the NFC settings
                    NFCCheckDialog.Builder customBuilder = new
                            NFCCheckDialog.Builder(mContext);
                    customBuilder.setTitle(getString(R.string.nfc_inquire))
                            .setMessage(getString(R.string.nfc_notice))
                            .setNegativeButton(getString(R.string.nfc_no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            MainActivity.this.finish();
                                        }
                                    }
                            )
                            .setPositiveButton(getString(R.string.nfc_yes), new
                                    DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent SettingsIntent = new Intent(Settings.ACTION_SETTINGS);
                                            MainActivity.this.startActivity(SettingsIntent);
                                        }
                                    }
                            );
                    Dialog ShowDialog = customBuilder.create();
                    ShowDialog.setCancelable(false);
                    ShowDialog.setCanceledOnTouchOutside(false);
                    ShowDialog.show();
                }
            }
        }.execute(new Void[]{null});
    }

    private void openLockAppWatchDog() {
        // If usage-stats access is missing, a non-cancelable dialog offers to open the
        // usage-access settings or to close this screen.
        boolean isUsageSet = TopAppHelper.isStatAccessPermissionSet(mContext);
        if (!isUsageSet) {
            NFCCheckDialog.Builder customBuilder = new NFCCheckDialog.Builder(mContext);
            customBuilder.setTitle(getString(R.string.static_require))
                    .setMessage(getString(R.string.static_notice))
                    .setNegativeButton(getString(R.string.nfc_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    MainActivity.this.finish();
                                }
                            }
                    )
                    .setPositiveButton(getString(R.string.nfc_yes), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    TopAppHelper.showUsageSettingActivity(mContext);
                                }
                            }
                    );
            Dialog ShowDialog = customBuilder.create();
            ShowDialog.setCancelable(false);
            ShowDialog.setCanceledOnTouchOutside(false);
            ShowDialog.show();
        }

        // Reached whether or not the dialog was shown, because show() does not wait for an answer.
        // The watchdog service is therefore started on every creation, even before access is
        // granted.
        Intent intent = new Intent(this, WatchDogService.class);
        startService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu are consumed by returning true. Every other key goes to the superclass,
        // and its result is returned.
        boolean bRet = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open primary or secondary drawer menu. Only when neither is
            // showing does it finish the activity.
            if (!side_drawer.isMenuShowing() && !side_drawer.isSecondaryMenuShowing()) {
                finish();
            } else {
                side_drawer.showContent();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            LibLogUtils2.w("applog/nfc", TAG_ASSIST + "onKeyDown,Menu");
            // Same rule as the menu icon: build the drawer if it is missing, otherwise toggle it.
            if (side_drawer == null) {
                side_drawer = new DrawerView(MainActivity.this).initSlidingMenu();
            } else {
                side_drawer.toggle();
            }
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }
}
