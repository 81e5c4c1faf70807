/*
 * Builds a left-side sliding menu for the host activity and checks a remote XML file for a newer
 * app version. The constructor may start the check on a background thread. That thread reads the
 * installed versionName, downloads and parses the XML into static fields, compares versions and
 * posts a result to the handler hd. On message 1, hd stops UpgradeService and passes the stored
 * tips, version and APK address to UpdateManager. After construction, initSlidingMenu creates the
 * menu and wires its banner and rows to the history screen, the NFC reader, a new version check or
 * language-specific web pages.
 */
package com.obnonix.timer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.dalvevo.nfctaskediter.history.HistoryActivity;
import com.dalvevo.nfctaskediter.ui.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.slidingmenu.lib.SlidingMenu;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

import daldenex.android.lib.ImageLoaderUtils;
import daldenex.android.lib.fm.upgrade.UpdataInfo;
import daldenex.android.lib.fm.upgrade.UpdateManager;
import daldenex.android.lib.fm.upgrade.UpgradeService;
import daldenex.android.lib.utils.LibIntentUtils;
import daldenex.android.lib.utils.LibLogUtils2;

public class DrawerView {
	private final Activity activity;
	SlidingMenu slidingMenu;
	private ImageView mImageView;
	private RelativeLayout ldf_part1_rl1,ldf_part1_rl2,ldf_part1_rl3,ldf_part1_rl4;
	private RelativeLayout ldf_part2_rl1,ldf_part2_rl2,ldf_part2_rl3,ldf_part2_rl4;
	private static final String TAG_ASSIST="["+DrawerView.class.getSimpleName()+"]";
	/**
	 * Connect timeout in milliseconds for the XML download: 5000 gives up the connection attempt
	 * after five seconds, and try_get_upgrade_version then returns its error value.
	 */
	private static int mHttpTimeOut=5000;
	/**
	 * The check thread writes these fields and hd reads them when message 1 arrives. Because they
	 * are static, every DrawerView instance shares them, and they keep the result of the last
	 * successful check.
	 */
	private static String mApkUrl="";
	private static String mUpgradeTips="";
	private static String serv_ver="";
	private static UpdataInfo mUpgradeInfo=new UpdataInfo();
	/**
	 * Created in a field initializer, so it exists before the constructor calls
	 * start_upgradeservice. It is bound to the looper of the thread constructing this object, so
	 * handleMessage runs there, not on the check thread.
	 */
	Handler hd=new Handler(){
			@Override
			public void handleMessage(Message msg){
				int msgwhat=msg.what;
				switch(msgwhat){
				// Message 1 means the server version is newer. UpdateManager is built only from
				// the static fields, which the check thread writes before it sends the message.
				case 1:
					//step1: stop the upgrade service.
					activity.stopService(new Intent(activity, UpgradeService.class));
					//step2: let the update manager check and offer the update.
					UpdateManager mUpdateManager=new UpdateManager(activity,mUpgradeTips,serv_ver,mApkUrl);
					mUpdateManager.checkUpdateInfo();
					break;
				case 2:
					//already up to date, nothing to do
					break;
				}
				super.handleMessage(msg);
			}
		};
		
	/**
	 * Opens HistoryActivity with an activity_from extra naming this class; the history row's click
	 * handler calls this.
	 */
	private void DrawerViewHistoryFunction(){
		BasicNameValuePair bnvp1=new BasicNameValuePair("activity_from", "DrawerView");
		LibIntentUtils.start_activity(activity, HistoryActivity.class, true, bnvp1); 
	}
	 
