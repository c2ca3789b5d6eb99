/*
 * Writes a bitmap as a PNG into a PicBud folder under the shared pictures directory, off the main
 * thread. The constructor supplies the view, the bitmap and the file name. doInBackground returns
 * the full path on success or an empty string on any file error. A success flag can be read back
 * through getSavingSuccess.
 */
package se.pl.picBud.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageAsyncTask extends AsyncTask<ImageView, Void, String> {

    private String filePath;
    /**
     * Starts false and turns true only after the image has been written and the streams closed.
     */
    private Boolean savingSuccess = Boolean.FALSE;
    private ImageView imageView;
    private Bitmap bitmap;
    private String filename;

    public Boolean getSavingSuccess() {
        return savingSuccess;
    }

    /**
     * Everything the background step needs comes from here, not from the execute arguments.
     */
    public SaveImageAsyncTask(ImageView imageView, Bitmap bitmap, String filename) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.filename = filename;
    }

    @Override
    protected String doInBackground(ImageView... params) {

        // Path handed back to the caller; empty when saving failed
        String filePath;

        try {
            FileOutputStream fos;
            BufferedOutputStream bos;

            // Folder path ends with a slash; the file name is joined on later.
            String picBudSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/PicBud/"; //NON-NLS

            String externalStorageEmulated = String.valueOf(Environment.isExternalStorageEmulated());

            Log.d("Environment-externalStorageEmulated ", externalStorageEmulated); //NON-NLS

            File sdPicBudSavePath = new File(picBudSavePath);
            // Creates the folder and any missing parents; an existing folder is left as it is.
            sdPicBudSavePath.mkdirs();

            this.filePath = sdPicBudSavePath.toString() + "/" + filename; //NON-NLS

            fos = new FileOutputStream(this.filePath);
            bos = new BufferedOutputStream(fos);

            // PNG is lossless, so the quality value of 100 has no effect; a false result is turned
            // into an IOException and handled below.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
                throw new IOException("Could not compress the image"); //NON-NLS
            }

            fos.flush();
            bos.flush();

            fos.close();
            bos.close();

            savingSuccess = Boolean.TRUE;
            filePath = this.filePath;

        } catch (FileNotFoundException e) {
            Log.e("SaveImageAsyncTask", "Error saving image file: " + e.getMessage()); //NON-NLS
            filePath = "";
        } catch (IOException e) {
            Log.e("SaveImageAsyncTask", "Error saving image file: " + e.getMessage()); //NON-NLS
            filePath = "";
        }


        // Empty string here means saving failed; callers can tell success by a non-empty path.
        return filePath;
    }

    @Override
    protected void onPostExecute(String s) {
        // Adds nothing beyond the base behaviour.
        super.onPostExecute(s);

    }

}
