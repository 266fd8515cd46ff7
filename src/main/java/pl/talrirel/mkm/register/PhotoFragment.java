/*
 * A photo step of a form lets the user attach a front picture and an optional back picture, held
 * under the key photoTag in the inherited form or, when updateProfile is set, in editForm.
 * onResume turns the stored value into bitmaps and shows them on the two image buttons. A single
 * string or a two-entry JSONObject is decoded from Base64 for a new form, or downloaded through
 * GetPhoto for a profile update. Tapping a button opens a popup to take, pick or remove a photo. A
 * taken or picked image goes through MyCropActivity, and the cropped file reaches updateFormPhoto,
 * whose body here is empty.
 */
package pl.talrirel.mkm.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.R;
import pl.talrirel.mkm.api.Server;
import pl.talrirel.photoandcrop.CameraActivity;
import pl.talrirel.photoandcrop.MyCropActivity;

public class PhotoFragment extends FormFragment implements View.OnClickListener{

    /**
     * Only flags and the tag are kept in the Bundle; the bitmaps are not, so onResume rebuilds
     * them from the form value after recreation.
     */
    private static final String KEY_BACK_ADDED= "BACK_ADDED";
    private static final String KEY_FRONT_ADDED= "FRONT_ADDED";
    private static final String KEY_IS_FRONT_PICTURE= "IS_FRONT_PICTURE";
    private static final String KEY_USER_PICTURE= "USER_PICTURE";
    private static final String KEY_PHOTO_TAG= "PHOTO_TAG";

    /**
     * Request codes that let onActivityResult tell apart the gallery, camera and crop results.
     */
    private static final int REQUEST_SELECT_PICTURE = 1;
    private static final int REQUEST_TAKE_PICTURE = 2;
    private static final int REQUEST_CROP_PICTURE = 3;

