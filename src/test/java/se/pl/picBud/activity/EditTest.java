/*
 * Drives the picture editor under Robolectric. MainActivity's buttons open EditViewActivity, which
 * gets a picture from the camera, a picked file or an HTTP download, shows it scaled and starts
 * EditInteractive on it. The remaining tests open EditInteractive directly, through
 * EditViewActivity's static image. They check its tint, saturation, invert, rotate,
 * pressed-button, save and back behaviour. Background AsyncTasks run in place by default, or are
 * queued in a list when a test must observe the pending state.
 */
package se.pl.picBud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import se.pl.picBud.R;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

	@Before
	public void runTasksInPlace() {
		// AsyncTasks run on the calling thread, so background work ends inside the click that
		// starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Runs the main looper task by task for the given time. idleFor never returns here: the
	 * editor's animation listeners start a new animation whenever one ends.
	 */
	private static void idle(int millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + millis;
		// A zero next-task time means nothing is queued, and tasks due after the deadline stay
		// queued.
		while (!looper.getNextScheduledTaskTime().isZero()
				&& looper.getNextScheduledTaskTime().toMillis() <= end) {
			looper.runOneTask();
		}
	}

	private static Bitmap picture(int width, int height, int color) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		return picture;
	}

	private static void write(Bitmap picture, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Reads the bitmap on image_view_edit, the view id that both EditViewActivity and
	 * EditInteractive use.
	 */
	private static Bitmap shown(Activity activity) {
		ImageView view = activity.findViewById(R.id.image_view_edit);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Presses a start screen button and opens the EditViewActivity it asks for. */
	private static EditViewActivity fromStart(int buttonId) {
		// Each call builds a new MainActivity and passes its started intent on, so the editor sees
		// the chosen source extra.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(buttonId).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(EditViewActivity.class, intent).setup().get();
	}

	private static EditInteractive next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails the test unless the activity has just started EditInteractive.
		assertEquals(EditInteractive.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EditInteractive.class, intent).setup().get();
	}

	/** Opens the editor on a picture as EditViewActivity does once it has loaded one. */
	private static EditInteractive editor(Bitmap picture) {
		// The picture is handed over through a static setter on EditViewActivity, so it is set
		// before the editor is built.
		EditViewActivity.setFinalImgScaled(picture);
		return Robolectric.buildActivity(EditInteractive.class).setup().get();
	}

	@Test
	public void takePictureScalesTheCameraPictureTurnsItAndOpensTheEditor() throws IOException {
		// Registers a fake camera activity for ACTION_IMAGE_CAPTURE so the take-picture path finds
		// a handler. The fake provider goes under the media authority to answer the scanner call.
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
		IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capturing.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
		Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
		EditViewActivity edit = fromStart(R.id.takePicture);

		ShadowActivity.IntentForResult capture = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// EXTRA_OUTPUT names the file the camera should write, and the test writes that file
		// itself.
		File output = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(output.getName().matches("JPEG_.*\\.jpg"));
		assertEquals("Pictures", output.getParentFile().getName());
		// Stopping while the camera is open must leave the activity alive to receive the result.
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(edit);
		assertFalse(edit.isFinishing());
		write(picture(384, 256, Color.RED), output);
		shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK, null);

		Bitmap scaled = shown(edit);
		// 384 by 256 is shown at 96 by 64, a quarter of each side, and the view is turned 90
		// degrees.
		assertEquals(96, scaled.getWidth());
		assertEquals(64, scaled.getHeight());
		assertEquals(90f, edit.findViewById(R.id.image_view_edit).getRotation(), 0f);
		// The editor shows the very same bitmap object, not a copy.
		assertSame(scaled, shown(next(edit)));
		// Once the editor is started, a stop does finish the activity.
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(edit);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void choosePictureScalesThePickedFileAndACancelledPickSetsTheDefault() throws IOException {
		EditViewActivity edit = fromStart(R.id.choosePicture);
		ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
		// The picker is wrapped in a chooser, so the GET_CONTENT intent sits in EXTRA_INTENT.
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		write(picture(192, 128, Color.GREEN), file);
		shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Both the 384 wide and the 192 wide picture end at 96 wide, so the scale depends on the
		// input size.
		assertEquals(96, shown(next(edit)).getWidth());

		edit = fromStart(R.id.choosePicture);
		chooser = shadowOf(edit).getNextStartedActivityForResult();
		shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick shows EditViewActivity.defaultImg itself and still starts the editor
		// below.
		assertSame(EditViewActivity.defaultImg, shown(edit));
		assertEquals("Setting the default image", ShadowToast.getTextOfLatestToast());
		next(edit);
	}

	@Test
	public void randomPictureIsDownloadedAndShownInTheEditor() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture(40, 30, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, and the handler answers every path with the
		// same PNG.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		// Routes the download's plain HTTP requests, whatever host they name, to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			EditViewActivity edit = fromStart(R.id.getRandomPic);
			// Gives the main looper time to run what the download queued before the editor is
			// checked.
			idle(100);
			Bitmap downloaded = shown(next(edit));
			assertEquals(40, downloaded.getWidth());
			assertEquals(Color.BLUE, downloaded.getPixel(5, 5));
		} finally {
			// Cleared in finally so the proxy does not leak into later tests in the same JVM.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void barsTintTheImageInThePickedModeWhileTheToggleIsOn() {
		EditInteractive edit = editor(picture(96, 64, Color.GRAY));
		ImageView view = edit.findViewById(R.id.image_view_edit);
		Spinner modes = edit.findViewById(R.id.porterMode);
		// SCREEN is the spinner's initial mode, and index 2 gives the MULTIPLY mode checked below.
		assertEquals("SCREEN", modes.getSelectedItem());
		modes.setSelection(2);
		// Spinner selection callbacks arrive through the looper, so they must run before the bars
		// move.
		idle(100);
		((SeekBar) edit.findViewById(R.id.tweek)).setProgress(100);
		((SeekBar) edit.findViewById(R.id.brightness)).setProgress(50);
		((SeekBar) edit.findViewById(R.id.contrast)).setProgress(200);
		// The three bars become the filter colour's channels at full alpha: tweek 100 is red,
		// brightness 50 is green and contrast 200 is blue.
		assertEquals(new PorterDuffColorFilter(Color.argb(255, 100, 50, 200), PorterDuff.Mode.MULTIPLY),
				view.getColorFilter());

		// Toggling off removes the filter and disables the bars, and toggling on restores the same
		// filter from the kept values.
		edit.findViewById(R.id.onOff).performClick();
		assertEquals(null, view.getColorFilter());
		assertFalse(edit.findViewById(R.id.brightness).isEnabled());
		edit.findViewById(R.id.onOff).performClick();
		assertTrue(edit.findViewById(R.id.brightness).isEnabled());
		assertEquals(new PorterDuffColorFilter(Color.argb(255, 100, 50, 200), PorterDuff.Mode.MULTIPLY),
				view.getColorFilter());
	}

	private static void assertSaturation(float saturation, ImageView view) {
		ColorMatrix expected = new ColorMatrix();
		expected.setSaturation(saturation);
		ColorMatrix actual = new ColorMatrix();
		((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(actual);
		// Compares all 20 matrix entries within 1e-6.
		assertArrayEquals(expected.getArray(), actual.getArray(), 1e-6f);
	}

	@Test
	public void blackAndWhiteTogglesSaturationAndTheContrastBarSetsIt() {
		EditInteractive edit = editor(picture(96, 64, Color.GRAY));
		ImageView view = edit.findViewById(R.id.image_view_edit);
		edit.findViewById(R.id.buttonBW).performClick();
		assertSaturation(0, view);
		((SeekBar) edit.findViewById(R.id.contrast)).setProgress(40);
		assertSaturation(0.5f, view);
		edit.findViewById(R.id.buttonBW).performClick();
		assertSaturation(1, view);
	}

	@Test
	public void invertShowsAnInvertedCopyAndPressedAgainTheOriginal() {
		Bitmap original = picture(96, 64, 0xFF336699);
		EditInteractive edit = editor(original);
		List<Runnable> background = new ArrayList<>();
		// Queues background work instead of running it, so the test can see the button disabled
		// while the task is pending.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		edit.findViewById(R.id.invert).performClick();
		assertFalse(edit.findViewById(R.id.invert).isClickable());
		background.remove(0).run();
		idle(100);
		assertTrue(edit.findViewById(R.id.invert).isClickable());
		// Each colour channel becomes 255 minus itself: 0x33 to 0xCC, 0x66 to 0x99 and 0x99 to
		// 0x66, with alpha kept at 0xFF.
		assertEquals(0xFFCC9966, shown(edit).getPixel(10, 10));
		edit.findViewById(R.id.invert).performClick();
		// The second press shows the original bitmap object again, not a re-inverted copy.
		assertSame(original, shown(edit));
		assertEquals("Undo invert", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rotateTurnsTheImageAFurtherQuarterEachPress() {
		EditInteractive edit = editor(picture(96, 64, Color.GRAY));
		// rotate is static and can carry over from an earlier test, so the start is read rather
		// than assumed to be 0.
		float start = EditInteractive.rotate;
		for (int press = 1; press <= 2; press++) {
			edit.findViewById(R.id.Rotate).performClick();
			// A second of looper time lets the rotation animation end before the angle is read.
			idle(1000);
			assertEquals(start + 90 * press, edit.findViewById(R.id.image_view_edit).getRotation(), 0f);
		}
	}

	@Test
	public void lightColorAndFilterButtonsTogglePressedLookAndToast() {
		EditInteractive edit = editor(picture(96, 64, Color.GRAY));
		int[] ids = { R.id.buttonLight, R.id.buttonColor, R.id.buttonFilters };
		String[] toasts = { "Time to tweek the light!", "Time to tweek the colors!", "Time to choose a filter!" };
		for (int i = 0; i < ids.length; i++) {
			Button button = edit.findViewById(ids[i]);
			button.performClick();
			idle(1000);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// 0.6 alpha is the pressed look, and a second press brings back full alpha and white
			// text.
			assertEquals(0.6f, button.getAlpha(), 0.01f);
			button.performClick();
			idle(1000);
			assertEquals(1f, button.getAlpha(), 0.01f);
			assertEquals(Color.WHITE, button.getCurrentTextColor());
		}
	}

	@Test
	public void tappingTheImageToastsItsSizes() {
		EditInteractive edit = editor(picture(96, 64, Color.GRAY));
		edit.findViewById(R.id.image_view_edit).performClick();
		// Only the end of the toast is checked, and the sizes come from the 96 by 64 bitmap.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Image width:96 height:64"));
	}

	@Test
	public void saveWritesNumberedPngsAndOpensTheShowScreen() {
		EditInteractive edit = editor(picture(96, 64, Color.YELLOW));
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Each save takes the next number, 0 then 1, and the file exists only after the queued
		// task has run.
		for (int n = 0; n < 2; n++) {
			edit.findViewById(R.id.saveImage).performClick();
			assertFalse(new File(pictures, "PicBud/PicBudImage_" + n + ".png").exists());
			background.remove(0).run();
			idle(100);
			Intent show = shadowOf(edit).getNextStartedActivity();
			assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
			String path = show.getStringExtra("filePath");
			assertTrue(path.endsWith("Pictures/PicBud/PicBudImage_" + n + ".png"));
			Bitmap saved = BitmapFactory.decodeFile(path);
			assertEquals(Color.YELLOW, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		}
	}

	@Test
	public void backAsksFirstYesOpensTheStartAndNoAsksToSave() {
		EditInteractive edit = editor(picture(96, 64, Color.GRAY));
		edit.findViewById(R.id.back).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning!", shadowOf(dialog).getTitle());
		// No on the warning keeps the editor open and asks the user to save first.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertEquals("Please save your image first!", ShadowToast.getTextOfLatestToast());

		edit.onBackPressed();
		// Yes goes to the start screen and finishes the editor.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(MainActivity.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(edit.isFinishing());
	}
}
