package com.ixririx.minidar.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view that is dragged with one finger and zoomed with two (pinch), between one and
 * four times the size it is shown at. ImageDetailActivity shows a full screen image in it.
 */
public class ImageViewZoom extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float oldDistance = 1f;
	private float scale = 1f;
	private float savedScale = 1f;
	private boolean zooming;

	public ImageViewZoom(Context context) {
		this(context, null);
	}

	public ImageViewZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = distance(event);
			if (oldDistance > 10f) {
				savedMatrix.set(matrix);
				savedScale = scale;
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			if (zooming && event.getPointerCount() > 1) {
				float factor = distance(event) / oldDistance;
				float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, savedScale * factor));
				matrix.postScale(newScale / savedScale, newScale / savedScale, mid.x, mid.y);
				scale = newScale;
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			zooming = false;
			savedMatrix.set(matrix);
			int remaining = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
			start.set(event.getX(remaining), event.getY(remaining));
			break;
		default:
			break;
		}
		setImageMatrix(matrix);
		return true;
	}
}
