// Stand-in for the ABC bank pay launcher (bank.abc.pay, not served): hands the pay token to the bank app
// (package com.android.bankabc) by an ordinary launch intent. The bank app is absent unless the package
// manager has it (a test installs it through Robolectric's ShadowPackageManager).
package bank.abc.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AbcPayLauncher {

    private static final String BANK_APP_PACKAGE = "com.android.bankabc";

    private AbcPayLauncher() {
    }

    public static boolean isAbcAppInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(BANK_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the bank app with the token and the activity it returns to; nothing happens without the app.
     */
    public static void startPay(Activity activity, String appPackage, String callbackActivity, String method, String tokenId) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(BANK_APP_PACKAGE);
        if (intent == null) {
            return;
        }
        intent.putExtra("appPackage", appPackage);
        intent.putExtra("callbackActivity", callbackActivity);
        intent.putExtra("method", method);
        intent.putExtra("tokenID", tokenId);
        activity.startActivity(intent);
    }
}
