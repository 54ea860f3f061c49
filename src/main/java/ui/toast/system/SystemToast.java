/*
 * Shows short platform Toasts that use a custom inflated layout, placed at the bottom with an 80
 * dp vertical offset. Each call builds a fresh view and Toast. One method takes a string resource
 * id and the other takes literal text.
 */
package ui.toast.system;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DimensionUtils;
import app.ids.ViewIds;
import com.yt.videodownloader.allvideodownloader.R;

public class SystemToast {

    public static void showResourceText(Context context, int id) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_view, null);
        TextView tv_toast = (TextView) view.findViewById(ViewIds.tv_toast);
        // setText(int) looks the id up as a string resource, so an id that is not a string
        // resource throws instead of printing the number.
        tv_toast.setText(id);
        Toast toast = new Toast(context);
        toast.setView(view);
        // The 80 dp offset is converted to pixels, matching the offset CustomToast uses for its
        // window.
        toast.setGravity(Gravity.BOTTOM, 0, DimensionUtils.dpToPx(context, 80.0F));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showText(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_view, null);
        TextView tv_toast = (TextView) view.findViewById(ViewIds.tv_toast);
        // Same path as showResourceText, except the given text is set directly without a resource
        // lookup.
        tv_toast.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, DimensionUtils.dpToPx(context, 80.0F));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
