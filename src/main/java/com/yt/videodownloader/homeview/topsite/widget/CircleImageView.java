/*
 * Draws either a coloured letter avatar or the current image clipped to a circle or rounded
 * square, with an optional fill behind it and a border stroke. With iconMode off, onDraw hands off
 * to LetterAvatar using iconText, iconColor and textSize. With iconMode on, the drawable is turned
 * into a bitmap, wrapped in a BitmapShader scaled like center-crop, and painted through drawRect,
 * while the border is stroked around borderRect. Every change of image, size, padding or border
 * runs updateShader, which recomputes the rectangles, radii, paints and shader matrix, so onDraw
 * only reads them. Setting disableCircularTransformation restores plain ImageView drawing and
 * touch handling.
 */
package com.yt.videodownloader.homeview.topsite.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.yt.videodownloader.allvideodownloader.R;
import app.ui.avatar.ColorPalette;
import app.ui.avatar.LetterAvatar;

public class CircleImageView extends AppCompatImageView {

    /**
     * The only scale type accepted; in bitmap mode the shader matrix does its own center-crop.
     */
    public final static ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    public final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * drawRect is where the image and background are painted. borderRect is the centred square the
     * border is stroked on, and is also used for hit tests and the outline.
     */
    public final RectF drawRect = new RectF();
    public final RectF borderRect = new RectF();

    public final Matrix shaderMatrix = new Matrix();
    public final Paint bitmapPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint circleBackgroundPaint = new Paint();

    /**
     * Colour and text for letter mode; textSize is 74 px unless an attribute sets it.
     */
    public int iconColor;
    public int textSize = 74;
    public String iconText = "d";

    public int borderColor = Color.BLACK;
    public int borderWidth = 0;
    public int circleBackgroundColor = Color.TRANSPARENT;
    public Bitmap bitmap;
    public BitmapShader shader;
    public int bitmapWidth;
    public int bitmapHeight;

    /**
     * Radius of the border stroke's centre line: half of borderRect's shorter side minus half the
     * border width.
     */
    public float circleRadius;

    public ColorFilter colorFilter;

    /**
     * The superclass constructor can set an image before this class's fields and init have run. In
     * that case updateShader only sets pendingUpdate, and init performs the deferred update once
     * ready is true.
     */
    public boolean ready;
    public boolean pendingUpdate;
    /**
     * False draws the letter avatar; true draws the bitmap.
     */
    public boolean iconMode;
    /**
     * True draws circles; false draws rounded squares using the round_circle_radius dimension. The
     * one-argument constructor reads no attributes, so circle stays false there, while the
     * attribute default is true.
     */
    public boolean circle;
    /**
     * Radius used for the image and background; in circle mode it is half of drawRect's shorter
     * side.
     */
    public float cornerRadius;
    public boolean disableCircularTransformation;
    public boolean borderOverlay;
    public Context context;

