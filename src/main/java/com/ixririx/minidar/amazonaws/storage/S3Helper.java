/*
 * Writes JPEG images to, and reads objects from, the "planstalk" S3 bucket through the client held
 * by AppConstants.clientManager. Every upload overload ends in UploadThread, so uploads return
 * before finishing and their failures are only logged. Reads run on the calling thread and return
 * the whole object in memory, or null after a read failure. A service error while reading is
 * caught and also yields null.
 */
package com.ixririx.minidar.amazonaws.storage;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.ixririx.minidar.util.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class S3Helper {

    public static final String BUCKET_NAME = "_bucket_name";
    public static final String OBJECT_NAME = "_object_name";

    public static void createObjectForBucket(String objName, Bitmap bm) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG, and the whole encoded image is held in memory before
        // upload.
        bm.compress(CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        S3Helper.createObjectForBucket(objName, byteArray);
    }

    /**
     * Uploads the full image to path and a copy fitted into 200 by 200 to tmbPath, each on its own
     * thread, so the order in which they finish is not fixed.
     */
    public static void createObjectForBucket(String path, String tmbPath, Bitmap bm) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        S3Helper.createObjectForBucket(path, byteArray);

        ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
        Bitmap bmTmb = maxResizeBitmap(bm, 200, 200);
        bmTmb.compress(CompressFormat.JPEG, 100, stream2);
        byte[] byteArray2 = stream2.toByteArray();
        S3Helper.createObjectForBucket(tmbPath, byteArray2);
    }

    public static void createObjectForBucket(String objName, byte[] byteArray) {
        createObjectForBucket(objName, byteArray, false);
    }

    /**
     * Uploads are private unless isPublic is true, which adds the public-read canned ACL.
     */
    public static void createObjectForBucket(String objName, byte[] byteArray, boolean isPublic) {
        new UploadThread(byteArray, objName, isPublic).start();
    }

    public static ByteArrayOutputStream getDataForObject(String objectName) {
        ByteArrayOutputStream bos = null;
        try {
            // The download is synchronous, so callers must stay off the Android main thread.
            AmazonS3Client s3 = getInstance();
            S3Object imageSample = s3.getObject("planstalk", objectName);
            S3ObjectInputStream ois = imageSample.getObjectContent();
            bos = read(ois);

        } catch (AmazonServiceException ex) {
            Log.d("S3", "getDataForObject ex : " + ex.toString());
        }
        return bos;
    }

    public static AmazonS3Client getInstance() {
        return AppConstants.clientManager.s3();
    }

    /**
     * Scales the image to fit within w by h. For example, 800x400 into 200x200 gives ratio 0.25
     * and an output of 200x100. If both sides are already under their targets, the ratio exceeds 1
     * and the original is returned.
     */
    public static Bitmap maxResizeBitmap(Bitmap bmp, int w, int h) {
        float inputW = bmp.getWidth();
        float inputH = bmp.getHeight();

        // Scales the image to fit within w by h: 800x400 into 200x200 gives ratio 0.25 and
        // output 200x100. If both sides are already under their targets, the ratio exceeds 1 and
        // the original is returned.
        float ratio = Math.min(w / inputW, h / inputH);
        if (ratio > 1.0f) return bmp;

        int outputW = (int) (inputW * ratio);
        int outputH = (int) (inputH * ratio);

        return Bitmap.createScaledBitmap(bmp, outputW, outputH, true);
    }

    /**
     * Copies the stream in 1024-byte chunks into a buffer that starts at 8196 bytes and grows as
     * needed, stopping when read returns -1. Any exception discards the partial data and returns
     * null.
     */
    public static ByteArrayOutputStream read(InputStream in) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream(8196);
            byte[] buffer = new byte[1024];
            for (int len; (len = in.read(buffer)) > 0;) {
                out.write(buffer, 0, len);
            }
        } catch (Exception ex) {
            out = null;
        }
        return out;
    }
}
