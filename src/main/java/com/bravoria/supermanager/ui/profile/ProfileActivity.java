/*
 * Shows the stored user profile (name, email, favourite team, province and avatar) and sends each
 * row to its own editing screen. It also uploads a newly chosen avatar. loadData reads the profile
 * from smPref and fills the views on create and on every resume, so changes saved by other screens
 * appear when the user comes back. Tapping the avatar first checks the write-storage permission.
 * Once it is granted, GalleryCameraManager returns a bitmap, ImagesManager turns it into a file
 * path, and UploadAvatarRequest sends it. On success the returned User is stored and the screen is
 * reloaded. An OK result from the email screen closes this screen with OK as well.
 */
package com.bravoria.supermanager.ui.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.UploadAvatarRequest;
import com.bravoria.supermanager.managers.GalleryCameraManager;
import com.bravoria.supermanager.managers.ImagesManager;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.FileChooserUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class ProfileActivity extends SuperManagerActivity implements UploadAvatarRequest.UploadAvatarCallback {
    private ImageView imgBack, imgUploadAvatar, imgUserAvatar, imgLocationArrow;
    private RelativeLayout relativeManager, relativeEmail, relativePassword, relativeTeam, relativeLocation;
    private TextView txtTeam, txtLocation, txtManager, txtEmail;
    /**
     * Refreshed by every loadData call; goTeamsSelector reads the favourite team from it, so it
     * must be loaded before any row is tapped.
     */
    private User user;
    /**
     * Kept for the activity's whole life because picker, cropper and permission results arrive
     * later through onActivityResult and onRequestPermissionsResult and must go back to this same
     * instance.
     */
    private GalleryCameraManager gcm = new GalleryCameraManager();
    /**
     * Request code for the storage permission; onRequestPermissionsResult checks it apart from the
     * cropper's own permission codes.
     */
    public static final int PERMISSION_EXTERNAL_STORAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        bindUi();
        setListeners();
        // loadData runs here and again in onResume, so on first start the views are filled twice;
        // the onResume call is what refreshes them after a child screen returns.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadData();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        relativeManager = findViewById(R.id.relativeManager);
        relativeEmail = findViewById(R.id.relativeEmail);
        relativePassword = findViewById(R.id.relativePassword);
        relativeTeam = findViewById(R.id.relativeTeam);
        relativeLocation = findViewById(R.id.relativeLocation);
        txtTeam = findViewById(R.id.txtTeam);
        txtLocation = findViewById(R.id.txtLocation);
        txtManager = findViewById(R.id.txtManager);
        txtEmail = findViewById(R.id.txtEmail);
        imgUploadAvatar = findViewById(R.id.imgUploadAvatar);
        imgUserAvatar = findViewById(R.id.imgUserAvatar);
        imgLocationArrow = findViewById(R.id.imgLocationArrow);

        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());
        relativeManager.setOnClickListener(view -> goProfileName());
        relativeEmail.setOnClickListener(view -> goProfileEmail());
        relativePassword.setOnClickListener(view -> goProfilePassword());
        relativeTeam.setOnClickListener(view -> goTeamsSelector());
        relativeLocation.setOnClickListener(view -> goLocationSelector());
        imgUploadAvatar.setOnClickListener(view -> requestExternalStoragePermission());
        // Both avatar views start the same flow, which always passes through the permission check
        // before any picker opens.
        imgUserAvatar.setOnClickListener(view -> requestExternalStoragePermission());
    }

    private void openImageSelector() {
        // The numeric arguments go straight to the manager; the callback gets either a bitmap or a
        // non-empty message, and a message is treated as a failure.
        gcm.getImageFromActivity(this, this, 1, 500, 500,
                (image, message) -> {
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        // The chosen bitmap is shown at once, before the upload; the view is reset
                        // from the stored URL only when loadData next runs.
                        imgUserAvatar.setImageBitmap(image);
                        // The bitmap is written out through ImagesManager under a fixed title to
                        // get a URI, and that URI is resolved to a filesystem path because
                        // uploadAvatar and UploadAvatarRequest work with a path.
                        String imagePath = ImagesManager.getRealPathFromURI(ImagesManager.getImageUri(getApplicationContext(), image, "SuperManagerACB_profile"), this);
                        uploadAvatar(imagePath);
                    }
                });
    }

    public void requestExternalStoragePermission() {
        // The analytics event is logged on every attempt, including retries started from the
        // rationale dialog.
        AnalyticsUtils.registerEventCompetition("Configuración_Avatar", false, this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 there are no runtime permission requests, so the selector opens
            // directly; from API 23 the answer comes back in onRequestPermissionsResult with code
            // 100.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_EXTERNAL_STORAGE);
            else
                openImageSelector();
        } else {
            openImageSelector();
        }
    }

    private void loadData() {
        // The profile is read fresh each time, so after onUploadAvatarSuccesfully saves the new
        // User the reload shows it.
        user = smPref.getUserProfile();
        txtManager.setText(user.getNameProfile());
        txtEmail.setText(user.getEmail());
        txtTeam.setText(user.getFavoriteTeamName());
        txtLocation.setText(user.getProvince());
        // Glide is skipped when the URL contains the text null anywhere, for example a URL ending
        // in /null; the view then keeps its current image.
        if (!user.getUrlAvatar().contains("null"))
            Glide.with(this).load(user.getUrlAvatar()).centerCrop().error(R.drawable.img_user_default).placeholder(R.drawable.img_user_default).into(imgUserAvatar);

        // The country name is given in the device locale's language, so only a locale whose
        // country renders as España keeps the province row editable; for example, an English
        // locale for Spain gives Spain and takes the other branch.
        String country = getResources().getConfiguration().locale.getDisplayCountry();
        if (!country.equals("España")) {
            imgLocationArrow.setVisibility(View.GONE);
            txtLocation.setText(country);
            // This takes effect because loadData runs after setListeners; setting a click listener
            // on the row again would make it clickable again.
            relativeLocation.setClickable(false);
        } else {
            // Sets the province again because the other branch overwrites txtLocation with the
            // country name.
            txtLocation.setText(user.getProvince());
        }
    }

    private void goProfileName() {
        Intent intent = new Intent(this, ProfileNameActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    private void goProfileEmail() {
        Intent intent = new Intent(this, ProfileEmailActivity.class);
        // Uses ACTION_LOGOUT as the request code so that an OK result from the email screen
        // reaches the logout branch of onActivityResult.
        startActivityForResult(intent, Constants.ACTION_LOGOUT);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    private void goProfilePassword() {
        Intent intent = new Intent(this, ProfilePasswordActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    private void goTeamsSelector() {
        Intent intent = new Intent(this, TeamSelectorActivity.class);
        // Passes the current favourite team and an edit flag; the screen is started without a
        // result, so the new choice appears only through loadData in onResume.
        intent.putExtra("Team", user.getFavoriteTeam());
        intent.putExtra("Edit", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up_activity, R.anim.fade_out_activity);
    }

    private void goLocationSelector() {
        Intent intent = new Intent(this, LocationSelectorActivity.class);
        intent.putExtra("Edit", true);
        // This request code has no case in onActivityResult and falls to default; the new province
        // appears through loadData in onResume.
        startActivityForResult(intent, Constants.ACTION_SELECT_LOCATION);
        overridePendingTransition(R.anim.slide_in_up_activity, R.anim.fade_out_activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result returns here, so cancelled picker or cropper results are never passed
        // on to gcm.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Cropper results go back to gcm, which then invokes the callback given in
                // openImageSelector.
                if (gcm != null)
                    gcm.onActivityResult(requestCode, resultCode, data);
                break;
            case Constants.ACTION_IMAGE_REQUEST:
                // The returned URI is turned into a path; uploadAvatar handles a null or missing
                // file by showing the general error.
                uploadAvatar(FileChooserUtils.getPath(this, data.getData()));
                break;
            case Constants.ACTION_LOGOUT:
                // Passes the email screen's OK result on to this screen's caller and closes the
                // profile.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The cropper's own permission requests are forwarded to gcm, separately from the storage
        // request checked below.
        if ((requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE || requestCode == CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE) && gcm != null)
            gcm.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_EXTERNAL_STORAGE) {
            // An empty grantResults array, which a cancelled request can return, counts as a
            // denial here.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openImageSelector();
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                showStoragePermissionRationale();
            else {
                // Never ask again selected, or device policy prohibits the app from having that permission: offer the app settings
                Snackbar snackbar = Snackbar.make(findViewById(R.id.relativeMain), getString(R.string.permission_bar_title), Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(android.R.color.white));
                // The action opens this app's system details page, built from a package URI of the
                // app's own package name, where the permission can be granted by hand.
                snackbar.setAction(getString(R.string.permission_go_settings), view -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                });

                snackbar.show();
            }
        }
    }

    // Rationale is only needed if user rejected or canceled a permissions request.
    private void showStoragePermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_denied_title));
        builder.setMessage(getString(R.string.permission_denied_info));

        // Close the screen if permission is not allowed
        builder.setPositiveButton(getString(R.string.permission_denied_sure), (dialog, which) -> finish());

        // Ask for the permission again
        builder.setNegativeButton(getString(R.string.permission_denied_retry), (dialog, which) -> {
            // Retrying restarts the full check, so a grant now opens the selector and another
            // denial comes back to onRequestPermissionsResult.
            requestExternalStoragePermission();
            dialog.dismiss();
        });

        builder.show();
    }

    private void uploadAvatar(String image) {
        showLoading(null);
        // The request is sent only when the path names an existing file; else the error shows.
        if (image != null && new File(image).exists())
            new UploadAvatarRequest(image, this).execute();
        else
            showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onUploadAvatarSuccesfully(User user) {
        // Loading is hidden first, then the returned User replaces the stored profile so that
        // loadData shows the new avatar URL.
        hideLoading();
        smPref.saveUserProfile(user);
        loadData();
    }
}
