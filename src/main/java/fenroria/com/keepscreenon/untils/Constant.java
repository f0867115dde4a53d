/*
 * Returns the system's thin sans-serif family by name; if a device lacks it, Typeface.create falls
 * back to the default family.
 */
package fenroria.com.keepscreenon.untils;

import android.content.Context;
import android.graphics.Typeface;

public class Constant {
    /**
     * The system's Roboto Thin, so no font file ships with the app.
     */
    public static Typeface setRobotothinFont(Context context) {
        return Typeface.create("sans-serif-thin", Typeface.NORMAL);
    }
}
