/*
 * Measures an ImageView so that its height follows the drawable's aspect ratio once a width is
 * given. In every other case the normal ImageView measuring applies.
 */
package cn.alsavan.activity.httpview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度确定时按图片宽高比计算高度的 ImageView
 */
public class ScalableImageView extends ImageView {

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Scaling needs a drawable of positive intrinsic size, which also keeps the division below
        // from dividing by zero. It also needs a bounded width and a height the parent has not
        // fixed.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && widthMode != MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 300 with a 200x100 drawable gives 300*100/200 = 150. Integer
            // division rounds down.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            if (heightMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the computed height is capped by the parent's limit, so the view
                // never exceeds the space offered.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
