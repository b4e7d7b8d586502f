/*
 * Extends the face liveness screen so that it ends by handing a result back to its caller.
 * Completion and the back button both finish through finishWithResult. That method sets result
 * code 1002 with a success flag and a message, and adds the captured face image only on success.
 */
package com.solvotro.common.ui.activity.liveness;

import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.solvotro.common.R;
import com.solvotro.common.utils.AppSettings;

import java.util.HashMap;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    /**
     * 检测结束后按状态回传结果，超时则以失败结束
     */
    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        // The base class handles the event first. mIsCompletion and faceImage are then read as
        // fields inherited from it.
        super.onLivenessCompletion(status, message, base64ImageMap);

        if (status == FaceStatusEnum.OK) {
            // An OK status closes the screen only once mIsCompletion is set. An OK with no
            // faceImage still closes with the failure message.
            if (mIsCompletion) {

                if (faceImage == null) {
                    finishWithResult(false, getString(R.string.collect_failure));
                } else {
                    finishWithResult(true, getString(R.string.collect_success));
                }

            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            finishWithResult(false, getString(R.string.collect_failure) + " " + status);
        } else {
            // Any other status is only logged, and the screen stays open.
            AppSettings.logDebug("活体识别失败：" + status.toString() + "\n" + message);
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not call super. The screen always closes through finishWithResult and reports
        // failure.
        finishWithResult(false, getString(R.string.collect_failure));
    }

    private void finishWithResult(boolean success, String msg) {
        Intent intent = new Intent();
        intent.putExtra("face_result", success);
        intent.putExtra("face_message", msg);

        if (success) {
            intent.putExtra("face_image", faceImage);
        }

        setResult(1002, intent);
        finish();
    }

}
