package com.bravoria.supermanager.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.bravoria.supermanager.utils.FileChooserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files in the app's cache and finds the files behind image Uris.
 */
public class ImagesManager {

    /**
     * Writes the bitmap as a JPEG named after the title in the app's cache folder and returns its
     * file Uri. A second call with the same title replaces the file.
     */
    public static Uri getImageUri(Context context, Bitmap image, String title) {
        File file = new File(context.getCacheDir(), title + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("ImagesManager", "Could not write " + file, e);
        }
        return Uri.fromFile(file);
    }

    public static String getRealPathFromURI(Uri uri, Context context) {
        return FileChooserUtils.getPath(context, uri);
    }
}
