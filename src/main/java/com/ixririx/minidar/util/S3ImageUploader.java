package com.ixririx.minidar.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.ixririx.minidar.MinidarApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class S3ImageUploader {

    private static S3ImageUploader instance = null;
    private TransferManager transferManager;
    private String bucketName = "example-bucket-us-east-1";

 boolean busy;
 boolean ready;

    /**
     * Field initializers run before the constructor body, so context is already set when the
     * credentials provider is built.
     */
    private Context context = MinidarApplication.getAppContext();

    private S3ImageUploader() {
        //AWS  S3에 연결하기 위한 설정

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "YOUR_AWS_ACCOUNT_ID", // Account ID
                "YOUR_IDENTITY_POOL_ID", // Identity pool ID
                "YOUR_UNAUTH_ROLE_ARN", // 인증SDK 권한설정 UnAuth ARN
                "YOUR_AUTH_ROLE_ARN", // 인증SDK 권한설정 Auth ARN
                Regions.US_EAST_1);// 리전 설정



        //TransferManager 생성
        transferManager = new TransferManager(credentialsProvider);
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static S3ImageUploader getInstance() {
        if (instance == null) {
            instance = new S3ImageUploader();
        }
        return instance;
    }

    /*
     Bitmap 을 최대 크기에 맞추어 Resize 하는 함수
    */
    public static Bitmap maxResizeBitmap(Bitmap bitmap, int maxW, int maxH) {

        float origw = bitmap.getWidth();
        float origh = bitmap.getHeight();

        // Takes the ratio of the limit to the size on each axis and uses the smaller of the two.
        float scale = Math.min(maxW / origw, maxH / origh);

        // Above 1, the input Bitmap itself is returned, not a copy. Exactly 1 still builds a new
        // bitmap of the same size.
        if (scale > 1.f) {
            return bitmap;
        }

        int w = (int) (origw * scale);
        int h = (int) (origh * scale);

        Bitmap resized = Bitmap.createScaledBitmap(bitmap, w, h, true);

        return resized;
    }

    /*
     S3에 파일을 업로드하는 함수
    */
    public void uploadImage(String Key, String ThumbKey, Bitmap bitmap, ProgressDialog dialog) {

        /*
        Bitmap 형식의 파일을 업로드 하기 위해 byte정보로 변환하는 작업
         */
        ByteArrayOutputStream fullsizeOutput = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Encoding runs on the calling
        // thread.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fullsizeOutput);
        byte [] fullSizeData = fullsizeOutput.toByteArray();

        /*
        업로드할 때는 그 이미지의 thumbnail도 함께 업로드한다.
         */
        //thumbnail은 최대 크기를 200X200 으로 제한하여서 사용한다.
        Bitmap thumbnailBitmap = S3ImageUploader.maxResizeBitmap(bitmap, 200, 200);
        // thumbnailBitmap may be the same object as bitmap when no scaling was needed.
        ByteArrayOutputStream thumnailOutput = new ByteArrayOutputStream();
        thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumnailOutput);

        /*
        thumbnail 정보를 byte로 변환한다
         */
        byte [] thumbnailData = thumnailOutput.toByteArray();


        /*
        TransferManager의 PutObjectRequest는 InputStream을 입력을 받는다
        그러므로 byte <-> InputStream 과의 변환을 수행한다.
         */
        InputStream fullsizeInputStream = new ByteArrayInputStream(fullSizeData);
        ObjectMetadata fullSizeMeta = new ObjectMetadata();
        // The length is known from the byte array, so the SDK does not have to buffer the stream
        // to measure it.
        fullSizeMeta.setContentLength(fullSizeData.length);
        fullSizeMeta.setContentType("image/png");


        //AWS S3에 Object 업로드하기 위한 PutObjectRequest 생성
        PutObjectRequest fullSizeRequest = new PutObjectRequest(
                bucketName, //업로드할 Bucket 이름
                Key, //업로드할 File의 이름
                fullsizeInputStream, //업로드할 파일을 가진 inputStream
                fullSizeMeta);//Object 정보를 담은 ObjectMetaData

        //TransferManager를 이용하여 데이터 업로드 시작
        transferManager.upload(fullSizeRequest, new SyncDoneListener(this, dialog));

        /*
         업로드 하고자 하는 이미지중에서 Thumnail 이미지 저장
         */
        InputStream thumbnailInput = new ByteArrayInputStream(thumbnailData);
        ObjectMetadata thumnailMeta = new ObjectMetadata();
        thumnailMeta.setContentLength(thumbnailData.length);
        thumnailMeta.setContentType("image/png");


        /*
        Thumnail 이미지는 Public Read 권한으로 업로드한다.
         */
        PutObjectRequest thumbnailRequest = new PutObjectRequest(bucketName,
                ThumbKey, thumbnailInput, thumnailMeta);
        // Only the thumbnail gets a canned ACL; the full-size object keeps the bucket's default
        // permissions.
        thumbnailRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        // The two uploads run independently, each with its own listener, and share one dialog.
        // Their completion order is not fixed.
        transferManager.upload(thumbnailRequest, new FetchDoneListener(this, dialog));
    }
}
