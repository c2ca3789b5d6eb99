/*
 * Acts as a menu whose three buttons each vibrate for 30 ms and start EditViewActivity with an
 * IMAGE_SELECTION_STATUS_KEY extra naming the image source. The source is the camera, the gallery
 * or a random internet image, and the last is offered only when a network is connected. The menu
 * finishes itself whenever it is paused, and Back goes to the launcher's home screen.
 */
package se.pl.picBud.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import se.pl.picBud.R;

public class MainActivity extends Activity {

	/**
	 * These values are also the request codes EditViewActivity passes to startActivityForResult,
	 * so each must stay distinct.
	 */
	public static final int IMAGE_CAPTURE = 1;
	public static final int IMAGE_FROM_GALLERY = 2;
	public static final int IMAGE_FROM_URI = 3;
	public static final String IMAGE_SELECTION_STATUS_KEY = "imageStatus";
	/**
	 * Set in onCreate; the button handlers call vibrate on it, so they rely on onCreate having run
	 * first.
	 */
	private static Vibrator vibrator;
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
	
	}
	
	// Opens an image from the camera
	public void takePicture(View view){
		vibrator.vibrate(30);
		Intent intent= new Intent(this,EditViewActivity.class);
		
		intent.putExtra(IMAGE_SELECTION_STATUS_KEY, IMAGE_CAPTURE);
		startActivity(intent);
	}
	
	//Opens an image from the SD card
	public void choosePicture(View view){
		vibrator.vibrate(30);
		Intent intent= new Intent(this,EditViewActivity.class);
		intent.putExtra(IMAGE_SELECTION_STATUS_KEY, IMAGE_FROM_GALLERY);
		startActivity(intent);
	}
	
	//Opens a random image from the internet if a connection is available
	public void getRandomPic(View view){
		vibrator.vibrate(30);
		if(checkInternetConnection()){
		Intent intent= new Intent(this,EditViewActivity.class);
		intent.putExtra(IMAGE_SELECTION_STATUS_KEY, IMAGE_FROM_URI);
		startActivity(intent);
		}
		else{
			Toast.makeText(this, "No image found! Check your internet connection", Toast.LENGTH_LONG).show();
		}
	}

	//Checks if there is an internet connection on the device
	public boolean checkInternetConnection() {
		boolean checkInternetConnection;
		ConnectivityManager conM = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null test must come
		// before the other two calls.
		checkInternetConnection = conM.getActiveNetworkInfo() != null && conM.getActiveNetworkInfo().isAvailable() && conM.getActiveNetworkInfo().isConnected();
		return checkInternetConnection;
		}
	
	@Override
	protected void onPause() {

		super.onPause();
		// Finishing on pause means the menu is never kept behind the editor; ShowImageActivity's
		// back button returns here by starting a new instance.
		finish();
	}
	
	
	//return to HOME screen of the phone
	 @Override
	    public void onBackPressed() {
		  // Replaces the default finish on Back with a jump to the home screen.
		  Intent intent= new Intent();
		  intent.setAction(Intent.ACTION_MAIN);
		  intent.addCategory(Intent.CATEGORY_HOME);
		  startActivity(intent);

	    }
	
}
