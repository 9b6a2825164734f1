/*
 * Uploads one byte array to the "planstalk" bucket under the given key on its own thread, always
 * labelled image/jpeg whatever the bytes contain. The content length is taken from the array so
 * the request states its size up front, and public-read access is added only when requested.
 * Service errors are logged with their details under the tag S3. Any other exception logs only a
 * fixed message.
 */
package com.ixririx.minidar.amazonaws.storage;

import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.ByteArrayInputStream;

final class UploadThread extends Thread {
    final byte[] bytes;
    final String key;
    final boolean publicRead;

    UploadThread(byte[] bytes, String key, boolean publicRead) {
        this.bytes = bytes;
        this.key = key;
        this.publicRead = publicRead;
    }

    @Override
    public void run() {
        try {
            AmazonS3Client s3 = S3Helper.getInstance();
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);

            ObjectMetadata omd = new ObjectMetadata();
            omd.setContentLength(bytes.length);
            omd.setContentType("image/jpeg");
            PutObjectRequest por = new PutObjectRequest("planstalk", key, bis, omd);
            if (publicRead) por.setCannedAcl(CannedAccessControlList.PublicRead);
            s3.putObject(por);
        } catch (AmazonServiceException ex) {
            Log.d("S3", "createObjectForBucket ex : " + ex.toString());
        } catch (Exception ex) {
            Log.e("TODO", "createObjectForBucket");
        }
    }
}
