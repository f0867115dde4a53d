package fenroria.com.keepscreenon.activities;

import android.app.Activity;

/**
 * Home screen that onboarding opens once it is done. Its content is not part of this code.
 */
public class MainActivity extends Activity {
}
