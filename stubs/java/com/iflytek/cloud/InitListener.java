// Plain stand-in for iFlytek's InitListener (com.iflytek.cloud): told the engine's init code (0 is success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
