// Stand-in for the speech recognition SDK, which no registry serves: hears the recording's stages.
package com.alibaba.idst.nls;

public class StageListener {
    public void onStartRecognizing(NlsClient recognizer) {
    }

    public void onStopRecognizing(NlsClient recognizer) {
    }

    public void onVoiceVolume(int volume) {
    }
}
