/*
 * Draws the view's image as a disc filling the largest circle that fits inside the padding, in
 * place of the normal ImageView drawing. Each onDraw gets a bitmap from the drawable, rendering
 * non-bitmap drawables into a new bitmap. It then builds a BitmapShader whose matrix scales and
 * centres the bitmap to cover that circle, and paints the circle with it. Nothing is drawn when
 * there is no drawable or no room inside the padding.
 */
package cn.alsavan.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a centred circle (head portraits).
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The matrix is reused across draws and reset before each use, so earlier transforms do not
	 * pile up.
	 */
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmapFromDrawable(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// super.onDraw is never called, so the view's scale type has no effect on what is drawn.
		if (bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Centre crop: scale the bitmap so that it covers the square, then centre it.
		float size = Math.min(w, h);
		// Example: a 200x100 bitmap in a 100x100 area gives max(0.5, 1.0) = 1.0. The 100-pixel
		// height fills the circle and the width overflows.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		// The offsets centre the scaled bitmap in the padded area. Continuing the example, dx =
		// (100 - 200) / 2 = -50, which trims 50 pixels from each side.
		float dx = getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f;
		float dy = getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f;
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(dx, dy);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		// The diameter is the shorter side, so a non-square view leaves empty space along its
		// longer side.
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, size / 2f, bitmapPaint);
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as plain colours, are rendered at the view's
		// size, never below one pixel.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		// Non-bitmap drawables get a fresh bitmap on every draw.
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
