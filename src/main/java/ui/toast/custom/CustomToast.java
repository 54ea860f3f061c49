/*
 * Shows a toast-like popup by adding an inflated layout straight to the WindowManager near the
 * bottom of the screen, with the layout picked by type. The constructor builds the view, the
 * window parameters and a dismiss task. show posts a task on the shared main-thread handler that
 * attaches the view and schedules that dismiss after the mapped duration. cancel posts its own
 * removal and drops the pending dismiss. Both removal paths skip removing the view while an
 * Activity context is finishing, then null the view, window manager and parameters.
 */
package ui.toast.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DimensionUtils;
import com.yt.videodownloader.allvideodownloader.R;
import app.ids.ViewIds;

public class CustomToast implements ToastController {


    /**
     * Static, so every instance queues its show, dismiss and cancel tasks on the same main-looper
     * handler.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public View view;
    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams params;

    /**
     * showTask being non-null marks that show has already run on this instance.
     */
    public Runnable showTask, dismissTask;

    public int duration;

    public View.OnClickListener nextListener = null;
    public View.OnClickListener prevListener = null;

    /**
     * Layout kind: 2 is clickable, 3 is clickable_double, and 1 or any other value keeps
     * toast_universal.
     */
    public final int type;


    public CustomToast(Context context, String msg, int duration, int type) {
        this.type = type;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //判断需要显示的toast布局类型
        int layoutId = R.layout.toast_universal;
        switch (type) {
            case 1:
                //默认为layoutId = R.layout.toast_universal
                break;
            case 2:
                layoutId = R.layout.toast_clickable;
                break;
            case 3:
                layoutId = R.layout.toast_clickable_double;
                break;
        }
        this.context = context;
        view = LayoutInflater.from(context).inflate(layoutId, null);
        // The message goes into the view with id toast_prev, so every selectable layout has to
        // contain that id or this line throws.
        TextView toastTv = (TextView) view.findViewById(ViewIds.toast_prev);
        toastTv.setText(msg);
        //判断toast持续时间
        duration = duration == 5000 ? 5000 : duration == Integer.MAX_VALUE - 1 ? Integer.MAX_VALUE - 1 : duration == 1 ? 3500 : 2000;
        this.duration = duration;

        //初始化布局参数
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.gravity = Gravity.BOTTOM;
        params.y = DimensionUtils.dpToPx(context, 80.0F);
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let input reach the windows behind the popup.
        // WATCH_OUTSIDE_TOUCH delivers the ACTION_OUTSIDE events that the touch listener set in
        // show turns into cancel.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // Runs on the main handler after duration ms. It uses the same finishing-Activity check as
        // cancel before removing the view.
        dismissTask = new Runnable() {
            @Override
            public void run() {
                if (context != null && context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        windowManager.removeViewImmediate(view);
                    }
                } else {
                    windowManager.removeViewImmediate(view);
                }
                // Fields are cleared after removal; cancel finds them null and does nothing.
                params = null;
                windowManager = null;
                view = null;
                nextListener = null;
                prevListener = null;
            }
        };
    }

    public static CustomToast create(Context context, String msg, int duration, int type) {
        return new CustomToast(context, msg, duration, type);
    }

    @Override
    public ToastController setNextButton(String msg, View.OnClickListener listener) {
        // Only type 2 wires the button: it shows item_root and sets the text and listener on
        // toast_next. Other types ignore the call but still return this for chaining.
        if (type == 2) {
            nextListener = listener;
            LinearLayout ll = (LinearLayout) view.findViewById(ViewIds.item_root);
            ll.setVisibility(View.VISIBLE);
            TextView nextView = (TextView) ll.findViewById(ViewIds.toast_next);
            nextView.setText(msg);
            nextView.setOnClickListener(listener);
        }
        return this;
    }

    @Override
    public void show() {
        // A repeat show clears everything queued on the shared handler, which includes any pending
        // show or dismiss from every instance.
        if (showTask != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        showTask = new Runnable() {
            @Override
            public void run() {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves the event unconsumed, so an outside touch cancels
                        // the popup and still reaches whatever is behind it.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            cancel();
                        }
                        return false;
                    }
                });
                // A clickable type with no listener is never added to the window, and no dismiss
                // is scheduled for it.
                if (type == 2 && nextListener == null) {
                    return;
                }
                if (type == 3 && nextListener == null && prevListener == null) {
                    return;
                }
                // Detaching from any previous parent first means addView always receives a view
                // that has no parent.
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                }
                windowManager.addView(view, params);
                // With Integer.MAX_VALUE - 1 ms the popup effectively stays until cancel or an
                // outside touch.
                mainHandler.postDelayed(dismissTask, duration);
            }
        };
        mainHandler.post(showTask);
    }

    @Override
    public void cancel() {
        if (mainHandler != null) {
            // The removal runs on the main thread after tasks already queued. The guard skips it
            // when the view was never attached or was already cleared.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (windowManager == null || view == null || !view.isAttachedToWindow()) {
                        return;
                    }
                    if (context != null && context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            windowManager.removeViewImmediate(view);
                        }
                    } else {
                        windowManager.removeViewImmediate(view);
                    }
                    params = null;
                    windowManager = null;
                    view = null;
                    nextListener = null;
                }
            });
            // Runs immediately, ahead of the posted removal, so the scheduled dismiss cannot fire
            // as well.
            mainHandler.removeCallbacks(dismissTask);
        }
    }
}
