/*
 * Checks ShowImageActivity, the screen opened after a save. It shows the file named by the
 * filePath extra, and its GPS button toasts and opens a map for the last known fix. Sharing sends
 * the saved file, and the other buttons toast or move to contacts and the start screen. A custom
 * LocationManager shadow lets the screen add its GpsStatus listener on the test SDK. Each test
 * first writes a fresh PNG to the app's files directory.
 */
package se.pl.picBud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import se.pl.picBud.R;

/**
 * Every test here uses the location manager shadow below in place of Robolectric's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShowImageActivityTest.DeviceLocationManager.class)
public class ShowImageActivityTest {

	/**
	 * Robolectric refuses GpsStatus listeners above API 30 whatever the target; a device takes them
	 * from an app that targets 19, as this one does.
	 */
	@Implements(LocationManager.class)
	public static class DeviceLocationManager extends ShadowLocationManager {
		@Implementation
		@Override
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			// Accepts the listener without keeping it, so GPS status callbacks never arrive in
			// these tests.
			return true;
		}

		@Implementation
		@Override
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	/** Opens the screen as EditInteractive does after saving a picture of the given colour. */
	private static ShowImageActivity showSaved(int color) throws IOException {
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		// The file is named like the editor's save output, and the screen gets its path only
		// through the filePath extra.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PicBudImage_0.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
				.putExtra("filePath", file.getAbsolutePath());
		return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
	}

	private static Intent click(ShowImageActivity show, int id) {
		show.findViewById(id).performClick();
		return shadowOf(show).getNextStartedActivity();
	}

	@Test
	public void showsTheSavedPicture() throws IOException {
		ShowImageActivity show = showSaved(Color.MAGENTA);
		ImageView view = show.findViewById(R.id.finalImageView);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		// 20, 15 is the centre of the 40 by 30 picture.
		assertEquals(Color.MAGENTA, shown.getPixel(20, 15));
	}

	@Test
	public void gpsShowsTheFixAndOpensTheMapOrToastsWithoutOne() throws IOException {
		// Fine location is granted before the screen starts, since the listener count below
		// expects updates to be requested.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShowImageActivity show = showSaved(Color.GRAY);
		// Without a last known GPS fix, the button starts nothing and only toasts.
		assertEquals(null, click(show, R.id.gpsButton));
		assertEquals("Location is not available, Turn on the GPS.", ShadowToast.getTextOfLatestToast());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(59.33);
		fix.setLongitude(18.07);
		ShadowLocationManager gps = shadowOf((LocationManager) show.getSystemService(Context.LOCATION_SERVICE));
		// With a fix, the toast shows longitude then latitude. The started intent views a geo URI
		// that queries those coordinates with a label.
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Intent map = click(show, R.id.gpsButton);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Longitude: 18.07\nLatitude: 59.33"));
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=59.33,18.07(Your current location)", map.getData().toString());
		// The screen keeps exactly one location listener while alive and removes it on destroy.
		assertEquals(1, gps.getLocationUpdateListeners().size());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(show);
		assertEquals(0, gps.getLocationUpdateListeners().size());
	}

	@Test
	public void shareSendsTheSavedFileAlsoAfterComingBackFromContacts() throws IOException {
		ShowImageActivity show = showSaved(Color.GRAY);
		String path = show.getIntent().getStringExtra("filePath");
		// Built with no intent extras, as when coming back from contacts. Sharing must still send
		// the file the first screen was given.
		ShowImageActivity back = Robolectric.buildActivity(ShowImageActivity.class).setup().get();
		for (ShowImageActivity screen : new ShowImageActivity[] { show, back }) {
			Intent chooser = click(screen, R.id.toDropBox);
			// Sharing starts a chooser wrapping an image/jpeg ACTION_SEND whose stream is the
			// saved file's Uri.
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void socialButtonsToastContactsOpensTheListAndBackTheStart() throws IOException {
		ShowImageActivity show = showSaved(Color.GRAY);
		int[] ids = { R.id.toFacebook, R.id.toTwitter, R.id.toGoogleMaps };
		// Facebook and Twitter toast Not activated, and only the toasts are checked for these
		// three buttons.
		String[] toasts = { "Not activated", "Not activated", "Redirecting to GoogleMaps" };
		for (int i = 0; i < ids.length; i++) {
			show.findViewById(ids[i]).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(ContactsActivity.class.getName(), click(show, R.id.contacts).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), click(show, R.id.back).getComponent().getClassName());
		// The Back button starts MainActivity and finishes the screen, and the back key, tried on
		// a new screen, also finishes it.
		assertTrue(show.isFinishing());

		show = showSaved(Color.GRAY);
		show.onBackPressed();
		assertTrue(show.isFinishing());
	}
}
