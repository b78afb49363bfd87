package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Android Image Cropper's crop screen (the library is not served here). It has no
 * view: it takes the image it is given or lets the user pick one, cuts the largest centred piece of
 * the requested aspect ratio, masks it to an oval when asked (transparent outside), scales it to
 * the requested size, writes it as a PNG in the cache folder and returns its file Uri with
 * RESULT_OK. A cancelled pick returns RESULT_CANCELED and an image that cannot be read
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (savedInstanceState == null && source != null) {
            onActivityResult(CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, RESULT_OK, new Intent().setData(source));
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                Uri cropped = crop(CropImage.getPickImageResultUri(this, data));
                setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped));
            } catch (IOException | RuntimeException e) {
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent());
            }
        }
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        Bundle options = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Cannot decode " + source);
        }

        int width = image.getWidth();
        int height = image.getHeight();
        if (options.getBoolean(CropImage.FIX_ASPECT_RATIO)) {
            float ratio = (float) options.getInt(CropImage.ASPECT_RATIO_X) / options.getInt(CropImage.ASPECT_RATIO_Y);
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        int left = (image.getWidth() - width) / 2;
        int top = (image.getHeight() - height) / 2;
        int outWidth = options.getInt(CropImage.REQUESTED_WIDTH) > 0 ? options.getInt(CropImage.REQUESTED_WIDTH) : width;
        int outHeight = options.getInt(CropImage.REQUESTED_HEIGHT) > 0 ? options.getInt(CropImage.REQUESTED_HEIGHT) : height;

        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF target = new RectF(0, 0, outWidth, outHeight);
        if (CropImageView.CropShape.OVAL.name().equals(options.getString(CropImage.CROP_SHAPE))) {
            canvas.drawOval(target, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(image, new Rect(left, top, left + width, top + height), target, paint);

        File file = File.createTempFile("cropped", ".png", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
