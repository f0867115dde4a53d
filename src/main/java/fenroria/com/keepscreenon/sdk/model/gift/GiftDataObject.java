/*
 * Gson model for a gift payload: "apps" becomes a list of JsonGiftObject, "schedule" a list of
 * ScheduleObject and "icon" a string, each with a getter and setter. With no import given,
 * ScheduleObject here resolves to the class in this same gift package (pub_id, from, display_type,
 * to), not the one in the model package.
 */
package fenroria.com.keepscreenon.sdk.model.gift;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftDataObject implements Serializable {
    /**
     * If a JSON key is absent, Gson leaves the field null rather than an empty list, so readers
     * must check for null.
     */
    @SerializedName("apps")
    private ArrayList<JsonGiftObject> arrGiftObject;
    @SerializedName("schedule")
    private ArrayList<ScheduleObject> arrSchedule;
    @SerializedName("icon")
    private String icon;

    public GiftDataObject(){}

    /**
     * Stores the given list references as they are, so later changes to those lists show through
     * this object.
     */
    public GiftDataObject(ArrayList<JsonGiftObject> arrGiftObject, ArrayList<ScheduleObject> arrSchedule, String icon) {
        this.arrGiftObject = arrGiftObject;
        this.arrSchedule = arrSchedule;
        this.icon = icon;
    }

    public ArrayList<JsonGiftObject> getArrGiftObject() {
        return arrGiftObject;
    }

    public void setArrGiftObject(ArrayList<JsonGiftObject> arrGiftObject) {
        this.arrGiftObject = arrGiftObject;
    }

    public ArrayList<ScheduleObject> getArrSchedule() {
        return arrSchedule;
    }

    public void setArrSchedule(ArrayList<ScheduleObject> arrSchedule) {
        this.arrSchedule = arrSchedule;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
