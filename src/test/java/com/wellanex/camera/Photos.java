package com.wellanex.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The host's side for the tests: mounted storage, tasks run at once, and image files. */
final class Photos {

	/** Storage mounted, and every AsyncTask's background work run on a worker thread of its own and waited for. */
	static void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			Thread worker = new Thread(work);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Fails if a thread that the owner class started is still running five seconds on. */
	static void assertThreadsEnd(Class<?> owner) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith(owner.getName() + "$")) {
				thread.join(5000);
				assertFalse(thread.getName(), thread.isAlive());
			}
	}

	static File temp(int index) {
		return new File(Environment.getExternalStorageDirectory(), "SplitCamera/TempSplitPhotos/Story0" + index + ".png");
	}

	/** An image of the given size, its left half one colour and its right half another. */
	static Bitmap halves(int width, int height, int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(right);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width / 2; x++) bitmap.setPixel(x, y, left);
		return bitmap;
	}

	static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}

	static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/** Temp photos 0 to count-1 as the capture screen leaves them, each one solid colour. */
	static void story(int count, int width, int height, int color) throws IOException {
		for (int i = 0; i < count; i++) write(temp(i), encode(halves(width, height, color, color), Bitmap.CompressFormat.PNG));
	}

	/** Lays the screen out and fails unless each view is shown with a size inside the window: wholly, or from top to bottom. */
	static void assertOnScreen(Activity activity, boolean wholly, int... ids) {
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		for (int id : ids) {
			View view = activity.findViewById(id);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			String name = activity.getResources().getResourceEntryName(id);
			assertTrue(name, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
			assertTrue(name, at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight());
			assertTrue(name, !wholly || at[0] >= 0 && at[0] + view.getWidth() <= window.getWidth());
		}
	}
}
