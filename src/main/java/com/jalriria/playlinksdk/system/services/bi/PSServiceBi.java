/*
 * Posts each map as a JSON object to the bi/events path through the shared network service. The
 * answer arrives on the main thread, and any code other than 200, including 0 for no answer, is
 * only logged as a warning. Nothing is queued or retried.
 */
package com.jalriria.playlinksdk.system.services.bi;

import android.util.Log;

import com.jalriria.playlinksdk.system.services.network.PSNetworkService;

import java.util.HashMap;

/**
 * Sends each BI event, a map of strings, to the backend.
 */
public class PSServiceBi {
    private final PSNetworkService mNetwork;

    public PSServiceBi(PSNetworkService network) {
        mNetwork = network;
    }

    public void sendClientDataToBi(HashMap<String, String> data) {
        mNetwork.post("bi/events", data, (code, answer) -> {
            if (code != 200) {
                Log.w("PSServiceBi", "BI event not accepted, http code " + code);
            }
        });
    }
}
