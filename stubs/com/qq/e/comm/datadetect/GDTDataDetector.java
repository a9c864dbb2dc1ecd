// Stand-in for the ad SDK's data reporter: each event is logged under the tag "GDTAdSdk" instead
// of being sent to the ad service.
package com.qq.e.comm.datadetect;

import android.util.Log;

public class GDTDataDetector {
    private static final GDTDataDetector instance = new GDTDataDetector();

    public static GDTDataDetector getInstance() {
        return instance;
    }

    public void report(GDTDetectEvent event) {
        Log.i("GDTAdSdk", "report " + event);
    }
}
