/*
 * Builds the camera, gallery and crop Intents, each started for a result with the caller's request
 * code, and rewrites captured photos. processPhoto decodes a downsampled copy, turns it upright
 * from the EXIF orientation and overwrites the original file as JPEG. decodeBitmap reads any
 * content URI and returns null on failure.
 */
package com.jalratix.bioonnews.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相册选图、裁剪的 Intent，以及照片的读取和整理。
 */
public class ImagePicker {
    private static final int MAX_SIDE = 1280;

    public static void takePhoto(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The camera app needs write access to output, which is where the photo goes instead of
        // the result Intent.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cropImage(Activity activity, Uri source, Uri output, int aspectX, int aspectY,
                                 int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // With return-data false, the cropped image is asked for at output rather than inside the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    public static Bitmap decodeBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** 把拍好的照片按 EXIF 方向转正，缩到长边不超过 1280，再存回原文件。 */
    public static void processPhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the long side fits. For 4000x3000, 4000 and 2000 exceed 1280
        // but 1000 does not, so a sample size of 4 gives about 1000x750. An unreadable file leaves
        // the sizes at -1, so the loop stops at 1 and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        try {
            // Orientation is read before the file is overwritten; the compressed output carries no
            // EXIF tag, so the pixels themselves must be rotated.
            int degrees = new ExifInterface(path).getRotationDegrees();
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
