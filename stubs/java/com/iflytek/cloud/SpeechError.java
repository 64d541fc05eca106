// Plain stand-in for iFlytek's SpeechError (com.iflytek.cloud): a failed synthesis (the stand-in never reports one).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
