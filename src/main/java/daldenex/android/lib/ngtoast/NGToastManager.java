package daldenex.android.lib.ngtoast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 所有NGToast都通过它处理，NGToast加入queue机制处理
 * 
 */
public class NGToastManager extends Handler {
    /**
     * The singleton instance.
     */
    private static volatile NGToastManager sToastManager;

    /**
     * The queue of NGToasts to be dismissed, shown and re-shown.
     */
    private final Queue<NGToast> mQueue;

    /**
     * The ids need only be distinct within this handler.
     */
    private static final class Messages {
        /**
         * Show next NGToast in queue.
         */
        private static final int SHOW_TOAST = 0x100001;

        /**
         * Displays a NGToast on screen.
         */
        private static final int ADD_TOAST = 0x100002;

        /**
         * Removes a NGToast from the queue.
         */
        private static final int REMOVE_TOAST = 0x100003;
    }

    private NGToastManager() {
        // Bound to the main looper, so addView and removeView in handleMessage run on the UI
        // thread whatever thread show() was called from.
        super(Looper.getMainLooper());

        // A concurrent queue, because add() may run on any thread while the handler reads the
        // queue.
        mQueue = new LinkedBlockingQueue<NGToast>();
    }

    /**
     *  Singleton pattern using double-check locking.
     *
     * @return Singleton instance of {@link NGToastManager}.
     */
    protected static NGToastManager getInstance() {
        if (sToastManager == null) {
            synchronized (NGToastManager.class) {
                if (sToastManager == null) {
                    sToastManager = new NGToastManager();
                }
            }
        }
        return sToastManager;
    }

    /**
     * Adds the specified NGToast to the queue.
     *
     * @param toast
     */
    protected void add(NGToast toast) {
        mQueue.add(toast);
        showNextToast();
    }

    /**
     * Shows the next NGToast in the queue.
     */
    private void showNextToast() {
        // Only the head is ever displayed, and it stays at the head until removeToast polls it.
        if (!mQueue.isEmpty()) {
            NGToast ngToast = mQueue.peek();

            if (!ngToast.isShowing()) {
                final Message message = obtainMessage(Messages.ADD_TOAST);
                message.obj = ngToast;
                sendMessage(message);
            }else{
                // The head is still showing, so check again later. A 2000 ms toast is rechecked
                // after 3000 ms.
                sendMessageDelayed(ngToast, Messages.SHOW_TOAST, getDuration(ngToast));
            }
        }
    }

    /**
     * Sends message to process the queue.
     *
     * @param toast NGToast to enqueue
     * @param messageId one of {@link Messages#SHOW_TOAST}, {@link Messages#ADD_TOAST} or {@link Messages#REMOVE_TOAST}
     * @param delay delay in milliseconds
     */
    private void sendMessageDelayed(NGToast toast, int messageId, long delay) {
        final Message message = obtainMessage(messageId);
        message.obj = toast;
        sendMessageDelayed(message, delay);
    }

    /**
     * A 2000 ms toast gives 3000 and a 4000 ms toast gives 5000.
     */
    private long getDuration(NGToast toast) {
        // add one second to the duration so the consecutive toasts display without delay.
        return NGToast.LENGTH_LONG == toast.getDuration() ?
                toast.getDuration() + 1000 : toast.getDuration() + 1000;
    }

    @Override
    public void handleMessage(Message message) {
        final NGToast toast = (NGToast) message.obj;

        switch (message.what) {
            case Messages.SHOW_TOAST:
                showNextToast();
                break;
            case Messages.ADD_TOAST:
                displayToast(toast);
                break;
            case Messages.REMOVE_TOAST:
                removeToast(toast);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    private void displayToast(NGToast toast) {
        if(!toast.isShowing()){
            WindowManager windowManager  = toast.getWindowManager();
            View view = toast.getView();
            WindowManager.LayoutParams windowManagerParams = toast.getWindowManagerParams();

            if(windowManager != null){
                windowManager.addView(view, windowManagerParams);
            }

            // A short toast stays on screen 2500 ms, a long one 4500 ms.
            sendMessageDelayed(toast, Messages.REMOVE_TOAST, toast.getDuration() + 500);
        }
    }

    protected void removeToast(NGToast toast) {
        WindowManager windowManager  = toast.getWindowManager();
        View view = toast.getView();

        if (windowManager != null) {
            // Polls the head, which is the displayed toast since only the head is ever added.
            mQueue.poll();
            windowManager.removeView(view);
            // The next toast appears 500 ms after this one leaves.
            sendMessageDelayed(toast, Messages.SHOW_TOAST, 500);

            // Called after the view has left the window, on the thread that ran the removal.
            if(toast.getOnDismissListener() != null){
                toast.getOnDismissListener().onDismiss(toast.getView());
            }
        }
    }

    protected void cancelAllToasts() {
        // Pending messages are dropped first, so no scheduled add or remove runs against the
        // cleared queue. Dismiss listeners are not called.
        removeMessages(Messages.ADD_TOAST);
        removeMessages(Messages.SHOW_TOAST);
        removeMessages(Messages.REMOVE_TOAST);

        for (Iterator<NGToast> i = mQueue.iterator(); i.hasNext();) {
            NGToast toast = i.next();

            // Only a showing toast has a view in the window; the rest just leave the queue.
            if (toast.isShowing()) {
                toast.getWindowManager().removeView(toast.getView());
            }
        }

        mQueue.clear();
    }
}
