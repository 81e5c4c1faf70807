/*
 * Shortcuts that build an NGToast from MyApplication.getContext, fill its title, optional content
 * and optional icon from strings or resource ids, and call show, which queues the toast through
 * NGToastManager. Passing "" or null as content keeps the content line hidden, since
 * NGToast.setContent ignores empty text.
 */
package daldenex.android.lib.ngtoast;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.obnonix.timer.MyApplication;

/**
 * 提供显示若干特定显示场景的NGToast的帮助
 */
public class ToastHelper {

    /**
     * 只有一行字的toast，居中靠下显示
     * @param titleRes
     */
    public static void showToast(@StringRes int titleRes){
        Context context = MyApplication.getContext();
        // Defaults to LENGTH_SHORT, 2000 ms.
        NGToast toast = NGToast.create(context,context.getResources().getString(titleRes),"",NGToast.LENGTH_SHORT);
        toast.show();
    }
    public static void showToast(String title){
        Context context = MyApplication.getContext();
        NGToast toast = NGToast.create(context, title, "", NGToast.LENGTH_SHORT);
        toast.show();
    }
    public static void showToast(String title,@DrawableRes int iconRes){
        Context context = MyApplication.getContext();
        NGToast toast = NGToast.create(context, title, "", NGToast.LENGTH_SHORT);
        // An icon id of 0 is ignored by setToastIcon, so the icon view stays hidden.
        toast.setToastIcon(iconRes);
        toast.show();
    }

    public static void showToast(@StringRes int titleRes,int duration){
        Context context = MyApplication.getContext();
        // NGToast clamps the duration: above 4000 becomes 4000, and 0 or less becomes 2000, so
        // 10000 shows for 4000 ms.
        NGToast toast = NGToast.create(context,
                context.getResources().getString(titleRes), "", duration);
        toast.show();
    }
    public static void showToast(@StringRes int titleResId,@StringRes int contentResId,int duration){
        Context context = MyApplication.getContext();
        Resources resources = context.getResources();
        String title = resources.getString(titleResId);
        String content = null;
        // A content id of 0 or below means no second line; content stays null and the call passes
        // on to the string overload.
        if(contentResId > 0){
            content = resources.getString(contentResId);
        }
        showToast(title,content,duration);
    }
    public static void showToast(String title,String content,int duration){
        Context context = MyApplication.getContext();
        NGToast toast = NGToast.create(context, title, content, duration);
        toast.show();
    }

    public static void showToast(String title,String content,@DrawableRes int iconRes,int duration){
        Context context = MyApplication.getContext();
        NGToast toast = NGToast.create(context, title, content, duration);
        toast.setToastIcon(iconRes);
        toast.show();
    }
}
