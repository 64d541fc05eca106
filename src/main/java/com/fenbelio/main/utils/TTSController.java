/*
 * Wraps the iFlytek speech synthesizer behind a lazily created shared instance. The constructor
 * registers the app id, creates the synthesizer and sets cloud-engine voice parameters. playText
 * speaks only while isfinish is true. The synthesizer listener clears that flag when playback
 * begins and sets it again on completion, so text passed during playback is dropped rather than
 * queued. A start error of 21001 opens the local-component installer. stopSpeaking and destroy
 * halt playback but keep the synthesizer.
 */
package com.fenbelio.main.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.fenbelio.main.R;

public class TTSController {
    /**
     * The shared instance returned by getInstance. It is public, so other code can also read or
     * replace it directly.
     */
    public static TTSController ttsManager;
    /**
     * 语音合成对象
     */
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * 本地语音合成组件安装器, 未安装时提示用户安装
     */
    private ApkInstaller mInstaller;

    /**
     * 上下文, 例如: Activity、Service等
     */
    private Context mContext;


    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };

    private SpeechListener listener = new SpeechListener() {
        @Override
        public void onEvent(int i, Bundle bundle) {

        }

        @Override
        public void onBufferReceived(byte[] bytes) {

        }

        @Override
        public void onCompleted(SpeechError error) {


        }
    };

    /**
     * True while nothing is playing. playText ignores every call while it is false.
     */
    boolean isfinish = true;


    /**
     * 语音合成监听器
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            System.out.println("开始播放");
            isfinish = false;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            System.out.println("onEvent");
        }

        @Override
        public void onSpeakProgress(int progress, int beginPos, int endPos) {
            System.out.println("播放进度：" + progress);
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onBufferProgress(int progress, int beginPos, int endPos,
                                     String info) {
            System.out.println("合成进度：" + progress);
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onCompleted(SpeechError error) {
            isfinish = true;
            System.out.println("播放完成");
        }
    };


    /**
     * The context from the first call is kept for the controller's lifetime, and later calls
     * ignore their argument.
     */
    public static TTSController getInstance(Context context) {
        if (ttsManager == null) {
            ttsManager = new TTSController(context);
        }
        return ttsManager;
    }


    public TTSController(Context context) {
        mContext = context;
        init();
    }

    public void init() {
        // Registers the app id from the string resource app_id before the synthesizer is created
        // on the next line.
        SpeechUtility.createUtility(mContext, "appid=" + mContext.getString(R.string.app_id));
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
        mInstaller = new ApkInstaller(mContext);
        initSpeechSynthesizer();
    }

    public void playText(String playText) {
        System.out.println("playText:" + playText);
        System.out.println("isFinish:" + isfinish);
        // Text that arrives during playback is discarded, not queued.
        if (isfinish) {
            // Rebuilds the synthesizer and reapplies its parameters if it is missing.
            if (null == mSpeechSynthesizer) {
                mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
                initSpeechSynthesizer();
            }
            // mTtsListener receives the begin and completion callbacks that toggle isfinish.
            int code = mSpeechSynthesizer.startSpeaking(playText, mTtsListener);
            System.out.println("合成码：" + code);
            // Zero means speech started. Any other code is a start error, and only 21001 is
            // handled specially.
            if (code != 0) {
                // 21001: 本地合成组件未安装
                if (code == 21001) {
                    //未安装则跳转到提示安装页面
                    mInstaller.install();
                } else {
                    System.out.println("语音合成失败,错误码: " + code);
                }
            }
        }
    }

    public void stopSpeaking() {
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }

    /**
     * Only sets isfinish to true, so the next playText call is accepted. It produces no sound
     * itself.
     */
    public void startSpeaking() {
        isfinish = true;
    }

    /**
     * 参数设置
     */
    private void initSpeechSynthesizer() {

        // 清空参数
        mSpeechSynthesizer.setParameter("params", null);

        // 使用在线合成引擎
        mSpeechSynthesizer.setParameter("engine_type", "cloud");
        // 设置在线合成发音人
        mSpeechSynthesizer.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        mSpeechSynthesizer.setParameter("speed", "50");
        //设置合成音调
        mSpeechSynthesizer.setParameter("pitch", "50");
        //设置合成音量
        mSpeechSynthesizer.setParameter("volume", "50");
        //设置播放器音频流类型
        mSpeechSynthesizer.setParameter("stream_type", "3");
        // 设置播放合成音频时请求音频焦点
        mSpeechSynthesizer.setParameter("request_audio_focus", "true");

        // 设置音频保存路径
        mSpeechSynthesizer.setParameter("params", "tts_audio_path=" + Environment.getExternalStorageDirectory() + "/" + "test" + ".pcm");
    }

    /**
     * Stops playback only; the synthesizer object and the shared instance remain.
     */
    public void destroy() {
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }
}
