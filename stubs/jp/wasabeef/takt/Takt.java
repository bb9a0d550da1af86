// Stand-in for the Takt frame-rate meter, which no registry serves: counts the frames that the
// main thread draws (Choreographer) and logs the rate once a second (tag "Takt"); it shows no
// overlay window.
package jp.wasabeef.takt;

import android.app.Application;
import android.util.Log;
import android.view.Choreographer;

public class Takt {
    private static Program sProgram;

    public static synchronized Program stock(Application application) {
        if (sProgram == null) {
            sProgram = new Program();
        }
        return sProgram;
    }

    public static synchronized void finish() {
        if (sProgram != null) {
            sProgram.stop();
        }
    }

    public static class Program implements Choreographer.FrameCallback {
        private Seat mSeat = Seat.TOP_RIGHT;
        private int mColor;
        private boolean mPlaying;
        private long mStartNanos;
        private int mFrames;

        Program() {
        }

        public Program seat(Seat seat) {
            mSeat = seat;
            return this;
        }

        public Program color(int color) {
            mColor = color;
            return this;
        }

        /** Call on the main thread. */
        public void play() {
            if (!mPlaying) {
                mPlaying = true;
                mStartNanos = 0;
                mFrames = 0;
                Choreographer.getInstance().postFrameCallback(this);
            }
        }

        void stop() {
            if (mPlaying) {
                mPlaying = false;
                Choreographer.getInstance().removeFrameCallback(this);
            }
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mPlaying) {
                return;
            }
            if (mStartNanos == 0) {
                mStartNanos = frameTimeNanos;
            } else {
                mFrames++;
                long elapsed = frameTimeNanos - mStartNanos;
                if (elapsed >= 1000000000L) {
                    Log.d("Takt", "fps " + (mFrames * 1000000000.0 / elapsed));
                    mStartNanos = frameTimeNanos;
                    mFrames = 0;
                }
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
