/*
 * Draws MainActivity's decor view, after full setup, into an ARGB_8888 bitmap of the window's size
 * and writes it as a PNG. With no assertions, the test fails only if a step throws.
 */
package se.pl.picBud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import se.pl.picBud.activity.MainActivity;

/**
 * The start, as the host runs it: MainActivity through create, start, resume and visible, its
 * screen saved as target/start-screen.png. Run with mvn test -Dtest=StartScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void start() throws Exception {
		View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow()
				.getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder there must exist or
		// the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