    public CircleImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Unset attributes fall back to a circle shape, no border, a black border colour, a
     * transparent fill and 74 px text.
     */
    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        circle = array.getBoolean(R.styleable.CircleImageView_civ_shape, true);
        borderWidth = array.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = array.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        borderOverlay = array.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        circleBackgroundColor = array.getColor(R.styleable.CircleImageView_civ_circle_background_color, Color.TRANSPARENT);
        textSize = array.getDimensionPixelSize(R.styleable.CircleImageView_civ_circle_text_size, 74);
        array.recycle();
        init();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getCircleBackgroundColor() {
        return circleBackgroundColor;
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public final void updateColorFilter() {
        bitmapPaint.setColorFilter(colorFilter);
    }

    /**
     * Calls super.setScaleType because this class's override never forwards to the superclass. The
     * outline provider is installed only on API 21 and above.
     */
    public final void init() {
        super.setScaleType(SCALE_TYPE);
        ready = true;
        if (Build.VERSION.SDK_INT >= 21) {
            this.setOutlineProvider(new CircleOutlineProvider());
        }
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    /**
     * Any scale type other than CENTER_CROP throws; CENTER_CROP itself is accepted without calling
     * super, since init already set it.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * Letter mode ignores the bitmap and border settings and sizes the letter icon from
     * getWidth(). Bitmap mode draws nothing until a bitmap exists.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (disableCircularTransformation) {
            super.onDraw(canvas);
            return;
        }
        if (!iconMode) {
            LetterAvatar.drawLetterIcon(context, canvas, iconColor, textSize, iconText, getWidth(), circle, false);
        } else {
            if (bitmap == null) {
                return;
            }
            //设置了背景色时先绘制背景
            if (circleBackgroundColor != Color.TRANSPARENT) {
                if (circle) {
                    canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), cornerRadius, circleBackgroundPaint);
                } else {
                    canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, circleBackgroundPaint);
                }
            }
            //绘制图片，像drawable一样
            if (circle) {
                canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), cornerRadius, bitmapPaint);
            } else {
                canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
            }
            //绘制边框
            if (borderWidth > 0) {
                if (circle) {
                    canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), circleRadius, borderPaint);
                } else {
                    canvas.drawRoundRect(borderRect, circleRadius, circleRadius, borderPaint);
                }
            }
        }
    }

    /**
     * A new size changes the bounds, so the shader geometry is rebuilt.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    /**
     * Touches outside borderRect's circle return false without reaching the superclass, so taps on
     * the corners do not count as clicks.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (disableCircularTransformation) {
            return super.onTouchEvent(event);
        }
        return isInsideCircle(event.getX(), event.getY()) && super.onTouchEvent(event);
    }

    /**
     * Example: with borderRect (0,0,100,100) and circleRadius 48, the point (95,50) gives 45² =
     * 2025 ≤ 2304, so it is inside; (99,99) gives 2 × 49² = 4802, so it is outside. Before the
     * first shader update borderRect is empty, and every point counts as inside.
     */
    public final boolean isInsideCircle(float x, float y) {
        if (borderRect.isEmpty()) {
            return true;
        }
        return Math.pow(x - borderRect.centerX(), 2) + Math.pow(y - borderRect.centerY(), 2) <= Math.pow(circleRadius, 2);
    }

    /**
     * Finds the largest square that fits inside the padding, centred along the longer axis.
     * Example: a 100×80 view with no padding gives side 80, left (100 − 80) / 2 = 10 and top 0, so
     * the square is (10, 0, 90, 80).
     */
    public final RectF calculateBounds() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int sideLength = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    /**
     * Padding changes the bounds, so the shader geometry is recomputed.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateShader();
    }

    /**
     * Only the paint colour changes, so a redraw is enough without recomputing geometry.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * Overlay decides whether drawRect is inset by the border, so the geometry must be recomputed.
     */
    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }
        this.borderOverlay = borderOverlay;
        updateShader();
    }

