/*
 * Drives the launcher activity until it asks for the next screen, then starts that screen from the
 * captured intent and draws its whole window into a 720 by 1280 bitmap written as a PNG.
 */
package com.fenbelio.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.StartActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The README's start command: the launcher, its timer, then the main screen; prints it and saves a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends AppTest {
	@Test
	public void start() throws Exception {
		StartActivity splash = start(StartActivity.class);
		Intent next = null;
		// Waits up to 100 rounds of 50 ms, about five seconds of real time, for the launcher's
		// timer to fire, and stops as soon as an intent appears.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			settle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, next);
		View root = main.getWindow().getDecorView();
		// Measures and lays out the decor view by hand with exact sizes so that it has a size
		// before it is drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The relative path resolves against the working directory.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing: " + main.getClass().getSimpleName() + " with "
				+ main.getSupportFragmentManager().getFragments() + "; screenshot " + png.getAbsolutePath());
	}
}
