package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Stand-in for Google Play services' MapView (Play services can't run here): an empty FrameLayout
// that hands its GoogleMap stand-in to getMapAsync callbacks on the main looper; draws no tiles.
public class MapView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMap == null) {
                    mMap = new GoogleMap(MapView.this);
                }
                callback.onMapReady(mMap);
            }
        });
    }

    /**
     * Lifecycle calls do nothing here; the real view needs them forwarded to draw.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // A map that is not ready yet is never handed out after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
