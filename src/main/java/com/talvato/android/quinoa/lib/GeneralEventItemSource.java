package com.talvato.android.quinoa.lib;

import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ParentEventType;

/**
 * Supplies the context for events from the general logger. getAppContext builds a GENERAL-type
 * AppContext with the fixed config id plus user, third-party and ad details, read through a new
 * UserDataManager on each call, so changes to user data show up in later events. getName returns a
 * fixed label.
 */
class GeneralEventItemSource implements EventItemSource {

    private final QuinoaContext quinoaContext;
    private final int configId;

    GeneralEventItemSource(QuinoaContext quinoaContext, int configId) {
        this.quinoaContext = quinoaContext;
        this.configId = configId;
    }

    @Override
    public AppContext getAppContext() {
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        String userId = userDataManager.getUserId();
        return new AppContext.Builder(configId, quinoaContext.getAppId(), quinoaContext.getAppVersion(), userId, ParentEventType.GENERAL)
                .setThirdPartyUserId(userDataManager.getThirdPartyUserId())
                .setAdInfo(userDataManager.getAdUserId(), userDataManager.isLimitAdTrackingEnabled())
                .build();
    }

    @Override
    public String getName() {
        return "GeneralEventLogger";
    }

}