    /**
     * Regenerates the bitmap: while disabled it is dropped and the superclass draws normally.
     */
    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        if (this.disableCircularTransformation == disableCircularTransformation) {
            return;
        }
        this.disableCircularTransformation = disableCircularTransformation;
        updateBitmap();
    }

    /**
     * Takes effect on the next draw; this method does not invalidate.
     */
    public void setIcon(boolean iconMode) {
        this.iconMode = iconMode;
    }

    /**
     * postInvalidate allows this to be called off the UI thread. The colour is the palette
     * resource that ColorPalette picks for tag.
     */
    public void setIconText(String iconText, String tag) {
        this.iconText = iconText;
        this.iconColor = getResources().getColor(ColorPalette.colorFor(tag));
        postInvalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateShader();
    }

    public void setCircleBackgroundColor(int circleBackgroundColor) {
        if (circleBackgroundColor == this.circleBackgroundColor) {
            return;
        }
        this.circleBackgroundColor = circleBackgroundColor;
        circleBackgroundPaint.setColor(this.circleBackgroundColor);
        invalidate();
    }

    public void setCircleBackgroundColorResource(int circleBackgroundRes) {
        setCircleBackgroundColor(getContext().getResources().getColor(circleBackgroundRes));
    }

    /**
     * Each image setter converts the new drawable through updateBitmap; when called during the
     * superclass constructor, this ends in the pendingUpdate path.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    /**
     * Compares by reference, so passing the same filter object again skips the update.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        if (cf == colorFilter) {
            return;
        }
        colorFilter = cf;
        updateColorFilter();
        invalidate();
    }

    /**
     * Bitmap drawables are used as they are. Colour drawables are drawn into a 2×2 bitmap that the
     * shader spreads over the whole shape, and other drawables are drawn at their intrinsic size.
     * A drawable without an intrinsic size (−1) makes createBitmap throw; that is caught, the
     * result is null, and bitmap mode then draws nothing.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void updateBitmap() {
        if (disableCircularTransformation) {
            bitmap = null;
        } else {
            bitmap = drawableToBitmap(getDrawable());
        }
        updateShader();
    }

    /**
     * Returns early before init, while width and height are both 0, or when there is no bitmap
     * (after requesting a redraw). Example: a 100×100 view with a 4 px border and no overlay gives
     * borderRect (0,0,100,100) and circleRadius (100 − 4) / 2 = 48, so the stroke's outer edge
     * meets the bounds. drawRect is inset by 3 to (3,3,97,97), leaving the image 1 px under the
     * stroke, and cornerRadius in circle mode is 47.
     */
    public final void updateShader() {
        if (!ready) {
            pendingUpdate = true;
            return;
        }

        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        if (bitmap == null) {
            invalidate();
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        circleBackgroundPaint.setStyle(Paint.Style.FILL);
        circleBackgroundPaint.setAntiAlias(true);
        circleBackgroundPaint.setColor(circleBackgroundColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        borderRect.set(calculateBounds());
        circleRadius = Math.min((borderRect.height() - borderWidth) / 2f, (borderRect.width() - borderWidth) / 2f);

        drawRect.set(borderRect);
        if (!borderOverlay && borderWidth > 0) {
            drawRect.inset(borderWidth - 1f, borderWidth - 1f);
        }
        if (circle) {
            cornerRadius = Math.min(drawRect.height() / 2f, drawRect.width() / 2f);
        } else {
            cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.round_circle_radius);
        }
        updateColorFilter();
        updateShaderMatrix();
        invalidate();
    }

    /**
     * Scales the bitmap so it covers drawRect on both axes and centres the overflow. Example: a
     * 200×100 bitmap into an 80×80 drawRect gives 200·80 > 80·100, so scale is 80/100 = 0.8. The
     * scaled width is 160, so dx = (80 − 160) / 2 = −40 and dy = 0. The offsets then pass through
     * (int)(d + 0.5f) and are shifted by drawRect's top-left corner.
     */
    public final void updateShaderMatrix() {
        float scale;
        float dx;
        float dy;

        shaderMatrix.set(null);

        if (bitmapWidth * drawRect.height() > drawRect.width() * bitmapHeight) {
            scale = drawRect.height() / (float) bitmapHeight;
            dx = (drawRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = drawRect.width() / (float) bitmapWidth;
            dx = 0;
            dy = (drawRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f) + drawRect.left, (int) (dy + 0.5f) + drawRect.top);

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Outline used for shadows: borderRect rounded out to whole pixels, with a corner radius of
     * half its width, which makes a circle for the square borderRect.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public class CircleOutlineProvider extends ViewOutlineProvider {

        public CircleOutlineProvider() {
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect bounds = new Rect();
            borderRect.roundOut(bounds);
            outline.setRoundRect(bounds, bounds.width() / 2f);
        }
    }
}
