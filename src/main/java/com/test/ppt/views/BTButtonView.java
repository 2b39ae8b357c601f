/*
 * Draws one resource bitmap as a blurred glow in the text colour, centred in the view. The
 * constructors load the bitmap into static fields, and onMeasure records the view size into static
 * fields. onDraw shrinks the bitmap to fit the canvas and paints its alpha mask at the recorded
 * centre, so every instance shares one bitmap, matrix and size.
 */
package com.test.ppt.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.test.ppt.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class BTButtonView extends View {
	/**
	 * Guards onDraw, so a draw that arrives while another holds the flag draws nothing.
	 */
	private static final AtomicBoolean drawing = new AtomicBoolean(false);
	private static int vWidth = 0;
	private static int vHeight = 0;
	private static Matrix matrix = null;
	private static Bitmap bmp = null;
	private Resources res = null;
	String tag = "BTButtonView";
	
	public BTButtonView(Context context) {
		super(context);
		loadBitmap();		
	}
	
	public BTButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);         
		loadBitmap();
	}
	
	private void loadBitmap() {
		matrix = new Matrix();
		res = getResources();
		bmp = BitmapFactory.decodeResource(res, R.drawable.btbutton_small);
	}
	
	@Override protected void onDraw(Canvas canvas) {
		Paint paint = null;
		int cX = vWidth/2;
		int cY = vHeight/2;
		
		if (null == canvas) throw new NullPointerException();

		if(drawing.compareAndSet(false, true)) {
			int canvasWidth = canvas.getWidth();
			int canvasHeight = canvas.getHeight();
			
			// shrink the bitmap step by step until it fits into the canvas
			while ((bmp.getWidth() > canvasWidth) || (bmp.getHeight() > canvasHeight)) {
				// Each pass keeps 90% of each side, truncated: a 200x100 bitmap on a 150x150
				// canvas goes to 180x90, then 162x81, then 145x72, and the smaller copy replaces
				// the shared bmp.
				bmp = Bitmap.createScaledBitmap(
						bmp,
						(int)( bmp.getWidth() * 0.9 ),
						(int) (bmp.getHeight() * 0.9 ),
						true);
			}
			// Offsets come from the bitmap after shrinking, so it is centred by its drawn size.
			int xOffset = bmp.getWidth()/2;
			int yOffset = bmp.getHeight()/2;
			
			// Only the alpha mask is drawn, in the text colour with an outer blur of radius 5, so
			// the result is a glow around the shape rather than its pixels.
			Bitmap alpha = bmp.extractAlpha();
			BlurMaskFilter filter = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);
			paint = new Paint();
			paint.setMaskFilter(filter);
			paint.setColor(res.getColor(R.color.text));
			
			matrix.reset();
			matrix.postTranslate(cX - xOffset, cY - yOffset);
			
			canvas.drawBitmap(alpha, matrix, paint);
			drawing.set(false);
		}

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec sizes whatever their mode, so the view takes all the space its parent
		// offers.
		vWidth = MeasureSpec.getSize(widthMeasureSpec);
		vHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(vWidth,vHeight);
	}
	
}
