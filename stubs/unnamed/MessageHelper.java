package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the toast library the app calls (no registry serves it): shows the message as a
 * plain Toast; the type (its styling) is not drawn.
 */
public class MessageHelper {

    public static void show(Context context, String message, int duration, int type) {
        Toast.makeText(context, message, duration).show();
    }
}
