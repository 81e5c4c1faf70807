package daldenex.android.lib.ngtoast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonix.timer.R;

/**
 * 显示关于系统的一些通知
 * 这里重点完成queue机制
 * 
 */
public class NGToast {
    private OnDismissListener mOnDismissListener;

    private Animations mAnimations = Animations.FADE;

    private LinearLayout mRootLayout;

    private WindowManager.LayoutParams mWindowManagerParams;

    private View mToastView;

    private WindowManager mWindowManager;

    private Context mContext;

    private TextView mTitle;

    private TextView mContent;

    private ImageView mToastIcon;

    private int mGravity = Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
    private int mDuration = LENGTH_SHORT;
    private int mXOffset = 0;
    private int mYOffset = 0;

    public static final int LENGTH_LONG = 4000;
    public static final int LENGTH_SHORT = 2000;

    /**
     * Define custom animations.
     */
    public enum Animations {FADE, FLYIN, SCALE, POPUP}

    @SuppressWarnings(value = "unused")
    public NGToast(@NonNull final Context context) {
        this.mContext = context;
        
        mYOffset = context.getResources().getDimensionPixelSize(R.dimen.size_64);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout's root params take effect only when the view is
        // added to the window.
        mToastView = inflater.inflate(R.layout.toast_animation, null);

        // Taken from the application context rather than the passed one.
        mWindowManager = (WindowManager) mToastView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        
        mRootLayout = (LinearLayout) mToastView.findViewById(R.id.root_layout);

        mToastIcon = (ImageView) mToastView.findViewById(R.id.image);
        mToastIcon.setVisibility(View.GONE);
        
        mTitle = (TextView) mToastView.findViewById(R.id.title1);
        mContent = (TextView) mToastView.findViewById(R.id.title2);
        mContent.setVisibility(View.GONE);
    }

    /**
     * Window params are built here, so gravity, offsets and animation set before show() apply and
     * later changes do not. The toast is only queued; the manager adds it on the main thread when
     * it reaches the head.
     */
    public void show(){
        mWindowManagerParams = new WindowManager.LayoutParams();

        mWindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key focus pass to the window underneath.
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
        mWindowManagerParams.windowAnimations = getAnimation();
        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowManagerParams.gravity = mGravity;
        mWindowManagerParams.x = mXOffset;
        mWindowManagerParams.y = mYOffset;
        mWindowManagerParams.format = PixelFormat.RGBA_8888;

        // The queue holds this instance, so calling show() twice queues it twice.
        NGToastManager.getInstance().add(this);
    }

    /**
     * Returns a NGToast with the content and duration specified. Remember to call {@link #show()} to display the NGToast!
     *
     * @param context Context.
     * @param textCharSequence The text to place inside the NGToast.
     * @param duration LENGTH_SHORT or LENGTH_LONG.
     * @return The NGToast you're creating.
     */
    public static NGToast create(Context context, CharSequence textCharSequence, int duration) {
        NGToast toast = new NGToast(context);

        toast.setTitle(textCharSequence);
        toast.setDuration(duration);

        return toast;
    }

    /**
     * Returns a NGToast with the content and duration specified. Remember to call {@link #show()} to display the NGToast!
     *
     * @param context Context.
     * @param titleCharSequence The text to place inside the NGToast.
     * @param contentCharSequence The text to place inside the NGToast.
     * @param duration LENGTH_SHORT or LENGTH_LONG.
     * @return The NGToast you're creating.
     */
    public static NGToast create(Context context, CharSequence titleCharSequence,
            CharSequence contentCharSequence, int duration) {
        NGToast toast = new NGToast(context);

        toast.setTitle(titleCharSequence);
        toast.setContent(contentCharSequence);
        toast.setDuration(duration);

        return toast;
    }

    /**
     * Sets the NGToast text.
     *
     * @param text The text to display inside the NGToast notification.
     */
    public void setTitle(CharSequence text) {
        if (mTitle != null) {
            mTitle.setText(text);
        }
    }

    /**
     * Sets the NGToast content.
     *
     * @param text The content to display inside the NGToast notification.
     */
    public void setContent(CharSequence text) {
        if (mContent != null) {
            // Null or empty text leaves the line as it was, hidden unless set before.
            if (!TextUtils.isEmpty(text)) {
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(text);
            }
        }
    }

