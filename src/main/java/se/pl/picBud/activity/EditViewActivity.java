package se.pl.picBud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import se.pl.picBud.R;
import se.pl.picBud.domain.ImgUrlLib;

/**
 * Image state lives in static fields, so it outlives this instance, which finishes itself when it
 * stops while no camera or gallery result is awaited; finalImgScaled is public and has accessors
 * so the downloaded image can be set from the task below.
 */
public class EditViewActivity extends Activity {

	static ImageView imageView;
	static Uri imageCaptureUri = null;
	static Uri imageSelectedUri = null;
	static Bitmap defaultImg = null;
	static Bitmap finalImg = null;
	public static Bitmap finalImgScaled = null;
	static Bitmap finalImgScaledEdited = null;
	static Intent captureImg = null;
	static Intent chooseImg = null;

	static int picIndex = 0;
	static String selectedPicture = "selectedPicture";

	static float rotate = 0;
	static String currentCapturedImgPath = null;

	File imageFile = null;
	boolean loadImageSucceed = false;
	boolean waitingForResult = false;
	static boolean checked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_view);
		initialize();
		handleAndCaptureImages();
	}

	private void toEditInteractive() {
		Intent intent = new Intent(this, EditInteractive.class);
		intent.putExtra("currentCapturedImgPath", currentCapturedImgPath);
		startActivity(intent);
	}

	// Initialize the default image and the image view object
	public void initialize() {
		// Initializing the default picture
		InputStream is = this.getResources().openRawResource(R.drawable.max);
		defaultImg = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Intializing the image view
		imageView = (ImageView) findViewById(R.id.image_view_edit);
	}

	public void handleAndCaptureImages() {

		// Get the extra to determine which activity to start
		Intent intent = getIntent();
		int imageStatusSignal = intent.getIntExtra(
				MainActivity.IMAGE_SELECTION_STATUS_KEY, 0);

		// Captures an image from the camera if extra equals 1
		captureImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture only starts if some installed app handles ACTION_IMAGE_CAPTURE; otherwise
		// nothing is launched and no result ever arrives.
		if (imageStatusSignal == MainActivity.IMAGE_CAPTURE
				&& captureImg.resolveActivity(getPackageManager()) != null) {
			Uri photoURI = null;
			try {
				imageFile = createImageFile();
				photoURI = Uri.fromFile(imageFile);
				// With EXTRA_OUTPUT the camera writes the full-size picture into imageFile, so
				// onActivityResult reads the file rather than the returned Intent.
				captureImg.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				waitingForResult = true;
				startActivityForResult(captureImg,
						MainActivity.IMAGE_CAPTURE);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Create image file",
						"An IOException was thrown. Could not create an image");
			}
		}

		// Chooses an image from the SD card if extra equals 2
		if (imageStatusSignal == MainActivity.IMAGE_FROM_GALLERY) {
			chooseImg = new Intent();
			chooseImg.setType("image/*");
			chooseImg.setAction(Intent.ACTION_GET_CONTENT);
			waitingForResult = true;
			startActivityForResult(
					Intent.createChooser(chooseImg, selectedPicture),
					MainActivity.IMAGE_FROM_GALLERY);
		} else if (imageStatusSignal == MainActivity.IMAGE_FROM_URI) {
			ImgUrlLib imgUrl = new ImgUrlLib();
			String uri = imgUrl.getRandomUrl();
			new DownloadImageTask().execute(uri);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		File image = null;
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile puts random digits between prefix and suffix, giving
		// "JPEG_<timestamp>_<digits>.jpg", so two captures in the same second still get distinct
		// files.
		image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		// Kept with a "file:" prefix because it is handed on to EditInteractive in that form.
		currentCapturedImgPath = "file:" + image.getAbsolutePath();
		return image;
	}

	// Handles the result from the camera or the gallery according to the
	// corresponding request codes
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		waitingForResult = false;

		// Gets the image from the camera and scales it down to fit the view
		if (requestCode == MainActivity.IMAGE_CAPTURE
				&& resultCode == Activity.RESULT_OK) {
			try {
				// imageFile is set only in handleAndCaptureImages of this instance; if it is null,
				// the NullPointerException is caught below and turned into a toast.
				finalImg = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				finalImgScaled = scaleDownImageToView(
						imageFile.getAbsolutePath(), imageView);

				loadImageSucceed = true;

				String imageHirez = String.valueOf(finalImg.getWidth());
				String imageHirez2 = String.valueOf(finalImg.getHeight());
				Log.d("imageHirez", imageHirez2 + " " + imageHirez);

				String imageLorez = String.valueOf(finalImgScaled.getWidth());
				String imageLorez2 = String.valueOf(finalImgScaled.getHeight());
				Log.d("imageLorez", imageLorez2 + " " + imageLorez);

				if (loadImageSucceed && finalImgScaled != null) {
					// The view is turned a fixed 90 degrees; the bitmap itself is not rotated and
					// the EXIF orientation is not consulted.
					rotate = 90;
					imageView.setRotation(rotate);
					imageView.setImageBitmap(finalImgScaled);
				} else {
					imageView.setImageBitmap(defaultImg);
					Toast.makeText(this, "Setting the default image",
							Toast.LENGTH_SHORT).show();
				}
			} catch (RuntimeException e) {
				Toast.makeText(this, "Error. No picture could be loaded!",
						Toast.LENGTH_SHORT).show();
			}
		}

		// Gets the image from the SD card and scales it down to fit the view
		if (requestCode == MainActivity.IMAGE_FROM_GALLERY
				&& resultCode == Activity.RESULT_OK) {
			String path;
			imageSelectedUri = data.getData();
			// The DATA column gives a filesystem path; when the provider returns no cursor, the
			// URI's own path is used instead.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(imageSelectedUri,
					filePathColumn, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				path = cursor.getString(columnIndex);
				cursor.close();

			} else {
				path = imageSelectedUri.getPath().toString();
			}

			finalImgScaled = scaleDownImageToView(path, imageView);
			rotate = getOrientation(path);
			loadImageSucceed = true;
		}

		// If an image has been loaded then set it to the image view
		if (loadImageSucceed && finalImgScaled != null) {
			imageView.setRotation(rotate);
			imageView.setImageBitmap(finalImgScaled);
			toEditInteractive();
		} else {
			imageView.setImageBitmap(defaultImg);
			Toast.makeText(this, "Setting the default image",
					Toast.LENGTH_SHORT).show();
			toEditInteractive();
		}
	}

	// Calculate the orientation of an image chosen from the SD card or captured
	// from the camera
	public int getOrientation(final String picturePath) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(picturePath);
			int orientation = exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * The target size comes from the drawable already in the view, so the view must hold one; a
	 * drawable of zero width or height makes the division below throw ArithmeticException.
	 */
	public Bitmap scaleDownImageToView(String picturePath, ImageView imageView) {
		Bitmap resultScaledIamge = null;
		String imagePathTest = picturePath.toString();

		// Set the view to fit the scaled image
		int targetViewWidth = imageView.getDrawable().getMinimumWidth();
		int targetViewHeight = imageView.getDrawable().getMinimumHeight();

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();

		// Get the dimensions of the bitmap
		bmOptions.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled in; no pixels are
		// allocated.
		BitmapFactory.decodeFile(imagePathTest, bmOptions);
		int imageWidth = bmOptions.outWidth;
		int imageHeight = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(imageHeight / targetViewHeight, imageWidth
				/ targetViewWidth);

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		resultScaledIamge = BitmapFactory.decodeFile(imagePathTest, bmOptions);

		return resultScaledIamge;

	}

	public Bitmap doRotate(Bitmap img, int rotateDegree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateDegree);
		// Returns a new bitmap; filtering is on to smooth the rotated pixels.
		Bitmap bitmapRotate = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
				img.getHeight(), matrix, true);
		return bitmapRotate;

	}

	public static Bitmap getFinalImgScaled() {
		return finalImgScaled;
	}

	public static void setFinalImgScaled(Bitmap finalImgScaled) {
		EditViewActivity.finalImgScaled = finalImgScaled;
	}

	// Close the activity on back press
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	// Close the activity when in background
	@Override
	protected void onStop() {
		// Finishes when the activity is no longer visible, so it never stays in the back stack,
		// but not while the camera or gallery it started is to deliver its result here.
		if (!waitingForResult) {
			finish();
		}
		super.onStop();
	}

	// Downloads an image from the given URL and opens it in the interactive editor
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			// Only the first URL is used; on any failure null is returned and still passed on to
			// the editor.
			String url = urls[0];
			Bitmap map = null;

			try {
				InputStream is = new URL(url).openStream();
				map = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				Log.e("Error loading image url", e.getMessage());
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the UI thread, so starting the next activity from here is
			// allowed.
			setFinalImgScaled(result);
			toEditInteractive();
		}
	}
}
