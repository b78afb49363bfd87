/*
 * Runs a pick-then-crop flow for a square image with the CropImage library and hands the resulting
 * Bitmap to a callback. getImageFromFragment or getImageFromActivity stores the host, crop shape,
 * requested size and listener in fields, then either asks for the camera permission or opens the
 * cropper at once. The host must forward its onActivityResult and onRequestPermissionsResult calls
 * here. Those methods read the stored fields to resume the flow, ask for storage access when the
 * picked image needs it, restart cropping, and finally load the cropped file. Errors and denials
 * reach the listener as a null bitmap with a message.
 */
package com.bravoria.supermanager.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.utils.BitmapLibrary;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * One instance tracks one request at a time: a second getImage call overwrites every stored field
 * of the first, and later callbacks then act for the newer request.
 */
public class GalleryCameraManager {

    /**
     * Compared against the ordinal of CropShape.RECTANGLE wherever a crop starts; any other value
     * selects the oval shape.
     */
    private int typeCrop = 0;

    /**
     * Holds the picked image while the storage permission request is pending, because
     * onRequestPermissionsResult receives no intent or URI of its own and needs this one to start
     * cropping.
     */
    private Uri mCropImageUri;

    //Imagen que devuelve
    OnGetImageFinish listener;

    //Si la llamada se realiza desde la activity o desde un fragment
    private boolean isActivity = false;

    //States
    Context context;
    /**
     * Host used when isActivity is false: permission requests and crop launches go through this
     * fragment, so its results arrive in the fragment's callbacks.
     */
    private Fragment fragment;
    /**
     * Host used when isActivity is true; both the activity and the fragment field can be set at
     * once, and isActivity alone decides which is used.
     */
    private Activity activity;
    /**
     * Passed to setRequestedSize on every crop launch, including the relaunch that follows a
     * permission result, so both sizes must stay valid for the whole flow.
     */
    private int widthRequired = 0;
    private int heightRequired = 0;

    /**
     * Called with the cropped bitmap and an empty message on success, with a null bitmap and an
     * empty message when cropping fails, or with a null bitmap and the permission-denied text.
     */
    public interface OnGetImageFinish {
        void onGetImageFinish(Bitmap image, String message);
    }

    /**
     * Fragment entry point. When the camera permission must be requested explicitly, it only sends
     * that request, and cropping starts later from onRequestPermissionsResult. Otherwise it opens
     * the cropper with no image, a fixed 1:1 ratio, rotation and flipping disabled, and the define
     * string as the crop button title.
     */
    public void getImageFromFragment(Context context, Fragment fragment, int typeCrop , int widthRequired , int heightRequired, OnGetImageFinish listener) {
        // Set before anything else so that every later callback takes the fragment branches.
        isActivity = false;

        this.context = context;
        this.fragment = fragment;
        this.typeCrop = typeCrop;
        this.widthRequired = widthRequired;
        this.heightRequired = heightRequired;
        this.listener = listener;

        // check if the camera permission has to be requested explicitly
        if (CropImage.isExplicitCameraPermissionRequired(context)) {
            // Requested through the fragment so the result reaches the fragment's
            // onRequestPermissionsResult; there the camera request code leads to
            // startCropImageActivity(null).
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            // Both builders are identical apart from the crop shape, so any change to one branch
            // has to be copied to the other and to startCropImageActivity.
            if (typeCrop == CropImageView.CropShape.RECTANGLE.ordinal()) {
                CropImage.activity()
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(widthRequired, heightRequired)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setCropMenuCropButtonTitle(context.getString(R.string.define))
                        .start(context, fragment);
            } else {
                CropImage.activity()
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(widthRequired, heightRequired)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setCropMenuCropButtonTitle(context.getString(R.string.define))
                        .start(context, fragment);
            }
        }
    }

