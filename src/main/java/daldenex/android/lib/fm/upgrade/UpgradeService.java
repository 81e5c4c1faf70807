/*
 * Checks in the background whether a newer build of the running app is published, and if so opens
 * UpgradeActivity. onStart reads the XML address from the intent extras and calls
 * start_upgradeservice. Its worker thread reads the installed versionName, downloads and parses
 * the XML through try_get_upgrade_version and getUpdataInfo, then compares the two with
 * compareVersion. The download stores the apk address and tips in static fields, which the thread
 * reads afterwards to fill the activity's extras. Failures on either side are marked by the
 * sentinel strings "getpkgstrerr" and "downxmlerr", and the check then ends with only a log line.
 */
package daldenex.android.lib.fm.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 自动检查软件升级的服务，后台判断是否有新版本，如果有，启动UpgradeActivity,进行更新
 *
 */
public class UpgradeService extends Service{
    private static final String TAG = "daldenex/lib";
    private static final String TAG_ASSIST = "[" + UpgradeService.class.getSimpleName() + "]";

    /**
     * Connect timeout in milliseconds, passed to HttpURLConnection.setConnectTimeout.
     */
    private static int mHttpTimeOut = 5000;
    private static String mApkUrl = "";
    private static String mUpgradeTips = "";
    /**
     * Static, so the last parsed result is shared by every instance; it is replaced only when a
     * download parses without error.
     */
    private static UpdataInfo mUpgradeInfo = new UpdataInfo();

    private Context mContext = null;

