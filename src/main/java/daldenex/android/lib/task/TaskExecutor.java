/*
 * Sends runnables to one shared cached pool of daemon threads, which reuses idle threads and adds
 * more when none is free, or delays them on the main looper through a lazily made Handler.
 */
package daldenex.android.lib.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work on a background thread pool, or later on the main looper.
 */
public class TaskExecutor {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaskExecutor");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static Handler sMainHandler;

	private TaskExecutor() {
	}

	public static void executeTask(Runnable task) {
		sExecutor.execute(task);
	}

	public static void scheduleTaskOnUiThread(long delayMs, Runnable task) {
		getMainHandler().postDelayed(task, delayMs);
	}

	/**
	 * Synchronized so two first calls from different threads cannot each create a Handler.
	 */
	private static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}
}
