/*
 * Lets the user pick a profile photo, scales it to 492 by 610 pixels and stores it in the
 * registration or edit form under the profile photo key. When a profile is being edited, the
 * current image is downloaded from the imageUrl argument and shown on the button before the view
 * is returned. The fragment sets userPicture and aspectRatio for the inherited photo handling, and
 * updateFormPhoto writes the result back to the form.
 */
package pl.talrirel.mkm.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import pl.talrirel.mkm.R;

public class RegisterAddPictureFragment extends PhotoFragment {

    /**
     * Equals the SIZE height divided by the width: 610 / 492 ≈ 1.2398374.
     */
    private static final float RATIO = 1.2398374F;
    private static final int[] SIZE = {492, 610};

    public static RegisterAddPictureFragment newInstance() {
        return new RegisterAddPictureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoTag = "UserDetails.profile_photo";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_register_add_picture, container, false);

        frontPhoto = (ImageButton) view.findViewById(R.id.add_photo_button);

        if (updateProfile) {
            try {
                // get() waits until the download finishes before continuing. If it is interrupted
                // or fails, the stack trace is printed and the button keeps its layout image.
                Bitmap avatar = new GetPhoto().execute(getArguments().getString("imageUrl")).get();
                frontPhoto.setImageBitmap(avatar);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }

        frontPhoto.setOnClickListener(this);
        userPicture = true;
        aspectRatio = RATIO;
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isPhotoSet() {
        return frontAdded;
    }

    public void addPhoto() {
        // Triggers the same click handling as tapping the photo button.
        frontPhoto.callOnClick();
    }

    @Override
    public void updateFormPhoto(boolean isFront, Bitmap imageBitmap) {
        if (isFront) {
            if (imageBitmap != null) {
                // Scaling ignores the source proportions, so any picture ends up exactly 492x610.
                // Passing false for filter turns off bilinear filtering.
                frontPhotoBitmap = Bitmap.createScaledBitmap(imageBitmap, SIZE[0], SIZE[1], false);
            } else {
                frontPhotoBitmap = null;
                frontPhoto.setImageResource(R.mipmap.button_foto);
            }
            // Only front updates reach the form. The list holds one bitmap, or null when the photo
            // was cleared.
            ArrayList<Bitmap> photo = new ArrayList<>();
            photo.add(frontPhotoBitmap);
            if (!updateProfile) {
                ((RegisterActivity) getActivity()).getForm().setValue(photoTag, photo);
            } else {
                ((RegisterActivity) getActivity()).getEditForm().setValue(photoTag, photo);
            }
        }
    }
}
