/*
 * verifyAd posts a placement and yields an event id. redeemAd then posts that id back with the
 * same placement to claim the reward. Both calls parse the answer into their model and call the
 * listener on the main thread, where the network service delivers answers.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.api;

import com.google.gson.JsonObject;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.rewarded_ads.PSAdRewardRedeemResultModel;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.rewarded_ads.RewardedAdsVerifyModel;

/**
 * Backend calls of rewarded ads: verify a watched ad, then redeem its event.
 */
public class PSRewardedAdsClient {
    private final PSNetworkService mNetwork;

    public PSRewardedAdsClient(PSNetworkService network) {
        mNetwork = network;
    }

    public void verifyAd(String placementName, PSNetworkCallbackListener<String, String, RewardedAdsVerifyModel> listener) {
        JsonObject body = new JsonObject();
        body.addProperty("placement", placementName);
        mNetwork.post("ads/verify", body, (code, answer) -> {
            RewardedAdsVerifyModel model = PSNetworkService.fromJson(answer, RewardedAdsVerifyModel.class);
            // Success needs exactly HTTP 200 and a readable JSON object. A 201 with a body, or a
            // 200 with an empty body, goes to onFailure. The model's valid flag is not checked
            // here and is left to the listener.
            if (code == 200 && model != null) {
                listener.onSuccess(placementName, model.getEventId(), model);
            } else {
                // On failure, the event id comes from the error body if one parsed, and is null
                // otherwise.
                listener.onFailure(placementName, model != null ? model.getEventId() : null, model);
            }
        });
    }

    public void redeemAd(String placementName, String eventId, PSNetworkCallbackListener<String, String, PSAdRewardRedeemResultModel> listener) {
        JsonObject body = new JsonObject();
        body.addProperty("placement", placementName);
        body.addProperty("event_id", eventId);
        mNetwork.post("ads/redeem", body, (code, answer) -> {
            PSAdRewardRedeemResultModel model = PSNetworkService.fromJson(answer, PSAdRewardRedeemResultModel.class);
            if (code == 200 && model != null) {
                listener.onSuccess(placementName, eventId, model);
            } else {
                listener.onFailure(placementName, eventId, model);
            }
        });
    }
}
