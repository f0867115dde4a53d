/*
 * Gson model for one schedule entry with six JSON values, including after_time, show_during and
 * show_times. Every value arrives as a string with a read-only getter, and nothing here parses
 * them, so any numeric use needs conversion by the caller. It shares its simple name with the gift
 * package's ScheduleObject, which has different fields.
 */
package fenroria.com.keepscreenon.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleObject implements Serializable {

    @SerializedName("key")
    private String key;
    @SerializedName("after_time")
    private String afterTime;
    @SerializedName("show_during")
    private String showDuring;
    @SerializedName("show_times")
    private String showTimes;
    @SerializedName("show_times_popup")
    private String showTimesPopUp;
    @SerializedName("status")
    private String status;

    public String getKey() {
        return key;
    }

    public String getAfterTime() {
        return afterTime;
    }

    public String getShowDuring() {
        return showDuring;
    }

    public String getShowTimes() {
        return showTimes;
    }

    public String getShowTimesPopUp() {
        return showTimesPopUp;
    }

    public String getStatus() {
        return status;
    }
}
