/*
 * Stand-in for Toasty (es.dmoral.toasty, styled toasts; no registry serves it here), written from XD's calls:
 * custom, normal and error toasts, and the Config it changes (text size, gravity, queueing).
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static final int NORMAL_COLOR = Color.parseColor("#353A3E");
    private static final int ERROR_COLOR = Color.parseColor("#D50000");

    private static int textSize = 16;
    private static int gravity = -1;
    private static boolean allowQueue = true;
    private static Toast lastToast;

    public static Toast normal(Context context, CharSequence message, int duration) {
        return custom(context, message, null, NORMAL_COLOR, Color.WHITE, duration, false, true);
    }

    public static Toast error(Context context, CharSequence message) {
        // Shows no icon in this stub, unlike Toasty's error toast, which shows an error icon.
        return custom(context, message, null, ERROR_COLOR, Color.WHITE, Toast.LENGTH_SHORT, false, true);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setPadding(pad, pad, pad, pad);
        // Without tint this stub leaves the toast with no background, whereas Toasty draws its
        // default frame.
        if (shouldTint) view.setBackgroundColor(tintColor);
        // A null icon with withIcon set just drops the icon here, whereas Toasty throws
        // IllegalArgumentException.
        if (withIcon && icon != null) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            view.setCompoundDrawablePadding(pad);
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        if (gravity != -1) toast.setGravity(gravity, 0, 0);
        if (!allowQueue) {
            if (lastToast != null) lastToast.cancel();
            lastToast = toast;
        }
        return toast;
    }

    public static class Config {
        private int textSize = Toasty.textSize;
        private int gravity = Toasty.gravity;
        private boolean allowQueue = Toasty.allowQueue;

        public static Config getInstance() {
            return new Config();
        }

        public Config setTextSize(int sizeInSp) {
            textSize = sizeInSp;
            return this;
        }

        public Config setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public void apply() {
            Toasty.textSize = textSize;
            Toasty.gravity = gravity;
            Toasty.allowQueue = allowQueue;
        }
    }
}
