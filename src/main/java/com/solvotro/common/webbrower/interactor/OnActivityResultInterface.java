/*
 * Lets a component receive activity results forwarded to it by its host.
 */
package com.solvotro.common.webbrower.interactor;

import android.content.Intent;

public interface OnActivityResultInterface {

    public void onActivityResult(int reqCode, int resultCode, Intent data);
}
