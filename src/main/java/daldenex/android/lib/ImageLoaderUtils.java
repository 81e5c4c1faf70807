/*
 * Wraps the singleton image loader from Universal Image Loader. initImageLoader configures the
 * loader once. Each displayImage overload builds a full URI by putting a FilePrefix scheme in
 * front of the caller's path, then passes the work to the loader. initImageLoader must run before
 * any display or getBitmap call, because every other method uses ImageLoader.getInstance() and
 * expects it to be initialised.
 */
package daldenex.android.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import daldenex.android.lib.utils.LibLogUtils2;

public class ImageLoaderUtils {

    public static enum FilePrefix {
        HTTP {
            @Override
            public String getPathPrefix() {
                return "";
            }
        },
        FILE {
            @Override
            public String getPathPrefix() {
                return "file:///";
            }
        },
        CONTENT {
            @Override
            public String getPathPrefix() {
                return "content://";
            }
        },
        ASSETS {
            @Override
            public String getPathPrefix() {
                return "assets://";
            }
        },
        DRAWABLE {
            @Override
            public String getPathPrefix() {
                return "drawable://";
            }
        },
        ;
        public abstract String getPathPrefix();
    }

    private ImageLoaderUtils() {
    }

    public static void initImageLoader(Context context) {
        // When the external cache directory is unavailable (null), falls back to a "cache" folder
        // under the app's internal files directory; mkdirs does nothing if the folder already
        // exists.
        File cacheDir = FileUtils.getExternalCacheDir(context);
        if (cacheDir == null) {
            cacheDir = new File(context.getFilesDir(), "cache");
        }
        cacheDir.mkdirs();
        ImageLoaderConfiguration.createDefault(context);
        // Worker threads run at NORM_PRIORITY - 2 (that is, 3), below normal priority. LIFO loads
        // the most recently requested image first. Bitmaps kept in the memory cache are limited to
        // 2048 by 2048 pixels.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                // 内存中不缓存同一图片的多种尺寸
                .denyCacheImageMultipleSizesInMemory()
                // 设置图片下载和显示的工作队列排序
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheExtraOptions(2048, 2048)
                .build();// 开始构建
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static void displayImage(FilePrefix prefix, String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(prefix.getPathPrefix() + uri, imageView);
    }

    public static void displayImage(FilePrefix prefix, String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(prefix.getPathPrefix() + uri, imageView, options);
    }

    public static void displayImage(FilePrefix prefix, String uri, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(prefix.getPathPrefix() + uri, imageView, listener);
    }

    /**
     * Unlike the other overloads, this one logs the raw uri and prefix at warning level before
     * handing off to the loader.
     */
    public static void displayImage(FilePrefix prefix, String uri, ImageView imageView,
            DisplayImageOptions options, ImageLoadingListener listener) {
        LibLogUtils2.w("daldenex/nfc", "---------displayImage uri=" + uri + ",prefix="
                + prefix + ",prefix.getPathPrefix()=" + prefix.getPathPrefix());
        ImageLoader.getInstance().displayImage(prefix.getPathPrefix() + uri, imageView, options, listener);
    }

    /**
     * Takes a complete URI with no FilePrefix, so the caller must include the scheme. Loading is
     * synchronous and blocks the calling thread, so keep it off the main thread.
     */
    public static Bitmap getBitmap(String uri) {
        return ImageLoader.getInstance().loadImageSync(uri);
    }
}
