/*
 * Shows one image at full display width in a zoomable view. init loads the bitmap for the imageSrc
 * extra through ImageLoader, sizes it with computeScaledSize and hands the scaled copy to the
 * ImageViewZoom. Any failure, such as no bitmap, is caught and printed in onCreate.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.util.ImageViewZoom;

public class ImageDetailActivity extends Activity {

	ImageViewZoom zoomView;

	/**
	 * Scales by display width over bitmap width, keeping the aspect ratio. A 540 by 960 bitmap on
	 * a 1080-pixel-wide display gets rate 2 and becomes 1080 by 1920. Height is not capped to the
	 * display, and the casts drop fractions.
	 */
	private int[] computeScaledSize(double width, double height) {
		int[] scaledSize = new int[2];
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		double dw = metrics.widthPixels;
		double dh = metrics.heightPixels;

		double rate = dw / width;

		double w = width;
		double h = height;

		w *= rate;
		h *= rate;

		scaledSize[0] = (int) w;
		scaledSize[1] = (int) h;
		return scaledSize;
	}

	public void init() {
		String imageSrc = getIntent().getStringExtra("imageSrc");
		zoomView = (ImageViewZoom) findViewById(R.id.iv_detail);

		ImageLoader imgLoader = new ImageLoader(getApplicationContext());
		Bitmap bm = imgLoader.getBitmap(imageSrc);
		int[] size = computeScaledSize(bm.getWidth(), bm.getHeight());
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, size[0], size[1], true);
		zoomView.setImageBitmap(scaledBitmap);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_image_detail);
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