    public void setToastIcon(@DrawableRes int icon) {
        // A resource id of 0 is ignored, so the icon stays hidden.
        if (mToastIcon != null && icon != 0) {
            mToastIcon.setVisibility(View.VISIBLE);
            mToastIcon.setImageResource(icon);
        }
    }

    /**
     * Sets how long you want this NGToast to last.
     *
     * @param duration LENGTH_SHORT or LENGTH_LONG.
     */
    public void setDuration(int duration) {
        // Clamps to the range 1..4000 ms. For example, 5000 becomes 4000, 0 or -1 become 2000, and
        // 3000 stays 3000.
        if (duration > LENGTH_LONG) {
            mDuration = LENGTH_LONG;
        } else if (duration <= 0) {
            mDuration = LENGTH_SHORT;
        } else {
            mDuration = duration;
        }
    }

    /**
     * Sets where you want the NGToast to be shown.
     *
     * @param gravity Gravity.TOP, BOTTOM, CENTER, LEFT, center_vertical, etc.
     * @param xOffset Positive or negative offset in pixels. 0 for no offset.
     * @param yOffset Positive or negative offset in pixels. 0 for no offset.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        // Offsets are in pixels and take effect at the next show().
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
    }
    /**
     * <p>Sets where the NGToast is shown, with no offset.</p>
     *
     * @param gravity Gravity.TOP, BOTTOM, CENTER, LEFT, center_vertical, etc.
     */
    public void setGravity(int gravity) {
        // This also drops the default size_64 bottom offset.
        mGravity = gravity;
        mXOffset = 0;
        mYOffset = 0;
    }

    /**
     * Sets the animations used when showing/hiding the NGToast.
     *
     * @param animations Animations.FADE, FLYIN, SCALE, POPUP.
     */
    public void setAnimations(Animations animations) {
        this.mAnimations = animations;
    }

    /**
     * Sets the listener called when the NGToast is dismissed.
     *
     * @param onDismissListener A class that implements {@link OnDismissListener}
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * Sets the NGToast background colour.
     *
     * @param backgroundRes Drawable resource, like generated ColorDrawable.
     */
    public void setBackground(@DrawableRes int backgroundRes) {
        if (mRootLayout != null) {
            mRootLayout.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * Sets the NGToast view to be used instead of the default one.
     *
     * @param view A NGToast view.
     */
    public void setCustomView(@NonNull View view) {
        // Only the view added to the window changes. setTitle, setContent, setToastIcon and
        // setBackground keep acting on the inflated layout.
        this.mToastView = view;
    }

    public int getDuration() {
        return this.mDuration;
    }

    public Animations getAnimations() {
        return this.mAnimations;
    }

    public OnDismissListener getOnDismissListener() {
        return this.mOnDismissListener;
    }

    @Nullable
    public View getView() {
        return this.mToastView;
    }

    public WindowManager getWindowManager() {
        return this.mWindowManager;
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return this.mWindowManagerParams;
    }

    private int getAnimation() {
        // FADE, and any value not listed, maps to Animation_Toast.
        return (mAnimations == Animations.FLYIN)
                ? android.R.style.Animation_Translucent
                : (mAnimations == Animations.SCALE)
                        ? android.R.style.Animation_Dialog
                        : (mAnimations == Animations.POPUP)
                                ? android.R.style.Animation_InputMethod
                                : android.R.style.Animation_Toast;
    }

    public boolean isShowing() {
        // The manager relies on this to avoid adding a view that is already attached to the
        // window.
        return mToastView != null && mToastView.isShown();
    }

    /**
     * Causes the currently visible NGToast notification to be dismissed.
     */
    public void dismiss() {
        // This removes the view on the calling thread, not through the main-thread handler. Views
        // must be removed on the thread that added them.
        NGToastManager.getInstance().removeToast(this);
    }
    
    public interface OnDismissListener {
        /**
         * Called when the NGToast is dismissed.
         */
        void onDismiss(View view);
    }

    public interface OnClickListener {
        /**
         * Called with what the user has selected.
         *
         * @param token A token from the button click.
         */
        void onClick(View view, Parcelable token);
    }
}
