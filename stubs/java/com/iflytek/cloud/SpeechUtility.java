// Plain stand-in for iFlytek's SpeechUtility (com.iflytek.cloud): keeps the parameters (the app id) it was created with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static String lastParams;

    public static SpeechUtility createUtility(Context context, String params) {
        lastParams = params;
        return new SpeechUtility();
    }
}
