/*
 * Domain-logic contract for ads. It adds lifecycle forwarding, dependency refresh and the pushing
 * of BI and segmentation data to the public ads API.
 */
package com.jalriria.playlinksdk.features.ads_module.domain_logic;

import android.app.Activity;

import com.jalriria.playlinksdk.PSPlaylinkManager;
import com.jalriria.playlinksdk.api.PSDomainAdsModule;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

public interface PSDomainLogicAdsModule extends PSDomainLogic, PSDomainAdsModule {

    void onPause(Activity activity);

    void onResume(Activity activity);
    void updateDependencies(PSPlaylinkManager manager);
    void setBIUserData(Activity activity);
    void setUserSegmentationData();


}
