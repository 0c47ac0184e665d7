package common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toast: the message on a background drawable in a text colour, shown for about the
 * given time (up to 2000 ms short, longer ones long). A new message replaces the one showing.
 */
public class DrawerToast {
    private static DrawerToast instance;
    private final Context context;
    private Toast toast;
    private int backgroundResource;
    private int textColor = 0xffffffff;

    private DrawerToast(Context context) {
        this.context = context;
    }

    public static DrawerToast getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DrawerToast(context.getApplicationContext());
        }
        return instance;
    }

    public void setDefaultBackgroundResource(int resId) {
        backgroundResource = resId;
    }

    public void setDefaultTextColor(int color) {
        textColor = color;
    }

    public void show(String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        int length = duration <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        toast = Toast.makeText(context, msg, length);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        if (backgroundResource != 0) {
            text.setBackgroundResource(backgroundResource);
        }
        toast.setView(text);
        toast.show();
    }
}
