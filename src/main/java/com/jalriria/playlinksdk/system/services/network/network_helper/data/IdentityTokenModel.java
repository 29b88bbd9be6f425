/*
 * Gson data holder whose token field is filled from, and written as, the JSON key "token".
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdentityTokenModel {
    @Expose
    @SerializedName("token")
    public String token;
}
