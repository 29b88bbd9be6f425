package com.jalriria.playlinksdk.done_dev;

import org.json.JSONObject;

/**
 * Holds one attribution outcome. Fields are set only by the constructor and there are no setters,
 * though the fields are package-visible.
 */
public class PSAttributionResult {

    /**
     * provider id
     */
    String mKitId;

    /**
     * click tracking link - it’s generally used for attribution; to identify
     * the source user
     */
    String mLink;

    /**
     * provider’s extension to be sent - it’s the providing source extension.
     */
    JSONObject mParameters;

    /**
     * Constructor
     */
    public PSAttributionResult(String kitId,  String link,  JSONObject parameters) {
        // Values are stored as given, with no null check. The JSONObject is kept by reference.
        this.mKitId = kitId;
        this.mLink = link;
        this.mParameters = parameters;
    }


    // region attribution info
    /*--------------------------------------------------------------------------
	|				                PUBLIC ATTRIBUTION INFO
	--------------------------------------------------------------------------*/

    /**
     * Returns the kit id.
     */
    public String getKitId() {
        return mKitId;
    }

    /**
     * Returns the link.
     */
    public String getLink() {
        return mLink;
    }

    /**
     * Returns the parameters.
     */
    public JSONObject getParameters() {
        return mParameters;
    }
    // endregion



}
