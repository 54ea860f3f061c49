/*
 * Draws a letter avatar onto a canvas: first a filled shape in color over the square from 0 to
 * size, then the letter, uppercased, in white and centred on it.
 */
package app.ui.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.yt.videodownloader.allvideodownloader.R;

/*
 * 功能:图标-头像的单字母显示
 * 
 * **/
public class LetterAvatar {
    public static void drawLetterIcon(Context ctx, Canvas canvas, int color, float iconSize, String letter, int size, boolean circle, boolean square) {
        RectF rectF = new RectF();
        int r = 0;
        rectF.top = 0;
        int i = 0 + size;
        rectF.right = (float) i;
        rectF.bottom = (float) i;
        int rdp = (int) ctx.getResources().getDimension(R.dimen.round_circle_radius);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(3.0f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // circle wins over square; when neither is set, the corners are rounded by the
        // round_circle_radius dimension, while square alone gives sharp corners.
        if (circle) {
            canvas.drawCircle((float)(i >> 1), (float)(i >> 1), (float)(size >> 1), paint);
        } else {
            if (!square) {
                r = rdp;
            }

            canvas.drawRoundRect(rectF, (float)r, (float)r, paint);
        }

        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint mpaint = new Paint(1);
        mpaint.setStrokeWidth(2.0f);
        mpaint.setTextSize(iconSize);
        mpaint.setColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.white_ffffff));
        Paint.FontMetricsInt fmi = mpaint.getFontMetricsInt();
        // Centres the text vertically: e.g. size 100 with font top -40 and bottom 10 gives (100 -
        // 10 + 40) / 2 - 3 = 62, the last 3 pixels lifting the text slightly.
        int baseline = (int)((rectF.bottom + rectF.top - (float)fmi.bottom - (float)fmi.top) / 2.0F - 3.0F);
        mpaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(letter.toUpperCase(), rectF.centerX(), (float)baseline, mpaint);
    }
}
