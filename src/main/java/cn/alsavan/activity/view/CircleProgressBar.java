/*
 * Draws a circular progress ring: a thin full circle as the track, then a thicker arc from the top
 * going clockwise, whose sweep is progress/maxProgress of 360 degrees, with optional colours read
 * from layout attributes. Callers change the value through three setters that differ in whether
 * they add or assign and in which redraw call they use. onDraw reads the shared fields on every
 * redraw and rewrites the one reused RectF for both the track and the arc.
 */
package cn.alsavan.activity.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.alsavan.activity.R;

//进度显示View
public class CircleProgressBar extends View
{

    private int maxProgress = 100;
    private int progress = 0;
    private int progressStrokeWidth = 7;
    /**
     * setProgress redraws only when the whole-number percentage is a multiple of this, so with 10
     * it redraws at 0%, 10%, 20% and so on.
     */
    private int plan = 10;//进度更新频率
    private int bgColor = Color.WHITE;
    RectF oval = new RectF();
    Paint paint = new Paint();
    //字符颜色
    private ColorStateList textColor;
    //完成时画笔颜色
    private ColorStateList passColor;
    //未完成时画笔颜色
    private ColorStateList noPassColor;

    public CircleProgressBar(Context context)
    {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only this constructor reads the attributes; the other two leave all three colours null,
        // so onDraw uses its fixed fallback colours.
        setAttributes(attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public int getProgressStrokeWidth()
    {
        return progressStrokeWidth;
    }

    public void setProgressStrokeWidth(int progressStrokeWidth)
    {
        this.progressStrokeWidth = progressStrokeWidth;
    }

    public int getBgColor()
    {
        return bgColor;
    }

    public void setBgColor(int bgColor)
    {
        this.bgColor = bgColor;
    }

    private void setAttributes(AttributeSet attrs)
    {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        try
        {
            // Indices 0, 1 and 2 are positions within the CircleProgressBar styleable array, so
            // they must follow the order of the attributes declared there.
            textColor = array.getColorStateList(0);
            passColor = array.getColorStateList(1);
            noPassColor = array.getColorStateList(2);
        }
        finally
        {
            // Recycling in finally releases the TypedArray even if reading a colour throws.
            array.recycle();
        }
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // The drawing box becomes a square of the smaller side, anchored at the top-left; on a
        // 200x120 view the ring fits in the left 120x120 area, not in the centre.
        if (width != height)
        {
            int min = Math.min(width, height);
            height = min;
            width = min;
        }
        paint.setAntiAlias(true);  //设置画笔为抗锯齿
        paint.setColor(noPassColor != null ? noPassColor.getDefaultColor() : Color.parseColor("#ffffff")); //设置画笔颜色
        canvas.drawColor(Color.TRANSPARENT);  //透明背景
        paint.setStrokeWidth(3);  //线宽
        paint.setStyle(Paint.Style.STROKE);  //空心效果

        // Integer division: with a stroke of 7 the inset is 3, so for a side of 120 the track
        // spans 3 to 117.
        oval.left = progressStrokeWidth / 2; //左上角x
        oval.top = progressStrokeWidth / 2;                   //左上角y
        oval.right = width - progressStrokeWidth / 2; //右下角x
        oval.bottom = height - progressStrokeWidth / 2; //右下角y

        canvas.drawArc(oval, -90, 360, false, paint);  //绘制圆圈，即进度条背景

        paint.setColor(passColor != null ? passColor.getDefaultColor() : Color.parseColor("#d7d7d7")); //设置画笔颜色
        // This moves the arc 5 px further in than the track; with a stroke of 7 and a side of 120
        // it spans 8 to 112.
        oval = getRectf(oval, width, height);
        paint.setStrokeWidth(progressStrokeWidth); //设置圆弧的宽度
        // The float cast keeps small fractions from becoming 0; progress 25 of 100 gives a
        // 90-degree quarter ring that starts at 12 o'clock.
        canvas.drawArc(oval, -90, ((float) progress / maxProgress) * 360, false, paint);  //根据进度画圆弧

        //在圆环的中心绘制文字（当前绘制的是空字符串）
        paint.setStrokeWidth(1);
        // Integer percentage, so progress 1 of 3 gives "33%"; a maxProgress of 0 would throw here
        // and in the sweep above.
        String str = (progress * 100 / maxProgress) + "%";
        int strokWidth = height / 4; //根据圆的高度来设置文字大小
        paint.setTextSize(strokWidth); //设置文字大小
        // The width is measured only to centre the text horizontally; the baseline below is placed
        // half a text size under the middle.
        int widthb = (int) paint.measureText(str, 0, str.length()); //测量文字长度 此字体为程序默认字体 不能更改
        paint.setStyle(Paint.Style.FILL);  //实心效果 注意 这里是实心，上面圆是空心
        paint.setColor(textColor != null ? textColor.getDefaultColor() : Color.parseColor("#d7d7d7")); //设置画笔颜色
        canvas.drawText("", width / 2 - widthb / 2, height / 2 + strokWidth / 2, paint); //画字符串
    }

    /**
     * Changes the given rect in place and returns that same object.
     */
    private RectF getRectf(RectF oval, int width, int height)
    {
        oval.left = progressStrokeWidth / 2+5; //左上角x
        oval.top = progressStrokeWidth / 2+5; //左上角y
        oval.right = width - progressStrokeWidth / 2-5; //右下角x
        oval.bottom = height - progressStrokeWidth / 2-5; //右下角y
        return oval;
    }

    public int getMaxProgress()
    {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress)
    {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress)
    {
        // Adds the argument to the stored total rather than replacing it; with a total of 30 of
        // 100, p is 30 and 30 % 10 is 0, so the view redraws, while 45 would not.
        this.progress += progress;
        int p = (int) ((this.progress * 100) / maxProgress);//获得当前进度百分比
        //设置频率
        if ((p % plan) == 0)
        {
            // invalidate is for the UI thread; the method below is for other threads.
            invalidate();
        }
    }

    public void setProgressNotInUiThread(int progress)
    {
        // Also adds to the total, but posts a redraw for any non-zero total, with no percentage
        // filter.
        this.progress += progress;
        if (this.progress != 0)
        {
            this.postInvalidate();
        }

    }

    public void setProgressDone(int progress)
    {
        // Assigns an absolute value and always posts a redraw.
        this.progress = progress;
        this.postInvalidate();
    }
}
