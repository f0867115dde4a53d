/*
 * Gathers the install details that RetrofitPost.postUserInfor sends as its JSON body. There are
 * only setters, because the object is filled and then serialized. Gson writes each field under its
 * own name and, with its default settings, leaves out any field that was never set, so an unset
 * zip sends no "zip" key at all.
 */
package fenroria.com.keepscreenon.sdk.model;

import java.io.Serializable;

/**
 * Body of the install post. The JSON keys are the field names.
 */
public class UserInfor implements Serializable {
    private String app_version;
    private String package_name;
    private String android_id;
    private String version;
    private String install_at;
    private String installed_via;
    private String ip;
    private String user_as;
    private String city;
    /**
     * Kept as strings, like lat and lon in IpApi, so they can be copied across without conversion.
     */
    private String longitude;
    private String latitude;
    private String regionName;
    private String timezone;
    private String org;
    private String isp;
    private String query;
    private String zip;
    /**
     * ConfigTest expects a three-letter code here, "VNM" for its loopback location. It still
     * expects the install to be posted for a two-letter code such as "XK", which has no
     * three-letter form.
     */
    private String country_name;
    /**
     * ConfigTest expects this to equal the token from FirebaseInstanceId.getToken.
     */
    private String reg_id;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setInstall_at(String install_at) {
        this.install_at = install_at;
    }

    public void setInstalled_via(String installed_via) {
        this.installed_via = installed_via;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUser_as(String user_as) {
        this.user_as = user_as;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setReg_id(String reg_id) {
        this.reg_id = reg_id;
    }
}
