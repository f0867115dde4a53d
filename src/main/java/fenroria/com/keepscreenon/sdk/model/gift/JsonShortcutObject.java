package fenroria.com.keepscreenon.sdk.model.gift;

import java.io.Serializable;

/**
 * One entry of the "apps" array. Nothing reads its fields, so it has none.
 */
public class JsonShortcutObject implements Serializable {
}
