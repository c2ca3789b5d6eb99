/*
 * An Android screen for tinting, greying, inverting, rotating and saving one scaled image. It
 * takes the bitmap from EditViewActivity, shows it in an ImageView and turns the three seek bars
 * into one colour filter with a blend mode chosen from a spinner. Only one colour filter sits on
 * the view at a time, so the bars, the black-and-white toggle and the on/off toggle each replace
 * whatever the last one set. Most views and toggle flags are static fields, shared by every
 * instance in the process and reassigned in initialize(). Saving snapshots the view's drawing
 * cache and hands it to a background task.
 */
package se.pl.picBud.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.HashSet;
import java.util.Set;

import se.pl.picBud.R;
import se.pl.picBud.task.SaveImageAsyncTask;

public class EditInteractive extends Activity {

	/**
	 * Shared source bitmap, set in onCreate from EditViewActivity; DoInvert, saveImage and undoing
	 * the invert all read it.
	 */
	public static Bitmap finalImgScaled = null;
	/**
	 * Holds the output of the last DoInvert run; a second press of invert recycles it.
	 */
	public static Bitmap finalImgScaledInverted = null;
	/**
	 * Copied once, when the instance is built, from the static field before onCreate assigns it.
	 */
	public Bitmap finalImgScaledTemp = finalImgScaled;
	static Button invertButton;
	static Button rotateButton;
	static Button saveButton;
	static Button backButton;
	static ImageView imageView;
	static ImageView imageViewShadow;
	/**
	 * Running rotation target in degrees. It is static, so it keeps growing across presses and
	 * across instances of this screen.
	 */
	static float rotate = 0;
	static SeekBar red;
	static SeekBar brightness;
	static SeekBar contrast;
	public static ProgressBar loadingProgressBar;
	static ToggleButton onOffB;
	static LightingColorFilter lightingColorFilter;
	static LightingColorFilter colorColorFilter;
	static PorterDuffColorFilter porterDuffColorFilter;
	static Button filterButton;
	static Button lightButton;
	static Button bwButton;
	static Button colorButton;
	public static Bitmap finalprocessedImage;
	SharedPreferences preferences;
	ViewPropertyAnimator animate;
	ViewPropertyAnimator animate2;
	int brightnessV;
	int contrastV;
	boolean inverted = false;
	static PorterDuff.Mode choosenPorterMode;

