/*
 * Gson model for one gift schedule entry: a publisher ID, a display type and from/to bounds, all
 * kept as strings. The JSON keys pub_id, from, display_type and to map onto the fields.
 */
package fenroria.com.keepscreenon.sdk.model.gift;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleObject implements Serializable {
    @SerializedName("pub_id")
    private String pubId;
    @SerializedName("from")
    private String from;
    @SerializedName("display_type")
    private String displayType;
    @SerializedName("to")
    private String to;

    /**
     * The no-argument constructor lets Gson or a caller create an empty instance and fill it
     * through the setters. The four-argument one sets every field at once.
     */
    public ScheduleObject(){}

    public ScheduleObject(String pubId, String from, String displayType, String to) {
        this.pubId = pubId;
        this.from = from;
        this.displayType = displayType;
        this.to = to;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
