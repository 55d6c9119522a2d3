// Stand-in for the ad service's ADManager, which no registry serves: it takes the app's banner and
// interstitial calls and shows no ad.
package com.apptutti.ad;

import android.app.Activity;

public class ADManager {
    private static final ADManager INSTANCE = new ADManager();

    public static ADManager getInstance() {
        return INSTANCE;
    }

    /** Would show a banner on the activity; shows none. */
    public void banner(Activity activity, String position) {
    }

    /** Would show an interstitial over the activity; shows none. */
    public void instl(Activity activity) {
    }
}