	static String[] porterModeOptName;
	/**
	 * Every PorterDuff.Mode the platform defines; prepareOptModeName picks five names out of it
	 * and getChoosenPorterMode searches it.
	 */
	static PorterDuff.Mode[] porterModeOpt = PorterDuff.Mode.values();
	static Spinner porterModeSpinner;
	/**
	 * Static toggle flags for the tool buttons; they outlive this activity instance for as long as
	 * the process lives.
	 */
	static Boolean pressedLight = false;
	static Boolean pressedColor = false;
	static Boolean pressedFilter = false;
	static Boolean pressedBw = false;
	static Boolean pressedInvert = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_view);
		Toast.makeText(this, "Edit Interctive", Toast.LENGTH_SHORT).show();
		// initialize() must run first: it finds the views that the next line uses, and it builds
		// the first filter from the spinner and the bars.
		initialize();
		finalImgScaled = EditViewActivity.getFinalImgScaled();
		imageView.setImageBitmap(finalImgScaled);

	}

	public void initialize() {
		imageView = (ImageView) findViewById(R.id.image_view_edit);
		imageViewShadow = (ImageView) findViewById(R.id.ImageViewShadow);
		red = (SeekBar) findViewById(R.id.tweek);
		red.setOnSeekBarChangeListener(redListener);
		brightness = (SeekBar) findViewById(R.id.brightness);
		brightness.setOnSeekBarChangeListener(brightnessListner);
		contrast = (SeekBar) findViewById(R.id.contrast);
		contrast.setOnSeekBarChangeListener(contrastListner);
		onOffB = (ToggleButton) findViewById(R.id.onOff);
		saveButton = (Button) findViewById(R.id.saveImage);
		backButton = (Button) findViewById(R.id.back);
		rotateButton = (Button) findViewById(R.id.Rotate);
		invertButton = (Button) findViewById(R.id.invert);
		filterButton = (Button) findViewById(R.id.buttonFilters);
		lightButton = (Button) findViewById(R.id.buttonLight);
		bwButton = (Button) findViewById(R.id.buttonBW);
		colorButton = (Button) findViewById(R.id.buttonColor);

		loadingProgressBar = (ProgressBar) findViewById(R.id.LoadingProgressBar);
		porterModeSpinner = (Spinner) findViewById(R.id.porterMode);
		loadingProgressBar.setVisibility(View.INVISIBLE);
		red.setAlpha((float) 0.8);
		brightness.setAlpha((float) 0.8);
		contrast.setAlpha((float) 0.8);
		onOffB.setTextOn("On");
		onOffB.setTextOff("Off");
		saveButton.getBackground().setColorFilter(
				getResources().getColor(R.color.saveButtonLightGreen),
				PorterDuff.Mode.MULTIPLY);
		backButton.getBackground().setColorFilter(
				getResources().getColor(R.color.backButtonLightRed),
				PorterDuff.Mode.MULTIPLY);
		rotateButton.getBackground().setColorFilter(
				getResources().getColor(R.color.rotateButtonLightBlue),
				PorterDuff.Mode.MULTIPLY);

		prepareOptModeName();
		ArrayAdapter<String> porterModeArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, porterModeOptName);
		porterModeArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		porterModeSpinner.setAdapter(porterModeArrayAdapter);
		// Index 4 is SCREEN because prepareOptModeName writes that name into slot 4. Selecting it
		// before addColorFiter runs means getSelectedItem() is not null there.
		porterModeSpinner.setSelection(4); // Sets the default mode to SCREEN
		porterModeSpinner.setOnItemSelectedListener(onModeItemSelectedListener);
		addColorFiter();

	}

	/**
	 * Fills a five-slot array in a fixed order: DARKEN, LIGHTEN, MULTIPLY, OVERLAY, SCREEN. The
	 * order comes from the slot indices, not from the enum order. The set makes sure each name is
	 * written at most once.
	 */
	private void prepareOptModeName() {
		porterModeOptName = new String[5];
		Set<String> testDuplicate = new HashSet<String>();
		for (int i = 0; i < porterModeOpt.length; i++) {
			if (porterModeOpt[i].hashCode() == PorterDuff.Mode.DARKEN
					.hashCode()) {
				if (testDuplicate.add(porterModeOpt[i].toString())) {

					porterModeOptName[0] = porterModeOpt[i].toString();
				}

			}
			if (porterModeOpt[i].hashCode() == PorterDuff.Mode.LIGHTEN
					.hashCode()) {
				if (testDuplicate.add(porterModeOpt[i].toString())) {

					porterModeOptName[1] = porterModeOpt[i].toString();
				}

			}
			if (porterModeOpt[i].hashCode() == PorterDuff.Mode.MULTIPLY
					.hashCode()) {
				if (testDuplicate.add(porterModeOpt[i].toString())) {

					porterModeOptName[2] = porterModeOpt[i].toString();
				}

			}
			if (porterModeOpt[i].hashCode() == PorterDuff.Mode.OVERLAY
					.hashCode()) {
				if (testDuplicate.add(porterModeOpt[i].toString())) {

					porterModeOptName[3] = porterModeOpt[i].toString();
				}

			}
			if (porterModeOpt[i].hashCode() == PorterDuff.Mode.SCREEN
					.hashCode()) {
				if (testDuplicate.add(porterModeOpt[i].toString())) {

					porterModeOptName[4] = porterModeOpt[i].toString();
				}

			}

		}

	}

	/**
	 * Each spinner pick rebuilds the filter with the newly chosen blend mode.
	 */
	AdapterView.OnItemSelectedListener onModeItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			addColorFiter();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Packs the three bars into one opaque source colour: red bar to the red channel, brightness
	 * bar to green, contrast bar to blue. It then blends that colour over the image with the
	 * spinner's mode. For example, bars at 100, 50 and 200 give 0xFF6432C8. It also animates the
	 * black-and-white button back to its unpressed look.
	 */
	public void addColorFiter() {
		pressButtonAnimation(bwButton, false);
		int red = EditInteractive.red.getProgress();
		int brightness = EditInteractive.brightness.getProgress();
		int contrast = EditInteractive.contrast.getProgress();
		int srcColor = Color.argb(255, red, brightness, contrast);

		porterDuffColorFilter = new PorterDuffColorFilter(srcColor,
				getChoosenPorterMode());
		imageView.setColorFilter(porterDuffColorFilter);
	}

	/**
	 * Walks every mode and returns the first whose name() is == to the spinner's text, logging it.
	 * It returns null when no mode passes that test, and the result goes straight into the
	 * PorterDuffColorFilter.
	 */
	public PorterDuff.Mode getChoosenPorterMode() {
		PorterDuff.Mode opt = null;
		String selectItem = porterModeSpinner.getSelectedItem().toString();

		for (int i = 0; i < porterModeOpt.length; i++) {

			if (porterModeOpt[i].name() == selectItem) {
				Log.d("getchoosenPorterMode ", ""+selectItem);
				opt = porterModeOpt[i];
				break;
			}
		}

		return opt;
	}

	/**
	 * Moving this bar rebuilds the filter only while the on/off toggle is checked. Touch start and
	 * stop brighten the bar and dim it to 0.7.
	 */
	SeekBar.OnSeekBarChangeListener redListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (onOffB.isChecked()) {
				addColorFiter();
			}
			Log.d("Moving seek bar", "Tweek");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			red.setAlpha(1);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			red.setAlpha((float) 0.7);
		}
	};

	SeekBar.OnSeekBarChangeListener brightnessListner = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			if (onOffB.isChecked()) {
				addColorFiter();
			}
			Log.d("Moving seek bar", "brightnessListner");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			brightness.setAlpha(1);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			brightness.setAlpha((float) 0.7);
		}
	};

	/**
	 * First rebuilds the tint when the toggle is on. Then, if black-and-white is active, replaces
	 * it with a saturation filter, so saturation wins while both apply.
	 */
	SeekBar.OnSeekBarChangeListener contrastListner = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int value,
				boolean fromUser) {
			Log.d("Moving seek bar", "contrastListner");
			if (onOffB.isChecked()) {
				addColorFiter();
			}
			if (pressedBw) {
				setSaturation(value);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			contrast.setAlpha(1);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			contrast.setAlpha((float) 0.7);
		}
	};

	/**
	 * Maps the bar to a saturation factor by dividing by 80. A value of 0 gives grey, 80 gives 1.0
	 * (the original colours) and 160 gives 2.0 (boosted). The result replaces any tint on the
	 * view.
	 */
	public void setSaturation(int sat) {
		float satReduced = (sat / 80f);
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(satReduced);
		ColorMatrixColorFilter c = new ColorMatrixColorFilter(m);
		imageView.setColorFilter(c);
	}

	public void addBrightnessFiter() {
		
	}

	/**
	 * Reserves the next file number, then copies the view's drawing cache into a new bitmap, so
	 * the saved image is what the view draws, filter included. The copy is written under the name
	 * PicBudImage_<n>.png.
	 */
	public void saveImage(View view) {
		loadingProgressBar.setVisibility(View.VISIBLE);
		int nextImageNumber = getNextImageNumber();

		imageView.setMaxWidth(finalImgScaled.getWidth());
		imageView.setMaxHeight(finalImgScaled.getHeight());

		imageView.setDrawingCacheEnabled(true);
		imageView.buildDrawingCache();

		imageView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		finalprocessedImage = Bitmap.createBitmap(imageView
				.getDrawingCache(false));

		SaveImageAsyncTask saveImageTask = new SaveImageAsyncTask(imageView,
				finalprocessedImage, "PicBudImage_" + nextImageNumber + ".png") {

			@Override
			protected void onPostExecute(String filePath) {
				imageView.destroyDrawingCache();

				Intent intent = new Intent(EditInteractive.this,
						ShowImageActivity.class);
				intent.putExtra("filePath", filePath);

				startActivity(intent);

				loadingProgressBar.setVisibility(View.INVISIBLE);
			}
		};

		saveImageTask.execute(imageView);
	}

	/**
	 * Turning off clears the filter, greys out the bars and locks them. The -1 step fires the red
	 * listener, but it does nothing because the toggle is already unchecked.
	 */
	public void onOff(View view) {
		if (onOffB.isChecked() == false) {
			imageView.setColorFilter(null);
			int tweekint = red.getProgress();
			red.setProgress(tweekint - 1);
			red.setAlpha((float) 0.3);
			brightness.setAlpha((float) 0.3);
			contrast.setAlpha((float) 0.3);
			red.setEnabled(false);
			brightness.setEnabled(false);
			contrast.setEnabled(false);
		}

		// Turning on sets lightingColorFilter, then nudges the red bar by +1. That fires
		// redListener, which with the toggle checked rebuilds the tint over it. If the bar is
		// already at its maximum, the value does not change and no callback fires.
		if (onOffB.isChecked() == true) {

			imageView.setColorFilter(lightingColorFilter);
			int tweekint = red.getProgress();
			red.setProgress(tweekint + 1);
			red.setAlpha(1);
			brightness.setAlpha(1);
			contrast.setAlpha(1);
			red.setEnabled(true);
			brightness.setEnabled(true);
			contrast.setEnabled(true);
		}
	}

	/**
	 * Adds 90 to the absolute target, so each press turns a further 90 degrees from wherever the
	 * last press left it: 90, 180, 270, 360 and on.
	 */
	public void rotate(View view) {
		rotate = rotate + 90;
		final ViewPropertyAnimator animateImageView = imageView.animate();

		if (imageView != null) {

			// Dims the image to 0.8 over the 400 ms turn; the listener puts alpha back to 1 on end
			// or cancel.
			animateImageView.setDuration(400);
			animateImageView.alpha((float) 0.8);
			animateImageView.rotation(rotate);
			animateImageView.setStartDelay(0);
			animateImageView.start();
			animateImageView.setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
					animateImageView.alpha(1);
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					animateImageView.alpha(1);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
					animateImageView.alpha(1);
				}
			});
		}
	}

	/**
	 * Toggles only the button's pressed look and its flag; nothing here changes the image.
	 */
	public void doLight(View view) {
		if (pressedLight == false) {
			pressButtonAnimation(lightButton, true);

			pressedLight = true;
		} else {
			pressButtonAnimation(lightButton, false);

			pressedLight = false;
		}
		Toast.makeText(this, "Time to tweek the light!", Toast.LENGTH_SHORT)
				.show();
	}

	public void doColor(View view) {

		if (pressedColor == false) {
			pressButtonAnimation(colorButton, true);
			pressedColor = true;
		} else {
			pressButtonAnimation(colorButton, false);
			pressedColor = false;
		}
		Toast.makeText(this, "Time to tweek the colors!", Toast.LENGTH_SHORT)
				.show();

	}

	// Inverts into a separate bitmap in the background, or restores the original
	public void invert(View view)
	{
		// First press: marks the button pressed and makes it unclickable until DoInvert's
		// onPostExecute. This stops a second press from starting another background run.
		if (pressedInvert == false) {
			pressButtonAnimation(invertButton, true);
			pressedInvert = true;
			invertButton.setClickable(false);
			loadingProgressBar.setVisibility(View.VISIBLE);
			Toast.makeText(this, "Inverting the image. Please wait...",
					Toast.LENGTH_LONG).show();

			DoInvert doInvert = new DoInvert();
			doInvert.execute(inverted);

		}
		else if(pressedInvert == true) {
			pressButtonAnimation(invertButton, false);
			pressedInvert = false;
			imageView.setImageBitmap(finalImgScaled);
			finalImgScaledInverted.recycle();
			inverted = false;
			Toast.makeText(this, "Undo invert", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Saturation 0 gives a greyscale matrix. Saturation 1 gives the identity matrix, which shows
	 * the plain colours and also removes any tint set earlier.
	 */
	public void doBW(View view) {

		ColorMatrix m = new ColorMatrix();
		if (pressedBw == false) {
			pressButtonAnimation(bwButton, true);
			m.setSaturation(0);
			ColorMatrixColorFilter c = new ColorMatrixColorFilter(m);
			imageView.setColorFilter(c);
			pressedBw = true;
		} else {
			pressButtonAnimation(bwButton, false);
			m.setSaturation(1);
			ColorMatrixColorFilter c = new ColorMatrixColorFilter(m);
			imageView.setColorFilter(c);
			pressedBw = false;
		}

	}

	public void doFilter(View view) {

		if (pressedFilter == false) {
			pressButtonAnimation(filterButton, true);
			pressedFilter = true;
		} else {
			pressButtonAnimation(filterButton, false);
			pressedFilter = false;
		}
		Toast.makeText(this, "Time to choose a filter!", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Pressed means green text, faded to 0.6 and shrunk to 80 % over 500 ms; unpressed returns to
	 * white, full opacity and full size. Each call retargets the view's shared animator.
	 */
	public void pressButtonAnimation(Button button, Boolean pressed) {
		if (pressed) {
			button.setTextColor(getResources().getColor(
					android.R.color.holo_green_light));
			ViewPropertyAnimator animateButton = button.animate();
			animateButton.setStartDelay(0);
			animateButton.setDuration(500);
			animateButton.alpha((float) 0.6);
			animateButton.scaleX((float) 0.8);
			animateButton.scaleY((float) 0.8);
			animateButton.start();
		}
		if (!pressed) {
			button.setTextColor(getResources().getColor(
					android.R.color.white));
			ViewPropertyAnimator animateButton = button.animate();
			animateButton.setStartDelay(0);
			animateButton.setDuration(500);
			animateButton.alpha((float) 1);
			animateButton.scaleX((float) 1);
			animateButton.scaleY((float) 1);
			animateButton.start();
		}
	}

	/**
	 * Shows the view's size next to the bitmap's size in a toast. It does nothing until both
	 * exist.
	 */
	public void imageViewEdit(View view) {
		if (finalImgScaled != null && imageView != null) {
			int viewWidth = imageView.getWidth();
			int viewHeight = imageView.getHeight();

			int imageWidth = finalImgScaled.getWidth();
			int imageHeight = finalImgScaled.getHeight();

			Toast.makeText(this, "width:" + viewWidth + " height:" + viewHeight
					+ "Image width:" + imageWidth + " height:" + imageHeight,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks before leaving. Yes finishes this screen and opens MainActivity. No runs the save hint
	 * animation instead.
	 */
	public void back(View view) {
		final Intent intent = new Intent(EditInteractive.this,
				MainActivity.class);
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setTitle("Warning!")
				.setMessage(
						"Are you sure you want to return without saving your picure...?")
				.setIcon(R.drawable.pic_bud_logo_alt)
				.setPositiveButton(android.R.string.yes,

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int answer) {

						EditInteractive.this.finish();
						startActivity(intent);
					}
				}).setNegativeButton(android.R.string.no,

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int answer) {

						showToastSave();
					}
				});
		alert.show();

	}

	/**
	 * After a 1.5 s delay, grows the save button threefold, shifts it 100 px left and down and
	 * tilts it 30° over 300 ms. When that ends, animate2 brings it back to its normal place.
	 */
	public void showToastSave() {
		Toast.makeText(this, "Please save your image first!", Toast.LENGTH_LONG)
				.show();

		animate = null;
		animate2 = null;
		animate = saveButton.animate();
		animate2 = saveButton.animate();
		animate.setStartDelay(1500);
		animate.setDuration(300);
		animate.scaleX(3);
		animate.scaleY(3);
		animate.translationX(-100);
		animate.translationY(100);
		animate.alpha(1);
		animate.rotation(30);
		animate.start();
		animate.setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				animate2.setStartDelay(200);
				animate2.setDuration(800);
				animate2.scaleX(1);
				animate2.scaleY(1);
				animate2.translationX(0);
				animate2.translationY(0);
				animate2.rotation(0);
				animate2.start();
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationStart(Animator arg0) {

			}
		});

	}

	/**
	 * Stores one more than the number just handed out, so the next save gets a new name.
	 */
	private void setNewImageNumber(int newNextInt) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("imageNumber", newNextInt + 1);
		editor.commit();
	}

	/**
	 * Reads the counter from this activity's private preferences, defaulting to 0. It also assigns
	 * the preferences field that setNewImageNumber needs, so this must run first. For example, the
	 * first call returns 0 and stores 1.
	 */
	public int getNextImageNumber() {

		preferences = getPreferences(MODE_PRIVATE);
		int defaultValue = 0;
		int newNextInt = preferences.getInt("imageNumber", defaultValue);

		setNewImageNumber(newNextInt);

		return newNextInt;
	}

	@Override
	public void onBackPressed() {
		// Sends the system back key through the same confirmation dialog as the back button.
		back(imageView);
	}

	/**
	 * Builds a colour-inverted copy of the source bitmap off the UI thread and shows it when done.
	 * Its Boolean parameter is not read.
	 */
	private class DoInvert extends AsyncTask<Boolean, Void, Boolean> {
		/**
		 * Snapshot of the shared source taken when the task is created, so it reads one fixed
		 * bitmap for the whole run.
		 */
		Bitmap finalImgScaled = EditInteractive.finalImgScaled;

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			imageView.setImageBitmap(finalImgScaledInverted);
			loadingProgressBar.setVisibility(View.INVISIBLE);
			invertButton.setClickable(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// On cancel, puts the original bitmap back in the view.
			imageView.setImageBitmap(finalImgScaled);
			invertButton.setActivated(true);
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// With no source bitmap, no inverted copy is made; the method still returns true.
			if (finalImgScaled != null) {
				finalImgScaledInverted = Bitmap.createBitmap(finalImgScaled.getWidth(),
						finalImgScaled.getHeight(), finalImgScaled.getConfig());
				// color information
				int A, R, G, B;
				int pixelColor;
				// image size
				int height = finalImgScaled.getHeight();
				int width = finalImgScaled.getWidth();
				// scan through all pixels
				for (int y = 0; y < height; ++y) {
					for (int x = 0; x < width; ++x) {

						// get pixel color
						pixelColor = finalImgScaled.getPixel(x, y);
						// Keeps alpha and flips each colour channel as 255 minus its value. For
						// example, (255, 200, 30, 0) becomes (255, 55, 225, 255).
						A = Color.alpha(pixelColor);
						R = 255 - Color.red(pixelColor);
						G = 255 - Color.green(pixelColor);
						B = 255 - Color.blue(pixelColor);
						// set new pixel color to output bitmap
						finalImgScaledInverted.setPixel(x, y,
								Color.argb(A, R, G, B));
					}
				}
			}
			return true;
		}

	}

}