    protected ImageButton frontPhoto;
    protected ImageButton backPhoto;
    protected boolean frontAdded = false;
    protected boolean backAdded = false;
    protected Bitmap frontPhotoBitmap = null;
    protected Bitmap backPhotoBitmap = null;
    /**
     * When true, the camera is asked for the front camera, the front photo is never rotated, and a
     * crop result reports the profile photo as edited.
     */
    protected boolean userPicture = false;
    protected String photoTag;
    /**
     * Zero means no FIXED_ASPECT extra is sent to the crop activity.
     */
    protected float aspectRatio = 0;
    /**
     * Remembers which button was tapped across the camera, gallery and crop round trips, so the
     * crop result lands on the right side; it is saved for that reason.
     */
    private boolean isFrontPicture = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Bundle is null on first creation; after recreation the flags are restored from it,
        // because a crop result may arrive in a new instance.
        if(savedInstanceState != null){
            frontAdded = savedInstanceState.getBoolean(KEY_FRONT_ADDED);
            backAdded = savedInstanceState.getBoolean(KEY_BACK_ADDED);
            isFrontPicture = savedInstanceState.getBoolean(KEY_IS_FRONT_PICTURE);
            userPicture = savedInstanceState.getBoolean(KEY_USER_PICTURE);
            photoTag = savedInstanceState.getString(KEY_PHOTO_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putBoolean(KEY_FRONT_ADDED, frontAdded);
        outState.putBoolean(KEY_BACK_ADDED, backAdded);
        outState.putBoolean(KEY_IS_FRONT_PICTURE, isFrontPicture);
        outState.putBoolean(KEY_USER_PICTURE, userPicture);
        outState.putString(KEY_PHOTO_TAG, photoTag);

        // The fields are written to outState before the superclass call.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored value may be a String (one photo), a JSONObject (two photos) or something
        // else, in which case nothing is shown.
        Object photos = null;
        if(!updateProfile)
             photos = form.getValue(photoTag);
        else
            photos = editForm.getValue(photoTag);

        // if only one picture
        if(photos instanceof String)
        {
            Bitmap singleBitmap = null;
            if(updateProfile)
            {
                try {
                    // get() blocks the calling thread until the download ends; if it is
                    // interrupted or fails, photos becomes null and no image is set.
                    singleBitmap = new GetPhoto().execute(photos.toString()).get();
                    ArrayList<Bitmap> arrayList = new ArrayList<>();
                    arrayList.add(0, singleBitmap);
                    photos = arrayList;
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    photos = null;
                }
            }
            else
            {
                // The value is split on commas and only the part after the first comma is decoded,
                // so a header ahead of the payload is skipped.
                String imageData = form.getValue(photoTag).toString().split(",")[1];
                byte[] image = Base64.decode(imageData, Base64.DEFAULT);
                singleBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                ArrayList<Bitmap> arrayList = new ArrayList<>();
                arrayList.add(0, singleBitmap);
                photos = arrayList;
            }

        }
        // if 2 pictures
        if(photos instanceof JSONObject)
        {
            JSONObject jsonObject = (JSONObject) photos;

            // The first key from names() is taken as the front image and the second as the back;
            // any further keys are read but ignored.
            JSONArray jsonArray = jsonObject.names();
            String frontImageData ="";
            String backImageData = "";

            try {

                for (int i = 0; i < jsonArray.length(); i++) {

                    String imageData = jsonObject.getString(jsonArray.getString(i));

                    if(i == 0)
                        frontImageData = imageData;
                    if(i == 1)
                        backImageData = imageData;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A profile update holds server image paths here, which are downloaded below and not
            // decoded.
            byte[] front = updateProfile ? new byte[0] : Base64.decode(frontImageData, Base64.DEFAULT);
            byte[] back = updateProfile ? new byte[0] : Base64.decode(backImageData, Base64.DEFAULT);

            // BitmapFactory returns null for data it cannot decode, which includes the empty
            // arrays of the update branch; those nulls are replaced by the downloads below.
            Bitmap frontBitmap =  BitmapFactory.decodeByteArray(front, 0, front.length);
            Bitmap backBitmap = BitmapFactory.decodeByteArray(back, 0, back.length);

            if(!updateProfile)
            {
                    // For a new form the decoded bitmaps go into the list directly, at index 0 for
                    // front and index 1 for back.
                    photos = new ArrayList<>();
                    ((ArrayList<Bitmap>) photos).add(0, frontBitmap);
                    ((ArrayList<Bitmap>) photos).add(1, backBitmap);
            }
            else
            {
                try {

                    // When updating a profile, both values are sent to the server fetch; get()
                    // waits, so both downloads finish before onResume continues.
                    frontBitmap = new GetPhoto().execute(frontImageData).get();
                    backBitmap = new GetPhoto().execute(backImageData).get();

                    photos = new ArrayList<>();
                    ((ArrayList<Bitmap>) photos).add(0, frontBitmap);
                    ((ArrayList<Bitmap>) photos).add(1, backBitmap);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    photos = null;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    photos = null;
                }

            }
        }

        // From here photos is either null or an ArrayList<Bitmap>, with index 0 as front and index 1
        // as back.
        if(photos!= null && ((ArrayList<Bitmap>) photos).size() > 0) {
            if(((ArrayList<Bitmap>) photos).get(0) != null)
            {
                frontPhotoBitmap = ((ArrayList<Bitmap>) photos).get(0);
                // A portrait front photo is rotated for display unless it is the user picture; for
                // example, a 600x800 bitmap is shown as 800x600. frontPhotoBitmap keeps the
                // unrotated bitmap.
                if(!userPicture)
                    if (((ArrayList<Bitmap>) photos).get(0).getWidth() < ((ArrayList<Bitmap>) photos).get(0).getHeight()) {
                        Bitmap bitmap = rotatePhoto(((ArrayList<Bitmap>) photos).get(0));
                        frontPhoto.setImageBitmap(bitmap);
                    } else {
                        frontPhoto.setImageBitmap(((ArrayList<Bitmap>) photos).get(0));
                    }
                else
                    frontPhoto.setImageBitmap(((ArrayList<Bitmap>) photos).get(0));
                frontAdded = true;
            }
            // The size check matters because the single-string path yields a list with only index
            // 0.
            if(((ArrayList<Bitmap>) photos).size() > 1 && ((ArrayList<Bitmap>) photos).get(1) != null)
            {
                backPhotoBitmap = ((ArrayList<Bitmap>) photos).get(1);
                // The back photo is rotated whenever it is portrait, whatever userPicture says.
                if (((ArrayList<Bitmap>) photos).get(1).getWidth() < ((ArrayList<Bitmap>) photos).get(1).getHeight()) {
                    Bitmap bitmap = rotatePhoto(((ArrayList<Bitmap>) photos).get(1));
                    backPhoto.setImageBitmap(bitmap);
                } else {
                    backPhoto.setImageBitmap(((ArrayList<Bitmap>) photos).get(1));
                }
                backAdded = true;
            }
        }

        // On a profile update, each resume passes the downloaded bitmaps back through
        // updateFormPhoto, front before back.
        if(updateProfile){
            if(frontPhotoBitmap != null)
                updateFormPhoto(true, frontPhotoBitmap);
            if(backPhotoBitmap != null)
                updateFormPhoto(false, backPhotoBitmap);
        }

    }

    @Override
    public void onClick(View v) {

        // The side is recorded before the popup opens, because the menu callback and the later
        // activity results do not carry the tapped view.
        if(v == frontPhoto)
            isFrontPicture = true;
        else
            isFrontPicture = false;

        PopupMenu popupMenu = new PopupMenu(getActivity(), v);

        popupMenu.getMenuInflater().inflate(R.menu.photo_menu_popup, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menu_photo_take)
                {
                     Intent intent = new Intent(getActivity(), CameraActivity.class);

                     // The FRONT_CAMERA extra is only added for the user picture.
                     if(userPicture)
                         intent.putExtra("FRONT_CAMERA", true);

                    startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                }
                else if(item.getItemId() == R.id.menu_photo_gallery)
                {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent,
                            "Select Picture"), REQUEST_SELECT_PICTURE);
                }
                else
                {
                    // Any item other than take or gallery counts as removal: the side's flag is
                    // cleared and a null bitmap is passed on, while the bitmap field and the
                    // button image stay as they were.
                    if(isFrontPicture)
                        frontAdded = false;
                    else
                        backAdded = false;

                    updateFormPhoto(isFrontPicture, null);
                }

                return true;
            }
        });
        popupMenu.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_PICTURE) {

            // The camera activity signals success with result code 101 rather than RESULT_OK, and
            // returns the photo location that is forwarded to the crop activity.
            if(resultCode == 101)
            {
                Intent intent = new Intent(getActivity(), MyCropActivity.class);
                intent.putExtra("pl.talrirel.extra.string.photo.url", data.getStringExtra("pl.talrirel.photoandcrop.extra.string.photo.url"));
                if(aspectRatio != 0)
                    intent.putExtra("FIXED_ASPECT", aspectRatio);

                startActivityForResult(intent, REQUEST_CROP_PICTURE);
            }
        }
        else if(requestCode == REQUEST_SELECT_PICTURE)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                Intent intent = new Intent(getActivity(), MyCropActivity.class);
                // The picked content URI is passed on as a string under the same extra key the
                // camera path uses.
                intent.putExtra("pl.talrirel.extra.string.photo.url", data.getData().toString());
                if(aspectRatio != 0)
                    intent.putExtra("FIXED_ASPECT", aspectRatio);

                startActivityForResult(intent, REQUEST_CROP_PICTURE);
            }
        }
        else if(requestCode == REQUEST_CROP_PICTURE)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // The crop activity returns a path to a temporary file; decodeFile gives null if
                // that file cannot be decoded, and that null reaches updateFormPhoto.
                String croppedImagePath = data.getStringExtra("pl.talrirel.extra.string.temp.cropped.image.path");
                if(isFrontPicture)
                {
                    frontAdded = true;
                    updateFormPhoto(isFrontPicture,BitmapFactory.decodeFile(croppedImagePath));
                }
                else
                {
                    backAdded =true;
                    updateFormPhoto(isFrontPicture, BitmapFactory.decodeFile(croppedImagePath));
                }
                // Only the profile photo step (the user picture) marks the profile photo edited.
                if (userPicture)
                    ((RegisterActivity) getActivity()).setProfilePhotoEdited(frontAdded);
            }
        }
    }

    /**
     * Called with a bitmap after a crop, with null on removal, and with the downloaded bitmaps on
     * a profile update; the body is empty here.
     */
    public void updateFormPhoto(boolean isFrontPicture, Bitmap bitmap)
    {

    }

    /**
     * postRotate(-90) turns the image a quarter turn counterclockwise, so width and height swap;
     * createBitmap returns a new, filtered bitmap and the input is left as it was.
     */
    private Bitmap rotatePhoto(Bitmap bitmap)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT inserts line breaks
     * into the encoded text.
     */
    private String bitmapToBase64(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        String img = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return img;
    }

    /**
     * Runs Server.getImageFromUrl on a background thread with only the first argument; callers in
     * onResume wait on it with get().
     */
    protected class GetPhoto extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {

            return Server.getImageFromUrl(params[0]);
        }

    }
}
