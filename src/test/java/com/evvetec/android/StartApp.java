package com.evvetec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evvetec.android.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the host's part only. It starts the app from its launcher under Robolectric
 * against the server stand-in, follows the screens the app opens until the main screen shows, and
 * writes a PNG of each screen with its visible text. Not a test of the run: surefire skips it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		RuntimeEnvironment.getApplication().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		Activity screen = next();
		for (int i = 0; !(screen instanceof MainActivity) && i < 10; i++) {
			show(screen);
			// The intro pager waits for the user: go to its last page and tap its button.
			ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
			if (pager != null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				settle();
				pager.findViewById(R.id.getInBtnTv).performClick();
			}
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			screen = next();
		}
		settle();
		show(screen);
	}

	private static void show(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		clearAnimations(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + file.getAbsolutePath() + "\n" + text(root));
	}

	private static void clearAnimations(View v) {
		v.clearAnimation();
		if (v instanceof ViewGroup) {
			((ViewGroup) v).setLayoutAnimation(null);
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clearAnimations(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
