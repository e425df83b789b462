// Stand-in for BGAPhotoPicker's image loader (BGAImage): loads a photo from a file path or an http(s) URL into an ImageView off the main thread; can be paused while a list flings.
package cn.bingoogolapple.photopicker.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Call from the main thread only. */
public class BGAImage {
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	/** The path each view should show last; an older load that finishes later is dropped. */
	private static final Map<ImageView, String> sRequests = new WeakHashMap<ImageView, String>();
	private static final List<Runnable> sWaiting = new ArrayList<Runnable>();
	private static boolean sPaused;

	private BGAImage() {
	}

	/**
	 * Clears the view, then shows the picture at path (a file path, file:// URI or http(s) URL)
	 * scaled down to about size pixels. Nothing is shown when it cannot be loaded.
	 */
	public static void display(final ImageView imageView, final String path, final int size) {
		imageView.setImageDrawable(null);
		sRequests.put(imageView, path);
		final Handler handler = new Handler(Looper.getMainLooper());
		Runnable task = new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, size);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (sRequests.get(imageView) != path) {
							return;
						}
						sRequests.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		};
		if (sPaused) {
			sWaiting.add(task);
		} else {
			sExecutor.execute(task);
		}
	}

	/** Loads asked for from now on wait until resume(). */
	public static void pause() {
		sPaused = true;
	}

	public static void resume() {
		sPaused = false;
		for (Runnable task : sWaiting) {
			sExecutor.execute(task);
		}
		sWaiting.clear();
	}

	private static Bitmap decode(String path, int size) {
		try {
			byte[] data = read(path);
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

	private static byte[] read(String path) throws Exception {
		InputStream in;
		HttpURLConnection connection = null;
		if (path.startsWith("http://") || path.startsWith("https://")) {
			connection = (HttpURLConnection) new URL(path).openConnection();
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
