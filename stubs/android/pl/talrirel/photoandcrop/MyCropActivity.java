// Stand-in for the crop screen of the photo-and-crop module pl.talrirel.photoandcrop (not available
// here): without user interaction it cuts the largest centred part of the photo that has the asked
// aspect ("FIXED_ASPECT" = height / width; none keeps the whole photo) and returns the file path.
package pl.talrirel.photoandcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyCropActivity extends Activity {

    public static final String EXTRA_PHOTO_URL = "pl.talrirel.extra.string.photo.url";
    public static final String EXTRA_CROPPED_PATH = "pl.talrirel.extra.string.temp.cropped.image.path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra(EXTRA_PHOTO_URL);
        float aspect = getIntent().getFloatExtra("FIXED_ASPECT", 0);
        Bitmap photo = load(source);
        if (photo == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        if (aspect > 0) {
            if (height > width * aspect) height = Math.round(width * aspect);
            else width = Math.round(height / aspect);
        }
        Bitmap cropped = Bitmap.createBitmap(photo, (photo.getWidth() - width) / 2, (photo.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CROPPED_PATH, file.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * A file path from the camera, or a content:// address from the gallery.
     */
    private Bitmap load(String source) {
        if (source == null) return null;
        if (!source.contains("://")) return BitmapFactory.decodeFile(source);
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(source))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
