package cn.alsavan.activity.httpview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.LogUtil;
import cn.alsavan.activity.util.PublicMethod;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class HttpImageView extends ScalableImageView implements OnProgressListener {
    public static final int PROGRESS_STATE_NONE = 1;
    public static final int PROGRESS_STATE_LOADING = 2;
    public static final int PROGRESS_STATE_FINISH = 3;
    //控制刷新频率
    private int plan = 10;
    private String mUrl;
    /**
     * The image loader to use.
     */
    private ImageLoader mImageLoader;
    /**
     * Current ImageContainer. (either in-flight or finished)
     */
    private ImageLoader.ImageContainer mImageContainer;

    private Drawable mDefaultDrawable;

    private int mErrorImageId;

    private int progressWidth;

    private int mProgressState = PROGRESS_STATE_NONE;

    private ColorStateList textColor;
    private ColorStateList passColor;
    private ColorStateList noPassColor;

    /**
     * 是否需要显示加载动画的空间 true或者false
     */
    private boolean mNeedShowProgress;

    private Paint mPaint;

    /**
     * 显示进度的位图
     */
    private Bitmap mLoadingBitmap;

    /**
     * 显示进度的图片和文字之间的空间
     */
    public static final int DEFAULT_PROGRESS_ICON_SPACE = 10;

    /**
     * 进度图片和进度文字之间的空隙
     */
    private int mProgressIconSpace;

    /**
     * 相对mLoadingBitmap当前加载进度的比例大小，范围在[0,1.0]之间
     */
    private float loadRatio;

    /**
     * 显示进度的字体大小
     */
    private int mImageProgressTextsize;


    /**
     * 显示进度的字体颜色
     */
    private int mImageProgressTextColor;


    /**
     * 显示进度的图片中，遮照的颜色,显示进度的大小
     */
    private int mProgressImageMaskColor;

    private int viewWidth;

    public HttpImageView(Context context) {
        super(context);
        init();
    }

    public HttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Only this constructor reads the colors. The others leave them null, and drawProgress2
        // then uses its fixed fallback colors.
        setAttributes(attrs);
    }

    public HttpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void setAttributes(AttributeSet attrs) {
        // Indices 0 to 2 are positions within R.styleable.CircleProgressBar.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        try {
            textColor = a.getColorStateList(0);
            passColor = a.getColorStateList(1);
            noPassColor = a.getColorStateList(2);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }
    }

    private void init() {
        mPaint = new Paint();
        oval = new RectF();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mImageProgressTextsize = getResources().getDimensionPixelSize(R.dimen.image_progress_textsize);
        mImageProgressTextColor = getResources().getColor(R.color.default_image_progress_color);
        mLoadingBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.loadingpic)).getBitmap();
        mProgressImageMaskColor = getResources().getColor(R.color.image_pregress_mask_color);
        // 确定默认的是否显示进度滚动条
        if (getDrawable() != null) {
            mNeedShowProgress = false;
            setDefaultDrawable(getDrawable());
        } else {
            mNeedShowProgress = true;
        }
        mProgressIconSpace = DEFAULT_PROGRESS_ICON_SPACE * PublicMethod.getScreenWidth(getContext());
    }

    public HttpImageView setImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader, 0);
        return this;
    }

    public void setImageUrl(String url, ImageLoader imageLoader, int width) {
        mUrl = url;
        mImageLoader = imageLoader;
        this.viewWidth = width;
        // A third of the given width becomes the ring's left edge; 900 gives 300. A width of 0
        // leaves the previous progressWidth in place.
        if (width > 0) {
            this.progressWidth = width / 3;
        }
        // NONE makes onDraw draw the ring again until the loader reports progress or finish.
        mProgressState = PROGRESS_STATE_NONE;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }

    /**
     * 设置是否需要显示加载进度的View
     *
     */
    public HttpImageView setNeedShowProgress(boolean showProgress) {
        if (mNeedShowProgress != showProgress) {
            mNeedShowProgress = showProgress;
        }
        return this;
    }

    /**
     * Sets the default image resource ID to be used for this view until the
     * attempt to load it completes.
     */
    public HttpImageView setDefaultImageResId(int defaultImage) {
        return setDefaultDrawable(getResources().getDrawable(defaultImage));
    }

    /**
     * 设置默认的Drawable对象
     */
    public HttpImageView setDefaultDrawable(Drawable defaultDrawable) {
        mDefaultDrawable = defaultDrawable;
        // Any default drawable hides the ring. To get both, call setNeedShowProgress(true) after
        // this.
        mNeedShowProgress = false;
        return this;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event
     * that the image requested fails to load.
     */
    public HttpImageView setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
        return this;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     *
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // If the view currently hasn't been laid-out yet, delay handling the
        // URL.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old
        // requests and clear the currently loaded image.

        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }

        // if there was an old request in this view,check if it needs to be
        // canceled.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {

            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching
                // a different URL.
                mImageContainer.cancelRequest();
                setDefaultImageOrNull();
            }
        }

        // The pre-existing content of this view didn't match the current URL.
        // Load the new image

        final boolean wrapWidth = getLayoutParams() != null
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        final boolean wrapHeight = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;

        // Volley 1.2.1 has no progress argument; the progress callbacks are not driven by it.
        ImageLoader.ImageContainer newContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An id of 0 means no error image, so the view keeps whatever it showed before.
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // If this was an immediate response that was delivered inside of a layout
                // pass do not set the image immediately as it will trigger a requestLayout
                // inside of a layout. Instead, defer setting the image by posting back to
                // the main thread.
                if (isImmediate && isInLayoutPass) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Passing false as isImmediate sends the posted call through the
                            // normal path on the next main-loop turn.
                            onResponse(response, false);
                        }
                    });
                    return;
                }

                // FINISH is set before the bitmap check, so onDraw stops drawing the ring even
                // when the response has no bitmap.
                mProgressState = PROGRESS_STATE_FINISH;
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    //有宽度缩放高度
                    if (viewWidth > 0) {
                        // Float division keeps the aspect ratio exact before the int cast. With
                        // viewWidth 300 and a 600x400 bitmap, the height is 300 / 600 * 400 = 200.
                        float viewheight = (float) viewWidth
                                / bitmap.getWidth()
                                * bitmap.getHeight();

                        ViewGroup.LayoutParams lp = getLayoutParams();
                        lp.width = viewWidth;
                        lp.height = (int) viewheight;
                        setLayoutParams(lp);
                    }
                    // Apply the Animation Here.
                    if (!isImmediate) {
                        // Fade in only for bitmaps that arrive later. Immediate responses show at
                        // once with no animation.
                        startAnimation(AnimationUtils.loadAnimation(getContext(),
                                android.R.anim.fade_in));
                    }
                } else if (mDefaultDrawable != null) {
                    setImageDrawable(mDefaultDrawable);
                }
            }
        }, maxWidth, maxHeight);

        // update the ImageContainer to be the new bitmap container.
        mImageContainer = newContainer;
    }

    private void setDefaultImageOrNull() {
        if (mDefaultDrawable != null) {
            setImageDrawable(mDefaultDrawable);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the container lets loadImageIfNecessary start a new request after reattaching.
        // It only skips loading when the container's URL matches mUrl.
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // NONE and LOADING both draw the ring; FINISH leaves only the image.
        switch (mProgressState) {
            case PROGRESS_STATE_NONE:
                drawProgress2(canvas, false);
                break;
            case PROGRESS_STATE_LOADING:
                drawProgress2(canvas, true);
                break;
            case PROGRESS_STATE_FINISH:
                break;
            default:
                break;
        }
    }

    /**
     * 画加载的图标和相应的比率
     *
     * @param drawableFLag 表示是否画具体的滚动百分比, true表示画， false不画
     */
    private void drawProgress(Canvas canvas, boolean drawableFLag) {
        if (mNeedShowProgress) {
            final int centerX = getWidth() / 2;
            final int centerY = getHeight() / 2;
            // 绘制显示进度的icon图标
            int bitmapL = centerX - mLoadingBitmap.getWidth() / 2;
            int bitmapT = centerY - mLoadingBitmap.getHeight() / 2;
            canvas.drawBitmap(mLoadingBitmap, bitmapL, bitmapT, mPaint);
            if (drawableFLag) {
                // 绘制显示比显示
                mPaint.setColor(mProgressImageMaskColor);
                // The mask grows from the bottom of the icon. An 80 px tall bitmap at loadRatio
                // 0.25 gets a 20 px band.
                final int translateH = (int) (mLoadingBitmap.getHeight() * loadRatio);
                canvas.drawRect(
                        bitmapL,
                        mLoadingBitmap.getHeight() + bitmapT - translateH,
                        mLoadingBitmap.getWidth() + bitmapL,
                        mLoadingBitmap.getHeight() + bitmapT,
                        mPaint
                );
                // 绘制显示的比率
                int precent = (int) (loadRatio * 100);
                String strPrecent = precent + "%";
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setColor(mImageProgressTextColor);
                mPaint.setTextSize(mImageProgressTextsize);

                canvas.drawText(
                        strPrecent,
                        centerX,
                        mLoadingBitmap.getHeight() + bitmapT + mProgressIconSpace + mImageProgressTextsize / 2,
                        mPaint
                );
            }
        }
    }

    @Override
    public void onLoadStart(long max) {
        mProgressState = PROGRESS_STATE_LOADING;

        // max is narrowed to int because the percent math in onProgressChanged and drawProgress2
        // uses int arithmetic.
        maxProgress = (int) max;
        LogUtil.i("progress", "Max" + maxProgress);
    }

    @Override
    public void onProgressChanged(int current, long max) {
        mProgressState = PROGRESS_STATE_LOADING;
        progress = current;
        // Redraw only when the integer percent is a multiple of plan. With max 1000, progress 350
        // gives 35 and skips; 400 gives 40 and redraws. The divisor is the maxProgress set in
        // onLoadStart.
        int pro = progress * 100 / maxProgress;
        if (pro % plan == 0) {
            // postInvalidate queues the redraw, so this listener can run off the UI thread.
            postInvalidate();
        }
        LogUtil.i("progress", progress + "");
        // loadRatio is kept within [0, 1] to match its field rule. Only drawProgress reads it.
        loadRatio = ((float) current) / max;
        if (loadRatio < 0) {
            loadRatio = 0.0f;
        }
        if (loadRatio > 1) {
            loadRatio = 1.0f;
        }
    }

    @Override
    public void onFinish(long max) {
        // FINISH stops onDraw from drawing the ring, and loadRatio is set to full.
        mProgressState = PROGRESS_STATE_FINISH;
        loadRatio = 1.0f;
        postInvalidate();
    }

    RectF oval;
    private int maxProgress = 100;

    private int progressStrokeWidth = 7;
    private int progress = 0;

    private void drawProgress2(Canvas canvas, boolean state) {
        if (mNeedShowProgress) {
            int mw = getWidth() / 3;
            int mh = getHeight() / 3;
            // The ring's box side is a third of the smaller view dimension. A 600x300 view gives
            // mw = 200 and mh = 100, and both become 100.
            if (mw != mh) {
                //不论mw>0或者mh >0 都取小的那一个用于显示进度条
                int mm = Math.min(mw, mh);
                mw = mm;
                mh = mm;
            }
            mPaint.setAntiAlias(true); // 消除锯齿
            mPaint.setColor(noPassColor != null ? noPassColor.getDefaultColor() : Color.parseColor("#ffffff"));
            canvas.drawColor(Color.TRANSPARENT);
            mPaint.setStrokeWidth(3);
            mPaint.setStyle(Paint.Style.STROKE);
            // After the min step mw equals mh, so using mw for top matches mh. With mw 100 and
            // stroke 7, the inset is 7 / 2 = 3, giving bounds 103 to 197.
            oval.left = progressStrokeWidth / 2 + mw;
            oval.top = progressStrokeWidth / 2 + mw;
            oval.right = mw + mw - progressStrokeWidth / 2;
            oval.bottom = mh + mh - progressStrokeWidth / 2;
            // A positive progressWidth moves the ring horizontally so it starts at progressWidth
            // instead of mw.
            if (progressWidth > 0) {
                oval.left = progressWidth + progressStrokeWidth / 2;
                oval.right = progressWidth + mw - progressStrokeWidth / 2;
            }
            // A start angle of -90 puts the arc's origin at twelve o'clock.
            canvas.drawArc(oval, -90, 360, false, mPaint);  //绘制圆圈，进度条背景

            mPaint.setColor(passColor != null ? passColor.getDefaultColor() : Color.parseColor("#d7d7d7"));//设置进度默认颜色
            oval = getRectf(oval, mw, mh);
            mPaint.setStrokeWidth(progressStrokeWidth);
            // The sweep is proportional to progress. Progress 250 of 1000 gives 90 degrees, drawn
            // clockwise from the top.
            canvas.drawArc(oval, -90, 360 * (progress * 1.f / maxProgress), false, mPaint);  //绘制圆圈，进度条
            mPaint.setStrokeWidth(1);
            // 绘制显示的比率
            int calPro = progress * 100 / maxProgress;
            String text = calPro + "%";
            int txSize = mh / 4;
            mPaint.setTextSize(txSize);
            int textWidth = (int) mPaint.measureText(text, 0, text.length());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(textColor != null ? textColor.getDefaultColor() : Color.parseColor("#000000"));
            canvas.drawText("", mw / 2 - textWidth / 2, mh / 2 + txSize / 2, mPaint);
        }
    }

    private RectF getRectf(RectF oval2, int mw, int mh) {
        oval2.left = progressStrokeWidth / 2 + mw + 5;
        oval2.right = mw + mw - progressStrokeWidth / 2 - 5;
        if (progressWidth > 0) {
            oval2.left = progressWidth + progressStrokeWidth / 2 + 5;
            oval2.right = progressWidth + mw - progressStrokeWidth / 2;
        }
        oval2.top = progressStrokeWidth / 2 + mw + 5; //上面
        oval2.bottom = mh + mh - progressStrokeWidth / 2 - 5; // 下面
        return oval2;
    }

}
