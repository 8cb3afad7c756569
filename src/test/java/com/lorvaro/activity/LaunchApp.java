package com.lorvaro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivia.communication.CommandParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start: plays the phone's part. It starts the backend replacement on this machine, points
 * the app at it, and launches the app as a launcher would, then prints the first screen's texts
 * and saves a picture of it as target/first-screen.png. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		BackendServer backend = BackendServer.start();
		CommandParam.BaseUrl.baseUrl = backend.url();
		CommandParam.BaseUrl.wxBaseUrl = backend.url();
		try {
			// Robolectric has created App from the manifest; the launcher asks for the MAIN activity.
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			Intent launch = pm.getLaunchIntentForPackage("com.lorvaro.activity");
			Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			System.out.println("Started " + cls.getName() + " against " + backend.url());
			printTexts(root);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved target/first-screen.png");
		} finally {
			backend.stop();
		}
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView tv = (TextView) view;
			System.out.println("  " + tv.getClass().getSimpleName() + ": " + tv.getText()
					+ (tv.getHint() != null ? " (" + tv.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
