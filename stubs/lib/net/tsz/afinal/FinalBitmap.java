// Stand-in for the afinal library's FinalBitmap: loads an image from a file path into an ImageView off the main thread.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static FinalBitmap instance;

	/** The address each view should show last; an older load that finishes later is dropped. Main thread only. */
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
	private final int screenSize;

	private FinalBitmap(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenSize = Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context);
		}
		return instance;
	}

	/**
	 * uri is a plain file path. The picture is scaled down to about the view's size (the screen
	 * size while the view has none). Nothing is shown when it cannot be loaded.
	 */
	public void display(final ImageView imageView, final String uri) {
		// Only a local file path is read and no bitmap is cached, whereas afinal's FinalBitmap
		// also fetches http addresses and keeps memory and disk caches of what it loaded.
		requests.put(imageView, uri);
		final int size = imageView.getWidth() > 0 && imageView.getHeight() > 0
				? Math.max(imageView.getWidth(), imageView.getHeight()) : screenSize;
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(uri, size);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (requests.get(imageView) != uri) {
							return;
						}
						requests.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String uri, int size) {
		try {
			byte[] data = FileUtils.readFileToByteArray(new File(uri));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			return null;
		}
	}
}