	/**
	 * The activity must be assigned before start_upgradeservice runs, because the check thread
	 * reads its package manager. The MyConstant flag is set by the first check, so later
	 * constructions skip the automatic check. In this class only the upgrade row still starts one
	 * regardless.
	 */
	public DrawerView(Activity activity) {
		LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"into DrawerView...");
		this.activity = activity;
		if(!MyConstant.bIntoStartUpgrade){
			start_upgradeservice();
		}
	}
	

	/**
	 * Creates and returns the menu. initView runs last because it looks up rows inside the
	 * left_drawer_fragment layout set just before; called earlier, its lookups would find nothing.
	 */
	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);// 设置菜单在右边还是左边
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);

		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(activity,SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.left_drawer_fragment);
		// Two toggles in a row leave the menu in the state it started in.
		slidingMenu.toggle();
		slidingMenu.toggle();
		slidingMenu
				.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
					@Override
					public void onOpened() {
					}
				});
		initView();
		return slidingMenu;
	}
	
	/**
	 * Wires the banner image and eight rows. The banner loads through the image loader with memory
	 * and disk caching. The default banner drawable is shown while loading, on failure and for an
	 * empty address.
	 */
	private void initView(){
		mImageView=(ImageView)slidingMenu.findViewById(R.id.ldf_ll1_iv);
		DisplayImageOptions.Builder builder1=new DisplayImageOptions.Builder();
		builder1.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageForEmptyUri(R.drawable.menu_banner_df)
		.showImageOnLoading(R.drawable.menu_banner_df)
		.showImageOnFail(R.drawable.menu_banner_df)
		;
		String http_address="";
		// Language choice: en and zh each pick their own path, and any other MyConstant.LANGURAG
		// value falls back to the same English path as en. The web rows below repeat this pattern.
		if(MyConstant.LANGURAG.equals("en")){
			http_address="http://www.vendor.example/app/JSR/V2/pic/eng/subbanner.png";
		}else if(MyConstant.LANGURAG.equals("zh")){
			http_address="http://www.vendor.example/app/JSR/V2/pic/cn/subbanner.png";
		}else{
			http_address="http://www.vendor.example/app/JSR/V2/pic/eng/subbanner.png";
		}
		ImageLoaderUtils.displayImage(ImageLoaderUtils.FilePrefix.HTTP,http_address , mImageView, builder1.build());
		mImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"ldf_part2_rl1 click");
				String str2WebView="http://www.vendor.example";
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"str2WebView="+str2WebView);
				BasicNameValuePair bnvp1=new BasicNameValuePair("webview_send_url", str2WebView);
				BasicNameValuePair bnvp2=new BasicNameValuePair("webview_from_name", "DrawerView");
				LibIntentUtils.start_activity(activity, WebViewActivity.class, true, bnvp1,bnvp2); 
			}
		});	
		// Rows that open screens go through LibIntentUtils.start_activity with name-value pairs as
		// extras. Web rows pass the page address as webview_send_url and this class as
		// webview_from_name.
		ldf_part1_rl1=(RelativeLayout)slidingMenu.findViewById(R.id.ldf_part1_rl1);
		ldf_part1_rl1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"ldf_part1_rl1 click");
				// Closes the menu first, then starts the NFC reader with activity_from set.
				slidingMenu.toggle();
				BasicNameValuePair bnvp1=new BasicNameValuePair("activity_from", "DrawerView");
				LibIntentUtils.start_activity(activity, NFCReadActivity.class, true, bnvp1); 
			}
		});			
		ldf_part1_rl2=(RelativeLayout)slidingMenu.findViewById(R.id.ldf_part1_rl2);
		ldf_part1_rl2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"ldf_part1_rl2 click");
				DrawerViewHistoryFunction();
			}
		});
		ldf_part1_rl3=(RelativeLayout)slidingMenu.findViewById(R.id.ldf_part1_rl3);
		ldf_part1_rl3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"ldf_part1_rl3 click");
				String http_address="";
				if(MyConstant.LANGURAG.equals("en")){
					http_address="http://www.vendor.example/app/JSR/V2/moreproducts/eng/index.html";
				}else if(MyConstant.LANGURAG.equals("zh")){
					http_address="http://www.vendor.example/app/JSR/V2/moreproducts/cn/index.html";
				}else{
					http_address="http://www.vendor.example/app/JSR/V2/moreproducts/eng/index.html";
				}
				
				String str2WebView=http_address;
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"str2WebView="+str2WebView);
				BasicNameValuePair bnvp1=new BasicNameValuePair("webview_send_url", str2WebView);
				BasicNameValuePair bnvp2=new BasicNameValuePair("webview_from_name", "DrawerView");
				LibIntentUtils.start_activity(activity, WebViewActivity.class, true, bnvp1,bnvp2); 
			}
		});
		
		ldf_part1_rl4=(RelativeLayout)slidingMenu.findViewById(R.id.ldf_part1_rl4);
		ldf_part1_rl4.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"ldf_part1_rl3 click");
				String http_address="";
				if(MyConstant.LANGURAG.equals("en")){
					http_address="http://www.vendor.example/app/JSR/V2/contact/eng/index.html";
				}else if(MyConstant.LANGURAG.equals("zh")){
					http_address="http://www.vendor.example/app/JSR/V2/contact/cn/index.html";
				}else{
					http_address="http://www.vendor.example/app/JSR/V2/contact/eng/index.html";
				}
				
				String str2WebView=http_address;
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"str2WebView="+str2WebView);
				BasicNameValuePair bnvp1=new BasicNameValuePair("webview_send_url", str2WebView);
				BasicNameValuePair bnvp2=new BasicNameValuePair("webview_from_name", "DrawerView");
				LibIntentUtils.start_activity(activity, WebViewActivity.class, true, bnvp1,bnvp2); 
			}
		});
		
		
		ldf_part2_rl1=(RelativeLayout)slidingMenu.findViewById(R.id.ldf_part2_rl1);
		ldf_part2_rl1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"ldf_part2_rl1 click");
				String http_address="";
				if(MyConstant.LANGURAG.equals("en")){
					http_address="http://www.vendor.example/app/JSR/V2/h2u/eng/index.html";
				}else if(MyConstant.LANGURAG.equals("zh")){
					http_address="http://www.vendor.example/app/JSR/V2/h2u/cn/index.html";
				}else{
					http_address="http://www.vendor.example/app/JSR/V2/h2u/eng/index.html";
				}
				
				String str2WebView=http_address;
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"str2WebView="+str2WebView);
				BasicNameValuePair bnvp1=new BasicNameValuePair("webview_send_url", str2WebView);
				BasicNameValuePair bnvp2=new BasicNameValuePair("webview_from_name", "DrawerView");
				LibIntentUtils.start_activity(activity, WebViewActivity.class, true, bnvp1,bnvp2); 
			}
		});
		
		
		
		
		ldf_part2_rl2=(RelativeLayout)slidingMenu.findViewById(R.id.ldf_part2_rl2);
		ldf_part2_rl2.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"ldf_part2_rl2 click");
				String http_address="";
				if(MyConstant.LANGURAG.equals("en")){
					http_address="http://www.vendor.example/app/JSR/V2/video/eng/index.html";
				}else if(MyConstant.LANGURAG.equals("zh")){
					http_address="http://www.vendor.example/app/JSR/V2/video/cn/index.html";
				}else{
					http_address="http://www.vendor.example/app/JSR/V2/video/eng/index.html";
				}
				
				String str2WebView=http_address;
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"str2WebView="+str2WebView);
				BasicNameValuePair bnvp1=new BasicNameValuePair("webview_send_url", str2WebView);
				BasicNameValuePair bnvp2=new BasicNameValuePair("webview_from_name", "DrawerView");
				LibIntentUtils.start_activity(activity, WebViewActivity.class, true, bnvp1,bnvp2); 
			}
		});
		ldf_part2_rl3=(RelativeLayout)slidingMenu.findViewById(R.id.ldf_part2_rl3);
		ldf_part2_rl3.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"ldf_part2_rl3 click");
				// Runs a fresh version check even when an earlier check has already set the flag,
				// then closes the menu.
				start_upgradeservice();
				slidingMenu.toggle();
			}
		});
		ldf_part2_rl4=(RelativeLayout)slidingMenu.findViewById(R.id.ldf_part2_rl4);
		ldf_part2_rl4.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"ldf_part2_rl4 click");
				String http_address="";
				if(MyConstant.LANGURAG.equals("en")){
					http_address="http://www.vendor.example/app/JSR/V2/faq/eng/index.html";
				}else if(MyConstant.LANGURAG.equals("zh")){
					http_address="http://www.vendor.example/app/JSR/V2/faq/cn/index.html";
				}else{
					http_address="http://www.vendor.example/app/JSR/V2/faq/eng/index.html";
				}
				
				String str2WebView=http_address;
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"str2WebView="+str2WebView);
				BasicNameValuePair bnvp1=new BasicNameValuePair("webview_send_url", str2WebView);
				BasicNameValuePair bnvp2=new BasicNameValuePair("webview_from_name", "DrawerView");
				LibIntentUtils.start_activity(activity, WebViewActivity.class, true, bnvp1,bnvp2); 
			}
		});
	}
	
	/**
	 * Sets the shared flag on the calling thread before the new thread starts, so a DrawerView
	 * constructed right after will not launch a second automatic check. The package and network
	 * work runs on the new thread, whose only route back is a message to hd.
	 */
	private void start_upgradeservice(){
		MyConstant.bIntoStartUpgrade=true;
		new Thread(new Runnable(){
			@Override
			public void run() {
				// This value is kept if try_get_pkgver throws, for example when the package lookup
				// fails; the check at the end then quits without messaging hd.
				String pkg_ver = "getpkgstrerr";
				try {
					pkg_ver = try_get_pkgver();
				} catch (Exception e) {}
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"this apk version = "+pkg_ver);

				serv_ver=try_get_upgrade_version("http://www.vendor.example/app/JSR/V2/update/jsr.xml");
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"server xml version = "+serv_ver);
				// Splits on a literal dot, so versionName 1.2.3 gives [1, 2, 3]. The joined
				// strings such as 123 are only logged; the decision uses the arrays.
				String []pkg_version=pkg_ver.split("\\.");
				String []upg_version=serv_ver.split("\\.");
				String pkg_versionnumber="";
				String upg_versionnumber="";
				for(int i=0;i<pkg_version.length;i++){
					pkg_versionnumber+=pkg_version[i];
				}
				for(int i=0;i<upg_version.length;i++){
					upg_versionnumber+=upg_version[i];
				}
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"pkg_versionnumber="+pkg_versionnumber);
				LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"upg_versionnumber="+upg_versionnumber);
				// Either error value ends the check with no message, so nothing is shown.
				// Otherwise UpgradeService.compareVersion on the two arrays decides: zero or more
				// sends message 2, and a negative result sends message 1, which starts the update
				// path in hd.
				if(serv_ver.equals("downxmlerr")||pkg_ver.equals("getpkgstrerr")){
					LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"upgrade service err,quit...");
				}else if(UpgradeService.compareVersion(pkg_version,upg_version)>=0){
					LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"noupgrade_version...");
					Message msg=hd.obtainMessage();
					msg.what=2;
					hd.sendMessage(msg);
				}else {					
					LibLogUtils2.d("appdev/nfc",TAG_ASSIST+"find new apk versiong = "+serv_ver);	
					Message msg=hd.obtainMessage();
					msg.what=1;
					hd.sendMessage(msg);
				}
			}}).start();
	}
	/**
	 * Returns the installed versionName. getPackageInfo throws when the package name is not found,
	 * and the caller then keeps its own error value.
	 */
	private String try_get_pkgver() throws Exception{
		String ver ="getpkgstrerr";
		//获取packagemanager的实例
		 PackageManager packageManager = activity.getPackageManager();
		 PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
		 ver = packInfo.versionName;
		 return ver; 
	}

	/**
	 * Downloads and parses the update XML. As side effects it stores the whole result in
	 * mUpgradeInfo and its url and description in mApkUrl and mUpgradeTips. Any exception, such as
	 * a bad address, a timeout or malformed XML, is logged and returns downxmlerr. mUpgradeInfo is
	 * assigned only after parsing returns, so a failure leaves the static fields from any earlier
	 * check unchanged.
	 */
	private String try_get_upgrade_version(String xmlurl){
		String ver_ret = "";
		try{
			URL url= new URL(xmlurl);   
	        HttpURLConnection conn =(HttpURLConnection)url.openConnection();
	        conn.setConnectTimeout(mHttpTimeOut);
	        InputStream is =conn.getInputStream();
	        mUpgradeInfo= getUpdataInfo(is);
	        ver_ret = mUpgradeInfo.getVersion();
	        mApkUrl=mUpgradeInfo.getUrl();
	        mUpgradeTips=mUpgradeInfo.getDescription();
        }catch(Exception ex){
        	LibLogUtils2.e("appdev/nfc",TAG_ASSIST+"EROOR! try_get_upgrade_version");
        	LibLogUtils2.e("appdev/nfc",TAG_ASSIST+ex);
        	ver_ret = "downxmlerr";
        }
		return ver_ret;
	}
	
	 /**
	  * Walks the XML pull events once, reading UTF-8. At each start tag named version, name or
	  * url, it stores the tag's text in the version, description or url field. Other tags are
	  * ignored, a repeated tag overwrites the earlier value, and a missing tag leaves that field
	  * as new UpdataInfo set it. For example, a version element containing 2.0.1 yields version
	  * 2.0.1. The stream is not closed here.
	  */
	 public static UpdataInfo getUpdataInfo(InputStream is) throws Exception{ 
	        XmlPullParser  parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例 
	        parser.setInput(is, "utf-8");               //设置输入流 并指明编码方式 
	        int type = parser.getEventType();   
	        UpdataInfo info = new UpdataInfo(); //实体 
	        while(type != XmlPullParser.END_DOCUMENT){ 
	            switch (type) { 
	            case XmlPullParser.START_TAG: 
	            	LibLogUtils2.w("appdev/nfc",TAG_ASSIST+"START_TAG");
	                if("version".equals(parser.getName())){ 
	                    info.setVersion(parser.nextText());   
	                }else if ("name".equals(parser.getName())){ 
	                    info.setDescription(parser.nextText());  
	                }else if ("url".equals(parser.getName())){ 
	                    info.setUrl(parser.nextText());  
	                }
	                break; 
	            } 
	            // After nextText the parser sits on the end tag, and next moves past it. Without
	            // this call the loop would see the same event forever.
	            type = parser.next(); 
	        } 
	        return info; 
	    }
}
