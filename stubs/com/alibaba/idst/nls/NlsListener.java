// Stand-in for the speech recognition SDK, which no registry serves: hears recognition results
// (status 0: recognised; asr_out holds {"result": text}).
package com.alibaba.idst.nls;

public abstract class NlsListener {
    public static class RecognizedResult {
        public String asr_out;
    }

    public abstract void onRecognizingResult(int status, RecognizedResult result);

    public abstract void onTtsResult(int status, byte[] data);
}
