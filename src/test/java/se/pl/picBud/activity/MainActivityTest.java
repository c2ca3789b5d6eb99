/*
 * Checks MainActivity's start screen. Each of its three buttons starts EditViewActivity with its
 * own source constant under IMAGE_SELECTION_STATUS_KEY. Back sends the user to the home screen.
 * The random picture button starts nothing when there is no network.
 */
package se.pl.picBud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.pl.picBud.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Intent click(MainActivity main, int buttonId) {
		main.findViewById(buttonId).performClick();
		// Returns null when the click started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void eachButtonOpensTheEditorWithItsSourceAndBackGoesHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Pairs each button id with the constant its intent must carry.
		int[][] buttons = { { R.id.takePicture, MainActivity.IMAGE_CAPTURE },
				{ R.id.choosePicture, MainActivity.IMAGE_FROM_GALLERY },
				{ R.id.getRandomPic, MainActivity.IMAGE_FROM_URI } };
		for (int[] button : buttons) {
			Intent intent = click(main, button[0]);
			assertEquals(EditViewActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(button[1], intent.getIntExtra(MainActivity.IMAGE_SELECTION_STATUS_KEY, 0));
		}
		// Back starts a MAIN intent in the HOME category.
		main.onBackPressed();
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void randomPictureWithoutNetworkOnlyToasts() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A null active network makes the random button toast and start nothing.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertNull(click(main, R.id.getRandomPic));
		assertEquals("No image found! Check your internet connection", ShadowToast.getTextOfLatestToast());
	}
}
