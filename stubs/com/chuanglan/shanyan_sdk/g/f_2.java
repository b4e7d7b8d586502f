// Stands in for the one-click login SDK's click callback of a custom view on the auth page.
package com.chuanglan.shanyan_sdk.g;

import android.content.Context;
import android.view.View;

public interface f_2 {
    void a(Context context, View view);
}
