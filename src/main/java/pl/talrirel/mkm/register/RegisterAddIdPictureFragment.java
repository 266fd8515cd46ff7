/*
 * Shows the ID card photo step, with front and back buttons handled through PhotoFragment, and
 * stores both photos in the registration form or, with updateProfile set, in the edit form.
 * isPhotoSet and addPhoto let the caller check that both sides exist and open the picker for a
 * missing one, and updateFormPhoto updates the form's list on every photo change.
 */
package pl.talrirel.mkm.register;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

import pl.talrirel.mkm.R;

/**
 * ID card step: a front and a back photo, kept in the form as a two-element list.
 */
public class RegisterAddIdPictureFragment extends PhotoFragment {

    public static RegisterAddIdPictureFragment newInstance() {
        return new RegisterAddIdPictureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updateFormPhoto stores the photo list in the form under this name.
        photoTag = "IdCard";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_register_add_id_picture, container, false);

        frontPhoto = (ImageButton) view.findViewById(R.id.id_front_photo_button);
        backPhoto = (ImageButton) view.findViewById(R.id.id_back_photo_button);
        frontPhoto.setOnClickListener(this);
        backPhoto.setOnClickListener(this);

        return view;
    }

    /**
     * Both sides are needed.
     */
    public boolean isPhotoSet() {
        return frontAdded && backAdded;
    }

    /**
     * Opens the picker for the first missing side.
     */
    public void addPhoto() {
        // With the front set, the back button is clicked even when the back is already set as
        // well.
        if (!frontAdded)
            frontPhoto.callOnClick();
        else
            backPhoto.callOnClick();
    }

    @Override
    public void updateFormPhoto(boolean isFront, Bitmap imageBitmap) {
        if (isFront) {
            frontPhotoBitmap = imageBitmap;
            // For a null bitmap the button goes back to its placeholder image.
            if (imageBitmap == null) frontPhoto.setImageResource(R.mipmap.button_id_1);
        } else {
            backPhotoBitmap = imageBitmap;
            if (imageBitmap == null) backPhoto.setImageResource(R.mipmap.button_id_2);
        }
        // The list always has two slots, front at index 0 and back at index 1, with null for a
        // missing side.
        ArrayList<Bitmap> photos = new ArrayList<>();
        photos.add(frontPhotoBitmap);
        photos.add(backPhotoBitmap);
        if (!updateProfile) {
            ((RegisterActivity) getActivity()).getForm().setValue(photoTag, photos);
        } else {
            ((RegisterActivity) getActivity()).getEditForm().setValue(photoTag, photos);
        }
    }
}
