/*
 * Animates a card-style flip between two views by rotating around the vertical center line. The
 * first half turns fromView away, and past the midpoint it hides fromView, shows toView and turns
 * it into place. reverse swaps the two views and the rotation direction, so call it before the
 * animation starts.
 */
package com.ixririx.minidar.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation{

	private Camera camera;
	private View fromView;
	private View toView;
	private float pivotX;
	private float pivotY;
	private boolean forward = true;
	
	public FlipAnimation(View fromView, View toView)
	{
		this.fromView = fromView;
		this.toView = toView;
		
		// Math.random() is in [0,1), so the duration is a random 300 to 899 ms per instance.
		this.setDuration((int)(Math.random() * 600) + 300);
		this.setFillAfter(false);
		this.setInterpolator(new AccelerateDecelerateInterpolator());
	}
	
	@Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
		
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division comes before the float store: a width of 101 gives a pivot of 50.
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    } 

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation tr) {
    	        // PI cancels out, so degrees run linearly from 0 to 180 as interpolatedTime goes
    	        // from 0 to 1.
    	        float degrees = (float) (interpolatedTime 
    				* Math.PI * 180.0 / Math.PI);
    	    
    	        if (interpolatedTime >= .5f) { 
    	        	 
    	            // The second half maps 90..180 onto -90..0, so toView ends facing forward
    	            // rather than mirrored. For example, t=0.75 gives 135-180=-45.
    	            degrees -= 180.0; 
    	           fromView.setVisibility(View.GONE);
    	           toView.setVisibility(View.VISIBLE);
    	        }
    	        if(forward) degrees = -degrees;
    	        Matrix m = tr.getMatrix();
    	        camera.save(); 
    	        camera.rotateY(degrees);
    	        camera.getMatrix(m); 
    	        camera.restore(); 
    	        // Shifting to the pivot before the camera matrix and back after makes the rotation
    	        // happen about the view's center, not its top-left corner.
    	        m.preTranslate(-pivotX, -pivotY);
    	        m.postTranslate(pivotX, pivotY);
    }
    
    public void reverse()
    {
    	forward =false;
    	View temp = toView;
    	toView = fromView;
    	fromView = temp;
    }
}
