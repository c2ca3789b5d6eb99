/*
 * Shows a finished image decoded from the file path in the "filePath" extra, or the image still
 * held in the static finalImage when the extra is absent. The GPS button registers a location
 * listener and a GPS status listener, then shows the best available location in a toast and opens
 * a map app for it. Share sends the same file to another app through a chooser, and the contacts
 * and back buttons move to other screens. Facebook and Twitter only show a toast. Any registered
 * listeners are removed in onDestroy.
 */
package se.pl.picBud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import se.pl.picBud.R;
import se.pl.picBud.task.SaveImageAsyncTask;

public class ShowImageActivity extends Activity {
	 
	 SaveImageAsyncTask saveImageAsyncTask;
	 /**
	  * Public and static, so it keeps the last decoded image across instances, and onCreate shows
	  * whatever it holds when no extra is given.
	  */
	 public static Bitmap finalImage =null;
	
	Object imageObject;
	// Static like finalImage, so Share still has the path when the screen opens without the extra.
	static String filePathString ;
	
	Boolean gpsInOn = false;
	
	LocationManager locationManager;
	Location currentLocation;
	Location lastKnownLocation;

	LocationListener locationListener;
	GpsStatus.Listener gpsStatusListener;

	RemoteControlClient.MetadataEditor metadataEditor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		 boolean hasExtra=getIntent().hasExtra("filePath");

		if(hasExtra){
			 imageObject = getIntent().getExtras().get("filePath");
			  filePathString = imageObject.toString();
			 // decodeFile returns null for a missing or undecodable file, in which case the check
			 // below leaves the layout's own image in place.
			 finalImage = BitmapFactory.decodeFile(filePathString);
			 
		}
		 
		if(finalImage != null){
			
			ImageView finalImageView = (ImageView) findViewById(R.id.finalImageView);
			finalImageView.setImageBitmap(finalImage);
			
		}
		
		ImageButton gpsButton = (ImageButton) findViewById(R.id.gpsButton);
		gpsButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This first call assigns locationManager, which the status listener
					// registration needs; each call replaces the location listener registered before.
					getLocation();
                    if (gpsStatusListener != null)
                        locationManager.removeGpsStatusListener(gpsStatusListener);
                    locationManager.addGpsStatusListener(gpsStatusListener = new GpsStatus.Listener() {
    					
    					@Override
    					public void onGpsStatusChanged(int event) {
    						if(event == android.location.GpsStatus.GPS_EVENT_STARTED){
    							Log.d("onGpsStatusChanged", "Gps is switch on");
    							
    						}if(event == android.location.GpsStatus.GPS_EVENT_STOPPED){
    							Log.d("onGpsStatusChanged", "Gps is switch off");
    						}
    						
    					}
    				});
					
	                   // currentLocation is set only when onLocationChanged runs later, so right
	                   // after registration this returns a fix from an earlier callback, the last
	                   // known GPS location, or null.
	                   Location loc = getLocation();
	           			if(loc != null)
	           				showLocation(loc, true);
	           			if(loc == null)
	           				showLocation(loc, false);
				}
			});
		}
	 
	
	// Display the current location
		private void showLocation(Location loc, Boolean check) {
			if(check){
				double altitude = loc.getAltitude();
				double longitude = loc.getLongitude();
				double latitude = loc.getLatitude();
				a_vcard.android.util.Log.d("Location", loc.toString());
	
				Toast.makeText(this, "Your current location:" + "\n\nLongitude: " + String.valueOf(longitude) + "\n" + "Latitude: " + String.valueOf(latitude) + "\n" + "Altitude: " + String.valueOf(altitude),
						Toast.LENGTH_LONG).show();
				
				// Opens the map app straight after the toast, with a fixed label for the pin.
				toGoogleMaps(this, latitude, longitude, "Your current location");
			}else if (!check){
				a_vcard.android.util.Log.d("Location error", "Location is NULL!");
				Toast.makeText(this, "Location is not available, Turn on the GPS.", Toast.LENGTH_LONG).show();
			}
		}

		// Redirect to google maps as a intent
		public static void toGoogleMaps(Context context, double latitude, double longitude, String place) {
			// For latitude 59.33, longitude 18.06 and the place "Your current location", this
			// builds "geo:0,0?q=59.33,18.06(Your current location)".
			String uri = "geo:0,0?q=" + Double.toString(latitude) + "," + Double.toString(longitude) + "(" + place + ")";
			Uri geo = Uri.parse(uri);
			Intent geoIntent = new Intent(android.content.Intent.ACTION_VIEW, geo);
			geoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(geoIntent);
		}

	
	//Get the current location of the phone
	public Location getLocation() {

	
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Removing the previous listener first keeps only one listener registered across repeated
		// button presses.
		if (locationListener != null)
			locationManager.removeUpdates(locationListener);

		locationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				currentLocation = location;
			}
		};
		
		// Passing 0 for both the minimum time and the minimum distance requests every GPS update;
		// without location permission this call throws SecurityException.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		// Prefers a fix delivered to this instance's listener over the provider's cached one.
		if (currentLocation != null)
			return currentLocation;
					 
		else if  (currentLocation ==null && lastKnownLocation !=null)
			return lastKnownLocation;	
			
		else
			return null;
			

	}

	public void toFacebook (View view) {
		Toast.makeText(this, "Not activated", Toast.LENGTH_SHORT).show();
	}

	public void toTwitter (View view) {
		Toast.makeText(this, "Not activated", Toast.LENGTH_SHORT).show();
	}

	public void toDropBox (View view) {

		// Share the image file through a chooser
		File file = new File(filePathString);
		// Sends the file at filePathString as a JPEG stream; because that field is static, it is
		// the path from the latest launch that carried the extra.
		Intent InasApp = new Intent(Intent.ACTION_SEND);
		InasApp.setType("image/jpeg");
		InasApp.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		startActivity(Intent.createChooser(InasApp, "title"));

	}

	public void toGoogleMaps (View view) {
		Toast.makeText(this, "Redirecting to GoogleMaps", Toast.LENGTH_SHORT).show();
	}

	public void toContacts (View view) {
		Intent intent = new Intent(this, ContactsActivity.class);
		startActivity(intent);
	}

	public void back (View view) {

	    // Starts a fresh MainActivity, which finishes itself when paused, then closes this screen.
	    Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Both listeners become non-null only after getLocation has assigned locationManager, so
		// the manager is set whenever these removals run.
		if (locationListener != null)
			locationManager.removeUpdates(locationListener);
		if (gpsStatusListener != null)
			locationManager.removeGpsStatusListener(gpsStatusListener);
		super.onDestroy();
	}


	}