    /**
     * Activity entry point, mirroring getImageFromFragment. The permission check, the permission
     * request and the crop launch all go through the activity, while the button title still comes
     * from the context argument, so both must be given.
     */
    public void getImageFromActivity(Context context, Activity activity, int typeCrop, int widthRequired , int heightRequired, OnGetImageFinish listener) {
        isActivity = true;

        this.context = context;
        this.activity = activity;
        this.typeCrop = typeCrop;
        this.widthRequired = widthRequired;
        this.heightRequired = heightRequired;
        this.listener = listener;

        // check if the camera permission has to be requested explicitly
        if (CropImage.isExplicitCameraPermissionRequired(activity)) {
            // ActivityCompat sends the request for the activity host; its result comes back in the
            // activity's onRequestPermissionsResult, which has to pass it on here.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            if (typeCrop == CropImageView.CropShape.RECTANGLE.ordinal()) {
                CropImage.activity()
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(widthRequired, heightRequired)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setCropMenuCropButtonTitle(context.getString(R.string.define))
                        .start(activity);
            } else {
                CropImage.activity()
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(widthRequired, heightRequired)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setCropMenuCropButtonTitle(context.getString(R.string.define))
                        .start(activity);
            }
        }
    }

    /**
     * Handles the two CropImage request codes the host forwards: a picked image from the chooser,
     * and a finished crop. Any other request code falls through the switch, and a chooser result
     * other than RESULT_OK is dropped without telling the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v("PickImage", "onActivityResult in controller");
        switch (requestCode) {
            //UNA VEGADA EL USUARIO HA SELECCIONADO UNA IMATGE
            case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:
                Log.v("PickImage", "onActivityResult in controller PICK_IMAGE_CHOOSER_REQUEST_CODE");
                if (resultCode == Activity.RESULT_OK) {

                    // The stored host type decides which object resolves the picked URI and asks
                    // for the permission, so it must match the host given to the last getImage
                    // call.
                    if(!isActivity) {
                        // check whether reading the picked image needs the storage permission
                        Uri imageUri = CropImage.getPickImageResultUri(context, data);

                        // If the URI can't be read without the storage permission, cropping waits
                        // for the permission result instead of starting here.
                        if (CropImage.isReadExternalStoragePermissionsRequired(context, imageUri)) {
                            // request permissions and handle the result in onRequestPermissionsResult()
                            mCropImageUri = imageUri;
                            Log.v("PickImage", "onActivityResult requestPermissions READ_EXTERNAL_STORAGE");
                            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
                        } else {
                            // No extra permission needed, so the picked image goes straight to the
                            // cropper.
                            startCropImageActivity(imageUri);
                        }
                    } else {
                        // check whether reading the picked image needs the storage permission
                        Uri imageUri = CropImage.getPickImageResultUri(activity, data);

                        if (CropImage.isReadExternalStoragePermissionsRequired(activity, imageUri)) {
                            // request permissions and handle the result in onRequestPermissionsResult()
                            mCropImageUri = imageUri;
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
                        } else {
                            startCropImageActivity(imageUri);
                        }
                    }
                }
                break;
            //UNA VEGADA EL USUARIO HA EDITADO UNA IMATGEN
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                // Read before the result code is checked, but only its URI is used, and only on
                // success.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // On RESULT_OK the cropped file is loaded. RESULT_CANCELED ends quietly with no
                // callback, and any other code reports a null bitmap with an empty message.
                if (resultCode == Activity.RESULT_OK) {
                    onPhotoReturned(result.getUri());
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    //S'ha produit un error al editar la imatge
                    if (listener != null)
                        listener.onGetImageFinish(null , "");
                }
                break;
        }

    }

    /**
     * Resumes the flow after a permission dialog; the host must pass its result on. Request codes
     * other than the pick and camera codes used above are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Log.v("PickImage", "onRequestPermissionsResult in controller");
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            Log.v("PickImage", "requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE");
            // Cropping resumes only when a URI was saved in onActivityResult and the first grant
            // result is PERMISSION_GRANTED. An empty grantResults array counts as a denial.
            if ((mCropImageUri != null) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startCropImageActivity(mCropImageUri);
            } else {
                // A denial reaches the listener as a null bitmap with the localized
                // permission_denied_info text.
                if (listener != null)
                    listener.onGetImageFinish(null , context.getString(R.string.permission_denied_info));
            }
        } else if (requestCode == CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE) {
            Log.v("PickImage", "requestCode == CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE");
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // With the camera allowed, the cropper starts with no URI so the user can choose
                // the image source.
                startCropImageActivity(null);
            } else {
                if (listener != null)
                    listener.onGetImageFinish(null , context.getString(R.string.permission_denied_info));
            }
        }
    }

    /**
     * Devuelve al listener el bitmap de la imagen recortada
     *
     * @param path el path del fichero
     */
    private void onPhotoReturned(Uri path) {

        Bitmap bitmap;
        // Treats the returned URI as a local file path and uses only its path part.
        File destinationFile = new File(path.getPath());

        // When no file exists at that path, the method returns without calling the listener, so
        // the caller hears nothing.
        if (destinationFile.exists()) {
            bitmap = BitmapLibrary.loadBitmap(destinationFile.getAbsolutePath());

            if (listener != null)
                listener.onGetImageFinish(bitmap , "");
        }
    }

    /**
     * Crops the given image, or lets the user pick one when it is null. The other settings come
     * from stored fields, so it must run after getImageFromFragment or getImageFromActivity.
     * Otherwise the context is null.
     */
    private void startCropImageActivity(Uri imageUri) {

        Log.v("PickImage", "onActivityResult startCropImageActivity");
        // Branches on the stored host type and then on the crop shape. The four builders differ
        // only in shape and in what start() is given: the context and fragment, or the activity.
        if (!isActivity) {
            if (typeCrop == CropImageView.CropShape.RECTANGLE.ordinal()) {
                CropImage.activity(imageUri)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(widthRequired, heightRequired)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setCropMenuCropButtonTitle(context.getString(R.string.define))
                        .start(context , fragment);
            } else {
                CropImage.activity(imageUri)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(widthRequired, heightRequired)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setCropMenuCropButtonTitle(context.getString(R.string.define))
                        .start(context , fragment);
            }
        } else {
            if (typeCrop == CropImageView.CropShape.RECTANGLE.ordinal()) {
                CropImage.activity(imageUri)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(widthRequired, heightRequired)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setCropMenuCropButtonTitle(context.getString(R.string.define))
                        .start(activity);
            } else {
                CropImage.activity(imageUri)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(widthRequired, heightRequired)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setCropMenuCropButtonTitle(context.getString(R.string.define))
                        .start(activity);
            }
        }
    }

}
