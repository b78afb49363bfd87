/*
 * Bitmap helpers for finding how a picture is rotated, resolving a content URI to a file path,
 * decoding with subsampling, square cropping, scaling, overlaying, rotating, drawing text and
 * saving to storage. decodeFile chains several of them: it resolves the path with
 * getFilePathFromContentUri, reads only the dimensions, picks a sample size with
 * calculateInSampleSize and then decodes. Three of the save methods compress the whole bitmap into
 * an in-memory buffer before writing those bytes and return null when writing fails, while
 * copyBitmapToIntern compresses straight into the file and returns true on failure. Static and
 * instance methods are mixed, but the class has no fields, so no state is shared between calls.
 */
package com.bravoria.supermanager.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapLibrary {

        /**
         * Content URIs are answered from the ORIENTATION column of the first MediaStore row, and
         * file URIs from the EXIF orientation tag. Any other scheme, an empty cursor or an
         * unreadable EXIF block gives 0.
         */
        public float rotationForImage(Context context, Uri uri) {
            if (uri.getScheme().equals("content")) {
                String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
                try (Cursor c = context.getContentResolver().query(uri, projection, null, null, null)) {
                    if (c.moveToFirst()) {
                        return c.getInt(0);
                    }
                }
            } else if (uri.getScheme().equals("file")) {
                try {
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    // A missing tag defaults to ORIENTATION_NORMAL, which maps to 0.
                    return (int)exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                } catch (IOException e) {
                    Log.v("Orientacio", "Error to get Exif");
                    return 0;
                }
            } return 0;
        }

    /**
     * Only the three plain rotations map to degrees; mirrored and transposed EXIF orientations
     * also fall through to 0.
     */
    public float exifOrientationToDegrees(int exifOrientation) {
        Log.v("Orientacio", "exifOrientationToDegrees");
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
            return 0;
        }

    /**
     * Reads the DATA column of the first row. Returns null when the provider gives no cursor or no
     * rows, and closes the cursor before returning a path.
     */
    public static String getFilePathFromContentUri(Context context, Uri contentUri) {
        String filePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(contentUri,  filePathColumn, null, null, null);

        if (cursor != null ) {
            if (  cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                 filePath = cursor.getString(columnIndex);
             }
             cursor.close();
             return filePath;
         }
        else
             return null;
    }

    /**
     * Returns null when the file does not exist. ARGB_8888 uses four bytes per pixel.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile( path, options);
        }
        return bitmap;
    }

    /**
     * Written as JPEG at quality 100 into the app-specific external files directory, under a
     * numbered name when the name is taken. Null when the file cannot be written.
     */
    public File copyBitmapToSdExtractFile(Context context, Bitmap bitmap, String dirName, String fileName) {
        File file ;
        File path = new File(context.getExternalFilesDir(null) + File.separator + dirName + File.separator);
        if (!path.exists()) path.mkdirs();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        int copy = 0;
        do {
            // copy++ > 0 tests the old value. The first pass uses the bare name and leaves copy at
            // 1; the second pass tests 1 and prefixes the name with "2_", so numbered copies start
            // at 2.
            file = new File(context.getExternalFilesDir(null) + File.separator + dirName + File.separator + (copy++ > 0 ? copy + "_" : "") + fileName);
        } while (file.exists());

        file.getAbsolutePath();
        try {
            // A failure here is only printed; the write below decides whether null is returned.
            file.createNewFile();
        } catch (IOException e) {e.printStackTrace();}


        try (FileOutputStream fo = new FileOutputStream(file)) {
            fo.write(bytes.toByteArray());
        } catch (FileNotFoundException e) {
        e.printStackTrace();
        return null;
        } catch (IOException e) {e.printStackTrace(); return null;}

        return file;
    }

    /**
     * Cuts a centered square whose side is the shorter dimension. For 400x300, the x offset is 200
     * - 150 = 50, giving a 300x300 square from columns 50 to 349.
     */
    public static Bitmap createScaletCropedBitmap(Bitmap src) {
        Log.v("TakeFoto", "createScaletCropedBitmap");
        Bitmap dstBmp;
        if (src.getWidth() >= src.getHeight()){

            dstBmp = Bitmap.createBitmap(
                    src,
                    src.getWidth()/2 - src.getHeight()/2,
                    0,
                    src.getHeight(),
                    src.getHeight()
            );

        }else{

            dstBmp = Bitmap.createBitmap(
                    src,
                    0,
                    src.getHeight()/2 - src.getWidth()/2,
                    src.getWidth(),
                    src.getWidth()
            );
        }
        return dstBmp;
    }

    /**
     * The result has bitmap1's size and config, and bitmap2 is drawn centered on it; for example,
     * 40x20 on 100x100 starts at (30, 40). A larger bitmap2 gets negative margins and is clipped
     * at the edges.
     */
    public static Bitmap overlayBitmapToCenter(Bitmap bitmap1, Bitmap bitmap2) {
        int bitmap1Width = bitmap1.getWidth();
        int bitmap1Height = bitmap1.getHeight();
        int bitmap2Width = bitmap2.getWidth();
        int bitmap2Height = bitmap2.getHeight();

        float marginLeft = (float) (bitmap1Width * 0.5 - bitmap2Width * 0.5);
        float marginTop = (float) (bitmap1Height * 0.5 - bitmap2Height * 0.5);

        Bitmap overlayBitmap = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bitmap1.getConfig());
        Canvas canvas = new Canvas(overlayBitmap);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, marginLeft, marginTop, null);
        return overlayBitmap;
    }

    /**
     * Uses the smaller of the two factors, so the result fits inside the box with its aspect ratio
     * kept. For example, 200x100 into 100x100 gives factors 1.0 and 0.5 and a 100x50 bitmap. Sizes
     * are truncated to whole pixels.
     */
    public static Bitmap scaleToFill(Bitmap b, int width, int height) {
        float factorH = height / (float) b.getHeight();
        float factorW = width / (float) b.getWidth();
        float factorToUse = (factorH > factorW) ? factorW : factorH;
        return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factorToUse),
                (int) (b.getHeight() * factorToUse), false);
    }

    /**
     * The width is matched exactly and the height is scaled by the same factor; for example,
     * 400x300 to width 200 gives 200x150.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width) {
        float factor = width / (float) b.getWidth();
        return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), false);
    }

    public static Bitmap scaleToFitHeight(Bitmap b, int height) {
        float factor = height / (float) b.getHeight();
        return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, false);
    }

    /**
     * Decodes in two passes over two separate streams, since the first pass consumes its stream.
     * inJustDecodeBounds fills only outWidth and outHeight, and the real decode then uses the
     * computed sample size. Returns null when the URI has no file path or an IOException occurs.
     */
    public static Bitmap decodeFile(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {

                String sourcePath = getFilePathFromContentUri(context, uri);
                if (sourcePath == null) return null;

                BitmapFactory.Options verifyOptions = new BitmapFactory.Options();
                verifyOptions.inJustDecodeBounds = true;
                try (FileInputStream bounds = new FileInputStream(sourcePath)) {
                    BitmapFactory.decodeStream(bounds, null, verifyOptions);
                }

                verifyOptions.inSampleSize = calculateInSampleSize(verifyOptions, reqWidth, reqHeight);
                verifyOptions.inJustDecodeBounds = false;
               try (FileInputStream in = new FileInputStream(sourcePath)) {
                   return BitmapFactory.decodeStream(in, null, verifyOptions);
               }


        } catch (IOException e) { }
        return null;
    }


    /**
     * The same two-pass decode as decodeFile, applied to a drawable resource.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns 1 when the image already fits. Otherwise it divides the shorter side by its target
     * and rounds: 4000x3000 with a 1000x1000 target gives round(3.0) = 3, which BitmapFactory
     * rounds down to 2 because it samples by powers of two. A short side below half its target
     * rounds to 0, which BitmapFactory treats as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > targetHeight || width > targetWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) targetHeight);
            final int widthRatio = Math.round((float) width / (float) targetWidth);

            // Use the ratio of the shorter side as inSampleSize value
            if (width > height) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
        }  }
        return inSampleSize;
    }

    /**
     * PNG at quality 100 in shared external storage, under a numbered name when the name is taken,
     * then added to MediaStore. Null when the file cannot be written. The broadcast is sent only
     * when the MediaStore insert did not throw.
     */
    public String copyBitmapToSdExtractUri(Context context, Bitmap bitmap, String dirName, String fileName) {
        File file ;
        // Writes under the shared external storage root rather than the app-specific directory
        // that copyBitmapToSdExtractFile uses; the numbered naming works the same way.
        File path = new File( Environment.getExternalStorageDirectory() + File.separator + dirName + File.separator);
        if (!path.exists()) path.mkdirs();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        int copy = 0;
        do {
            file = new File( Environment.getExternalStorageDirectory() + File.separator + dirName + File.separator + (copy++ > 0 ? copy + "_" : "") + fileName);
        } while (file.exists());
        String absolutePath = file.getAbsolutePath();
        try {
            file.createNewFile();
        } catch (IOException e) {e.printStackTrace();}

        try (FileOutputStream fo = new FileOutputStream(file)) {
            fo.write(bytes.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        boolean error = false;
        try {
            // Adds the file's image to the media store; a FileNotFoundException here only sets
            // error.
            Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getPath(), file.getName(), null));
        } catch (FileNotFoundException e) {
            Log.v("Path", "Error al insertar a mediastore");
            e.printStackTrace();
            error = true;
        }
        // Asks the media scanner to index the written file.
        if (!error) context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return absolutePath;
    }

    /**
     * Unlike the numbered writers, this deletes any existing file with the same name first, so the
     * new PNG replaces it.
     */
    public File copyBitmapToSD(Context context, Bitmap bitmap, String dirName, String fileName) {
        Log.v("BM", "copyBitmapToSD");
        File file ;
        File path = new File( Environment.getExternalStorageDirectory() + File.separator + dirName + File.separator);
        if (!path.exists()) path.mkdirs();
        Log.v("BM", "compress");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        file = new File( Environment.getExternalStorageDirectory() + File.separator + dirName + File.separator + fileName);
        if (file.exists()) file.delete ();
        Log.v("BM", "path="+file.getAbsolutePath());
        try {
            file.createNewFile();
        } catch (IOException e) {e.printStackTrace();}
        Log.v("BM", "fo");
        try (FileOutputStream fo = new FileOutputStream(file)) {
            fo.write(bytes.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Rotates around the origin. createBitmap with the matrix sizes the result to the rotated
     * bounds, so 400x300 at 90 degrees becomes 300x400, and filtering smooths angles that are not
     * multiples of 90.
     */
    public static Bitmap rotate(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();

        // Setting post rotate
        Matrix mtx = new Matrix();
        mtx.postRotate(angle);
        // Rotating Bitmap
        return  Bitmap.createBitmap(source, 0, 0, w , h , mtx, true);
    }

    /**
     * Returns false on success and true when the file cannot be written. pathName is joined without
     * a separator, so it must end with one.
     */
    public boolean copyBitmapToIntern(Bitmap b, String pathName,String fileName)
    {FileOutputStream fout;
        boolean result = true;
        try {fout = new FileOutputStream(pathName + fileName);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.close();
            // Reached only when opening, compressing and closing all succeed.
            result = false;
        }
        catch (IOException e) {} return result;
    }

    /**
     * Sizes the bitmap to the text: the width is the measured advance rounded to the nearest
     * pixel, and the height runs from ascent to descent. Drawing at y = -ascent puts the tallest
     * glyphs at the top edge. An empty string measures 0 wide, which Bitmap.createBitmap rejects
     * with IllegalArgumentException.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
}
