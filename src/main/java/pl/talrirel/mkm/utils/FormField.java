package pl.talrirel.mkm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One field of the registration or edit-profile form. Gson reads it back reflectively, so the
 * field names must match the keys written by FormFieldJsonSerializer.
 */
public class FormField {

    public enum Group { PERSONAL, EMAIL, ADDRESS, ADDRESS2, OTHER, CLAUSES, USERPHOTO, IDCARD, DISCOUNTCARD, LARGEFAMILYCARD, SCHOOL }

    public enum FieldType { TEXT, NUMBER, PASSWORD, DATE, RADIO, LIST, CHECKBOX, FILE, ARRAY }

    public class Value {
        public String name;
        public String title;
    }

    private static final String PHOTO_FILE_PREFIX = "form_photo_";

    public Group group = Group.OTHER;
    public String name;
    public FieldType type = FieldType.TEXT;
    public String title;
    public String hint;
    public ArrayList<Value> values = new ArrayList<>();
    public boolean required;
    /**
     * String for text-like fields, Boolean for a checkbox, ArrayList of Bitmap for photos (or the
     * server's String / JSONObject of image paths before a photo step has run).
     */
    public Object value;
    /**
     * Stands in for value of a photo field while the form is saved as JSON: one cache file path per
     * bitmap (null for an empty slot), or the single server value as text.
     */
    public ArrayList<String> serializationPhotoPaths;

    public FormField() {
    }

    public void prepareForSerialization(Context context) {
        if ((type != FieldType.FILE && type != FieldType.ARRAY) || value == null) return;
        serializationPhotoPaths = new ArrayList<>();
        if (!(value instanceof ArrayList)) {
            serializationPhotoPaths.add(value.toString());
            return;
        }
        ArrayList<?> bitmaps = (ArrayList<?>) value;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = (Bitmap) bitmaps.get(i);
            if (bitmap == null) {
                serializationPhotoPaths.add(null);
                continue;
            }
            File file = new File(context.getCacheDir(), PHOTO_FILE_PREFIX + name + "_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                serializationPhotoPaths.add(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                serializationPhotoPaths.add(null);
            }
        }
    }

    public void reconstructAfterDeserialization(Context context) {
        if (serializationPhotoPaths == null) return;
        String photoDir = new File(context.getCacheDir(), PHOTO_FILE_PREFIX).getPath();
        if (serializationPhotoPaths.size() == 1 && serializationPhotoPaths.get(0) != null
                && !serializationPhotoPaths.get(0).startsWith(photoDir)) {
            // a server value saved as text
            String text = serializationPhotoPaths.get(0);
            value = text;
            if (text.startsWith("{")) {
                try {
                    value = new JSONObject(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (String path : serializationPhotoPaths) {
                bitmaps.add(path != null ? BitmapFactory.decodeFile(path) : null);
            }
            value = bitmaps;
        }
        serializationPhotoPaths = null;
    }
}
