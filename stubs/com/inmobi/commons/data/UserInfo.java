package com.inmobi.commons.data;

import android.app.Activity;

/** Stand-in for InMobi's user and device info. It collects nothing. */
public final class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public void setDeviceIDMask(int mask) {
    }

    public void setActivity(Activity activity) {
    }

    public void updateInfo() {
    }
}
