/*
 * A horizontal progress bar that draws a fixed light-gray rounded background and, on top of it, a
 * rounded bar in currentColor whose width is progress divided by max of the measured width.
 * Colours, radius, border and text size come from XML attributes read once in the constructor.
 * Paints and the background rectangle are rebuilt in every onMeasure, so drawing depends on a
 * measure pass having run first. setProgress updates the bar until it reaches max, then complete()
 * sets stopped, and later updates are ignored. setStop toggles the stopped state and starts or
 * interrupts a thread that runs this object.
 */
package com.yt.browser.downloadprovider.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ResourceIds;

public class FlikerProgressBar extends View implements Runnable {
    /**
     * Insets only the background rectangle. The progress bar is drawn from 0 to the full height
     * without it.
     */
    public int borderWidth;
    /**
     * Height in dp used when the layout gives an AT_MOST or UNSPECIFIED spec.
     */
    public int defaultHeight = 35;
    public Context context;
    public int radius;
    public int currentColor;
    public int loadingColor;
    public int defaultColor;
    public boolean stopped;
    public boolean finished;
    public int idleColor;
    public float progress;
    /**
     * Progress is scaled against this value. setProgress clamps to it.
     */
    public float max = 100f;
    public Paint backgroundPaint;
    public Paint progressPaint;
    public Paint textPaint;

    public RectF progressRect;
    public int textSize;
    public Rect textBounds;

    public float flickerOffset;
    public Bitmap flickerBitmap;
    public Thread animThread;
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    public FlikerProgressBar(Context context) {
        this(context, null, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        // AT_MOST (wrap_content) and UNSPECIFIED use defaultHeight: 35 dp at density 3 gives 105 px.
        // EXACTLY takes the spec size as is.
        switch (heightMode) {
            // Any other mode leaves the height at 0.
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = dpToPx(defaultHeight);
                break;
            case MeasureSpec.AT_MOST:
                height = dpToPx(defaultHeight);
                break;
            default:
                height = 0;
        }
        setMeasuredDimension(width, height);
        // Runs after setMeasuredDimension because progressRect uses the measured width and height.
        initPaints();
    }

    public final void initPaints() {
        backgroundPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textBounds = new Rect();

        // For a 500 by 105 px view with borderWidth 2, the rectangle is (2, 2, 498, 103).
        progressRect = new RectF(borderWidth, borderWidth,
                getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);

        if (stopped) {
            currentColor = loadingColor;
        } else {
            currentColor = loadingColor;
        }

        // readAttributes has already decoded the bitmap, so this decode happens only if that field
        // was cleared.
        if (flickerBitmap == null) {
            flickerBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.flicker_bg);
        }
        flickerOffset = -flickerBitmap.getWidth();
    }

    public final void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.FlikerProgressBar);
        try {
            // The fallback 12 is in raw pixels, since getDimension returns pixels.
            textSize = (int) attributes.getDimension(R.styleable.FlikerProgressBar_textSize, 12);
            loadingColor = attributes.getColor(R.styleable.FlikerProgressBar_loadingColor, Color.parseColor("#FD9A01"));
            defaultColor = attributes.getColor(R.styleable.FlikerProgressBar_stopColor, Color.parseColor("#FD9A01"));
            // Reads the same stopColor attribute as defaultColor but falls back to transparent, so
            // a finished bar is invisible unless stopColor is set.
            idleColor = attributes.getColor(R.styleable.FlikerProgressBar_stopColor, ContextCompat.getColor(context,
                    android.R.color.transparent));
            radius = (int) attributes.getDimension(R.styleable.FlikerProgressBar_radius,
                    getResources().getDimension(R.dimen.dp_4));
            borderWidth = (int) attributes.getDimension(R.styleable.FlikerProgressBar_borderWidth, 0);

            flickerBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.flicker_bg);
        } finally {
            // The TypedArray is recycled even if a lookup throws.
            attributes.recycle();
        }
    }

    public void setNightMode(boolean b) {
        // Only loadingColor changes. The bar shows it once currentColor is reassigned by the next
        // setStop or initPaints.
        loadingColor = Color.parseColor("#52B45C");
    }

    public void complete() {
        // Setting stopped makes setProgress return early from now on, so the bar stays complete.
        finished = true;
        stopped = true;
        currentColor = idleColor;
        if (null != animThread) {
            animThread.interrupt();
        }
        invalidate();
    }

    public void setStop(boolean stop) {
        stopped = stop;
        if (stop) {
            currentColor = loadingColor;
            if (null != animThread) {
                animThread.interrupt();
            }
        } else {
            currentColor = loadingColor;
            // Each resume creates and starts a new thread running this object's run.
            animThread = new Thread(this);
            animThread.start();
        }
        invalidate();
    }

    public void setProgress(float value) {
        // While stopped, including after completion, new values are dropped.
        if (stopped) {
            return;
        }
        // For example, 40 with max 100 is stored as is. 100 or more stores 100 and calls complete.
        if (value < max) {
            this.progress = value;
        } else {
            this.progress = max;
            complete();
        }
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public final int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The cast truncates. 35 dp at density 2.625 gives 91.875 and then 91 px.
        return (int)(dp * density);
    }

    public final void drawBackground(Canvas canvas) {
        backgroundPaint.setColor(Color.parseColor("#D8D8D8"));
        canvas.drawRoundRect(progressRect, radius, radius, backgroundPaint);
    }

    public final void drawProgress(Canvas canvas) {
        progressPaint.setColor(currentColor);
        // For example, progress 40 of 100 on a 500 px wide view gives a bar 200 px wide.
        float progressWidth = (progress / max) * getMeasuredWidth();
        RectF progressRect = new RectF(0, 0, progressWidth, getMeasuredHeight());
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
    }

    private String getProgressText() {
        return finished ? "下载完成" : (stopped ? "继续" : "下载中" + progress + "%");
    }

    @Override
    public void run() {
    }

}
