/*
 * Holds the backend's registration reply: Gson maps the JSON keys user_id and installation_id onto
 * the two fields, which getUserID saves into preferences.
 */
package fenroria.com.keepscreenon.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstallInfor implements Serializable {
    @SerializedName("user_id")
    private String userID;

    @SerializedName("installation_id")
    private String installID;

    public InstallInfor(){}

    public InstallInfor(String userID,String installID){
        this.userID=userID;
        this.installID=installID;
    }

    public String getUserID() {
        return userID;
    }



    public String getInstallID() {
        return installID;
    }

}