    /**
     * Set in onStart before the worker thread starts; the thread stops early if it is still null.
     */
    private String mXmlURL = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void start_upgradeservice() {
        //启动异步检查工作Thread
        new Thread() {
            @Override
            public void run(){
                //从packagemanager获取当前apk的版本号
                String pkg_ver = "getpkgstrerr";//应用版本，默认一个标志字串
                try {
                    // Any exception, such as the package not being found, leaves the sentinel in
                    // place so the comparison below is skipped.
                    pkg_ver = try_get_pkgver();
                } catch (Exception e) {}
                LibLogUtils2.i(TAG, TAG_ASSIST + "this apk version = " + pkg_ver);

                //从服务器下载versionXml，对比packageversion
                if(mXmlURL == null){//stop if xmlurl is null
                    LibLogUtils2.e(TAG, TAG_ASSIST + "mXmlURL is NULL!!! ");
                    return;
                }
                // Besides returning the version, this call sets mApkUrl and mUpgradeTips, which
                // must happen before the intent below reads them.
                String serv_ver = try_get_upgrade_version(mXmlURL);//upgrade版本，下载失败时为标志字串
                LibLogUtils2.i(TAG,TAG_ASSIST + "server xml version = " + serv_ver);

                String[] pkg_version = pkg_ver.split("\\.");
                String[] upg_version = serv_ver.split("\\.");

                // The joined digit strings only feed the log line; the upgrade decision uses
                // compareVersion on the split parts instead.
                String pkg_versionnumber = "";
                String upg_versionnumber = "";

                //去掉版本号中的点，拼接成一个数字串
                for(int i=0;i<pkg_version.length;i++){
                    pkg_versionnumber+=pkg_version[i];
                }
                for(int i=0;i<upg_version.length;i++){
                    upg_versionnumber+=upg_version[i];
                }

                LibLogUtils2.i(TAG,TAG_ASSIST+"pkg_version = "+pkg_versionnumber+",upg_version = "+upg_versionnumber);

                //如果两个都不是标志字串
                if (!serv_ver.equals("downxmlerr") && !pkg_ver.equals("getpkgstrerr")){
                    //upgrade版本大于当前应用版本，提示更新
                    if (compareVersion(pkg_version, upg_version) < 0) {
                        LibLogUtils2.i(TAG,TAG_ASSIST+"find new apk versiong = " + serv_ver);
                        // A Service is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
                        // start an activity from it; the extras carry the new version, apk address
                        // and tips under the keys newver, apkurl and uptips.
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(UpgradeService.this, UpgradeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("newver", serv_ver);
                        bundle.putString("apkurl", mApkUrl);
                        bundle.putString("uptips", mUpgradeTips);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }else{//升级时发生错误,打印日志就好了
                    LibLogUtils2.e(TAG, TAG_ASSIST + "upgrade service err,quit...");
                }
            }
        }.start();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LibLogUtils2.i(TAG,TAG_ASSIST+"upgrade service start...");
        
        //get extra
        Bundle bundle = intent == null ? null : intent.getExtras();//null when the system restarts this sticky service
        // Only an intent with extras starts a check, and each such start launches another worker
        // thread.
        if(bundle!=null){
            mXmlURL = bundle.getString("upgrade_xml_url");
            LibLogUtils2.i(TAG,TAG_ASSIST+"mXmlURL="+mXmlURL);
            start_upgradeservice();
        }
        
    }

    @Override
    public void onDestroy() {
        LibLogUtils2.i(TAG,TAG_ASSIST+"onDestroy,upgrade service stop");
        super.onDestroy();
    }

    /**
     * Compares two versions split at their dots, part by part as numbers: "1.10" is newer than "1.9", "2" newer
     * than "1.10". A part counts by its leading digits ("1-beta" as 1, "" as 0), a missing part as 0.
     * @return less than, equal to or greater than 0 as a is older than, the same as or newer than b
     */
    public static int compareVersion(String[] a, String[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Each part is cut at its first non-digit and stripped of leading zeros, so "007" and
            // "7" compare equal and "rc1" counts as 0.
            String x = (i < a.length ? a[i] : "").replaceAll("\\D.*", "").replaceFirst("^0+", "");
            String y = (i < b.length ? b[i] : "").replaceAll("\\D.*", "").replaceFirst("^0+", "");
            // Comparing digit-string lengths first, then the strings themselves, gives numeric
            // order without parsing, so parts of any length never overflow; for "1.10" against
            // "1.9" the second parts give length 2 minus 1, so it returns 1.
            int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 从xml解析出来是否要进行升级的检测版本号
     * @param is
     * @return
     * @throws Exception
     */
    public static UpdataInfo getUpdataInfo(InputStream is) throws Exception{
        XmlPullParser parser = Xml.newPullParser();//new pull parser instance
        parser.setInput(is, "utf-8");//set xml char mode
        int type = parser.getEventType();//get now parse ptr envent type
        UpdataInfo info = new UpdataInfo();
        // Walks every pull event and reads text only for the version, name and url start tags; a
        // repeated tag overwrites the earlier value, and the name element fills the description
        // that later becomes the upgrade tips.
        while(type != XmlPullParser.END_DOCUMENT ){
            switch (type) {
            case XmlPullParser.START_TAG:
                if( "version".equals(parser.getName()) ){
                    info.setVersion(parser.nextText());
                }else if("name".equals(parser.getName())){
                    info.setDescription(parser.nextText());
                }else if("url".equals(parser.getName())){
                    info.setUrl(parser.nextText());
                }
                break;
            }
            type = parser.next();
        }
        return info;
    }

    private String try_get_pkgver() throws Exception{
        //从packagemanager获取当前apk的版本号
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        // Returns versionName, the dotted string, not the integer versionCode.
        return packInfo.versionName;
    }

    /**
     * 下载升级xml，解析出服务器版本号、apk地址和升级提示
     * 失败时返回"downxmlerr"
     */
    private String try_get_upgrade_version(String xmlurl){
        String ver_ret = "downxmlerr";
        try {
            URL url = new URL(xmlurl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(mHttpTimeOut);
            InputStream is = conn.getInputStream();
            // Any failure here or while connecting, including malformed XML, is caught below and
            // turns into the sentinel, leaving the static fields at their previous values.
            mUpgradeInfo = getUpdataInfo(is);
            
            ver_ret = mUpgradeInfo.getVersion();
            mApkUrl = mUpgradeInfo.getUrl();
            mUpgradeTips = mUpgradeInfo.getDescription();
        } catch (Exception e) {
            ver_ret = "downxmlerr";
        }
        return ver_ret;
    }
}
