/*
 * Thin static layer over the Umeng analytics SDK: event-name constants, event and event-value
 * reporting, session hooks and SDK settings. Every event call goes through getDefaultParams, which
 * adds the SDK level, device model and serial to the parameter map.
 */
package daldenex.android.lib;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UTool {

    /**
     * These ids are sent unchanged as the event argument of addEventStat and addEventValue.
     */
    public final static String EVENT_NFC_READ_SUC1 = "event_nfc_read_suc1";
    public final static String EVENT_INTO_NFC_TASKEDITOR = "event_into_nfc_taskeditor";
    public final static String EVENT_INTO_NFC_SHAREPORT = "event_into_nfc_shareport";
    public final static String EVENT_INTO_NFC_HISTORY = "event_into_nfc_history";
    public final static String EVENT_INTO_NFC_SHAREPORT_TAB1 = "event_into_nfc_shareport_tab1";
    public final static String EVENT_INTO_NFC_SHAREPORT_TAB2 = "event_into_nfc_shareport_tab2";
    public final static String EVENT_INTO_NFC_SHAREPORT_TAB3 = "event_into_nfc_shareport_tab3";
    public final static String EVENT_INTO_NFC_SHAREPORT_TAB4 = "event_into_nfc_shareport_tab4";
    public final static String EVENT_NFC_READ_SUC2 = "event_nfc_read_suc2";
    public final static String EVENT_NFC_READ_FAIL = "event_nfc_read_fail";

    public static void updateApk(Context cxt) {
    }

    public static void addEventStat(Context cxt, String event) {
        addEventStat(cxt, event, null);
    }

    public static void addEventStat(Context cxt, String event, HashMap<String, String> hashmap) {
        MobclickAgent.onEvent(cxt, event, getDefaultParams(hashmap));
    }

    /**
     * value is the number attached to the event; params gets the same device fields as plain
     * events.
     */
    public static void addEventValue(Context cxt, String event, HashMap<String, String> params,
            int value) {
        MobclickAgent.onEventValue(cxt, event, getDefaultParams(params), value);
    }

    /**
     * When a map is given, it is changed in place and returned, so the caller's map gains these
     * three keys and loses any earlier values under the same names. A null map is replaced with a
     * new one.
     */
    private static HashMap<String, String> getDefaultParams(HashMap<String, String> params) {
        HashMap<String, String> resparams = params;
        if (resparams == null) {
            resparams = new HashMap<String, String>();
        }
        resparams.put("param_android", String.valueOf(Build.VERSION.SDK_INT));
        resparams.put("param_model", Build.MODEL);
        resparams.put("param_serial", Build.SERIAL);
        return resparams;
    }

    /**
     * Session hook meant for an activity's onPause, paired with onResume below.
     */
    public static void onPause(Context cxt) {
        MobclickAgent.onPause(cxt);
    }

    public static void onResume(Context cxt) {
        MobclickAgent.onResume(cxt);
    }

    public static void setEncrypt(boolean isEncrypt) {
        AnalyticsConfig.enableEncrypt(isEncrypt);

    }

    /**
     * Sets the analytics app key.
     */
    public static void setAppkey(Context cxt, String key) {
        AnalyticsConfig.setAppkey(cxt, key);

    }

}
