/*
 * Splash screen that opens ActMain after about 1.5 s, but only once the screen is in the
 * foreground. A worker started in onCreate sleeps for the remaining time, then polls IsStart,
 * which onPause clears and onPostResume sets. When done, it starts ActMain on the UI thread and
 * finishes itself; if onDestroy stops the worker first, the launch is skipped.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ActStart extends AppCompatActivity {
    private static final long TIME_OUT_MS = 1500;
    private static final String TAG = "ActStart";
    private MyThread mThread = null;
    /**
     * Starts true, so a worker that finishes before the first onPause launches ActMain at once.
     */
    private boolean IsStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_start);
        this.startMThread();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IsStart = true;
    }

    @Override
    protected void onPause() {
        IsStart = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        this.stopMThread();
        super.onDestroy();
    }

    private void startMThread() {
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    private void stopMThread() {
        if (mThread != null) {
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Returns the milliseconds between two back-to-back clock reads, which the worker subtracts
     * from TIME_OUT_MS; a result of 0 gives a 1500 ms sleep.
     */
    private long onProcess() {
        long ts1 = System.currentTimeMillis();
        long ts2 = System.currentTimeMillis();
        long ms = ts2 - ts1;
        return ms;
    }

    public class MyThread extends Thread {
        public boolean IsExit = false;

        public void run() {
            long ms = onProcess();
            // A result of 1600 gives 0, and the sleep is skipped.
            if (ms <= TIME_OUT_MS) ms = TIME_OUT_MS - ms;
            else ms = 0;
            if (ms > 0) {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    // An interrupt from stopMThread marks the worker as exiting, so ActMain is
                    // never started.
                    this.IsExit = true;
                }
            }
            // Waits while the activity is in the background, so ActMain is not started from behind
            // another app, or until the screen is destroyed. The check is repeated every 2 ms.
            while (IsStart == false && this.IsExit == false) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    this.IsExit = true;
                    break;
                }
            }
            if (this.IsExit == false) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActStart.this, ActMain.class);
                        // If ActMain already exists in the task, the screens above it are closed
                        // and that instance receives the intent instead of a new copy being
                        // created.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ActStart.this.startActivity(intent);
                        ActStart.this.finish();
                    }
                });
            }
        }
    }
}
