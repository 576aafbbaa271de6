/*
 * Ad display is decided from AppData's premium flag alone, so premium turns ads off wherever this
 * is asked.
 */
package com.velnotec.xsafevpn.ui;

import android.content.Context;

import vpn.app.helpers.data.AppData;

public class ViewUtils {

    // ads are on for a user who is not premium
    public static boolean adsEnabled(AppData appData, Context context) {
        return !appData.isPremium();
    }
}
