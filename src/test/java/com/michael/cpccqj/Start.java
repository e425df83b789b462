// The start (README): runs the app in Robolectric against the stand-in server and shows the screen it lands on.
package com.michael.cpccqj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michael.cpccqj.activity.SplashActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Launches SplashActivity, lets its timer run, opens the screen it starts and prints that
 * screen's name and texts; the screenshot goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends ServerTestBase {

	/**
	 * The test prints instead of asserting. It passes whenever the splash starts some activity
	 * that can be built and drawn.
	 */
	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + System.getProperty("cpccqj.server"));
		Robolectric.buildActivity(SplashActivity.class).setup();
		// No settle here: the looper is advanced one second of simulated time so that the splash's
		// delayed start can run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// This is null if the splash started nothing within that second, and the next line then
		// throws NullPointerException.
		Intent next = nextStarted();
		// The class is resolved from the intent's component name, so whichever screen the splash
		// chose is built with the intent's own extras.
		Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		System.out.println("screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog over it: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		}
		// The size comes from the layout pass of setup(), bounded by the w360dp-h640dp qualifier.
		// A zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target must already exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start.png");
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field shows its hint in brackets. A field with neither text nor hint
			// becomes "[null]" and is dropped by the next check.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			if (!"[null]".equals(shown)) {
				System.out.println("  " + shown);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited in index order, so texts print in layout order, depth first.
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
