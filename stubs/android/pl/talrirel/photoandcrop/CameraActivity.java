// Stand-in for the camera screen of the photo-and-crop module pl.talrirel.photoandcrop (not available
// here): instead of using a camera it writes a plain placeholder photo (one solid colour; portrait
// blue for the front camera, landscape green otherwise) and returns its path with result code 101.
package pl.talrirel.photoandcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

    public static final int RESULT_PHOTO_TAKEN = 101;
    public static final String EXTRA_PHOTO_URL = "pl.talrirel.photoandcrop.extra.string.photo.url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean frontCamera = getIntent().getBooleanExtra("FRONT_CAMERA", false);
        Bitmap photo = frontCamera ? Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(frontCamera ? Color.rgb(0x42, 0x7A, 0xC8) : Color.rgb(0x4C, 0xAF, 0x50));
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_PHOTO_TAKEN, new Intent().putExtra(EXTRA_PHOTO_URL, file.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
