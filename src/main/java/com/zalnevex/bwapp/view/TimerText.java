/*
 * A countdown label that ticks once a second on the main looper, shows the seconds left, and runs
 * whenDone after the last tick.
 */
package com.zalnevex.bwapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文字，数到 0 时执行 whenDone
 */
public class TimerText extends TextView {
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable whenDone;
    public int remaining;

    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining <= 0) {
                // stop() clears whenDone, so the callback is read before stopping.
                Runnable done = whenDone;
                stop();
                if (done != null) {
                    done.run();
                }
                return;
            }
            // start(cb, 3) shows 3s, 2s and 1s a second apart and runs cb one second after 1s. The
            // label never shows 0, and start(cb, 0) runs cb at once.
            setText("跳过 " + remaining + "s");
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };

    public TimerText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Runnable whenDone, int seconds) {
        stop();
        this.whenDone = whenDone;
        remaining = seconds;
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        whenDone = null;
    }
}
