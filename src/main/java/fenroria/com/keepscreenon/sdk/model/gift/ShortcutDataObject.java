/*
 * Gson model whose single "apps" array is read into a list of JsonShortcutObject. A payload
 * without "apps" leaves the list null.
 */
package fenroria.com.keepscreenon.sdk.model.gift;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShortcutDataObject implements Serializable {
    @SerializedName("apps")
    private ArrayList<JsonShortcutObject> arrShortcutObject;

    public ShortcutDataObject() {
    }

    /**
     * Keeps the given list reference itself, so later changes to that list are visible here.
     */
    public ShortcutDataObject(ArrayList<JsonShortcutObject> arrShortcutObject) {
        this.arrShortcutObject = arrShortcutObject;
    }

    public ArrayList<JsonShortcutObject> getArrShortcutObject() {
        return arrShortcutObject;
    }

    public void setArrShortcutObject(ArrayList<JsonShortcutObject> arrShortcutObject) {
        this.arrShortcutObject = arrShortcutObject;
    }
}
