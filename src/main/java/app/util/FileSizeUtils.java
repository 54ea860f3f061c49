/*
 * Formats byte counts into a short number and a unit string in steps of 1000, up to petabytes, and
 * wraps text for right-to-left locales. formatFileSize returns a FileSize holding the number, the
 * unit resource text and, on request, the size rebuilt in bytes from the rounded number.
 * formatFileSizeText joins number and unit through a string resource and passes the result to
 * wrapForBidi.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import app.res.StringIds;

public class FileSizeUtils {
    /**
     * Helper class containing information from formatting file size value.
     */
    public static class FileSize {
        public final String text;  // 文件尺寸文本
        public final String unit;//文件单位
        public final long bytes;//文本换算为字节后的字节数

        public FileSize(String text, String unit, long bytes) {
            this.text = text;
            this.unit = unit;
            this.bytes = bytes;
        }
    }

    public static String wrapForBidi(Context context, String text) {
        final Locale loc = context.getResources().getConfiguration().locale;
        // Text is left alone below API 18 or in a left-to-right locale; only RTL locales get
        // Unicode directional wrapping.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ||
                TextUtils.getLayoutDirectionFromLocale(loc) != View.LAYOUT_DIRECTION_RTL) {
            return text;
        }
        return BidiFormatter.getInstance(true /* IsRtlContext */).unicodeWrap(text);
    }

    public static FileSize formatFileSize(Resources resources, long sizeBytes, int flags) {
        final boolean isNegative = (sizeBytes < 0);
        float result = isNegative ? -sizeBytes : sizeBytes;
        int suffix = StringIds.byteShort;
        long mult = 1;

        // Each step divides by 1000 only when the value exceeds 900, so 950 bytes becomes 0.95 of
        // the next unit; e.g. 1,500,000 bytes steps twice to 1.5 with mult 1,000,000.
        if (result > 900) {
            suffix = StringIds.kilobyteShort;
            mult = 1000;
            result = result / 1000;
        }
        if (result > 900) {
            suffix = StringIds.megabyteShort;
            mult *= 1000;
            result = result / 1000;
        }
        if (result > 900) {
            suffix = StringIds.gigabyteShort;
            mult *= 1000;
            result = result / 1000;
        }
        if (result > 900) {
            suffix = StringIds.terabyteShort;
            mult *= 1000;
            result = result / 1000;
        }
        if (result > 900) {
            suffix = StringIds.petabyteShort;
            mult *= 1000;
            result = result / 1000;
        }

        String value;
        int round = 100;
        // Plain bytes and values of 100 or more get no decimals. Flag bit 1 keeps one decimal from
        // 1 to 10 but rounds the bytes to tenths, and from 10 to 100 drops the decimal.
        if ((mult == 1) || (result >= 100)) {
            value = "%.0f";
            round = 1;
        } else if (result < 1) {
            value = "%.1f";
        } else if (result < 10) {
            if ((flags & 1) != 0) {
                round = 10;
            }
            value = "%.1f";
        } else {
            if ((flags & 1) != 0) {
                round = 1;
                value = "%.0f";
            } else {
                value = "%.1f";
            }
        }
        if (isNegative) {
            result = -result;
        }
        String text = String.format(value, result);

        // Now perform rounding, if requested.
        long roundedBytes =
                ((flags & 2) != 0) ? (long) ((Math.round(result * round) * mult) / round) : 0;
        String unit = resources.getString(suffix);
        return new FileSize(text, unit, roundedBytes);
    }

    public static String formatFileSizeText(Context context, long size) {
        if (context == null) {
            return "";
        }
        FileSize fileSize = formatFileSize(context.getResources(), size, 0);
        return wrapForBidi(context, context.getString(StringIds.fileSizeSuffix, fileSize.text, fileSize.unit));
    }
}
