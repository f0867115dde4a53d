/*
 * Carries the ip-api lookup reply into the app. Gson fills each field from the JSON key named in
 * its @SerializedName and leaves it null when the reply lacks that key. Keys with no field, such
 * as status and message, are dropped.
 */
package fenroria.com.keepscreenon.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the ip-api lookup. lat and lon arrive as numbers and are kept as strings.
 */
public class IpApi implements Serializable {
    /**
     * The address the lookup answered for; StandInServer puts the caller's own address here.
     */
    @SerializedName("query")
    private String query;
    /**
     * "as" is a Java keyword, hence the field name userAs and the getter getAs.
     */
    @SerializedName("as")
    private String userAs;
    @SerializedName("lat")
    private String lat;
    @SerializedName("lon")
    private String lon;
    @SerializedName("city")
    private String city;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("zip")
    private String zip;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("regionName")
    private String regionName;
    @SerializedName("org")
    private String org;
    @SerializedName("isp")
    private String isp;

    public String getQuery() {
        return query;
    }

    public String getAs() {
        return userAs;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getZip() {
        return zip;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getOrg() {
        return org;
    }

    public String getIsp() {
        return isp;
    }
}
