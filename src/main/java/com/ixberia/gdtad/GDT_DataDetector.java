/*
 * Sends an analytics event to GDTDataDetector, copying every map entry into a GDTDetectEvent;
 * GDT_AD.OnEvent reaches it by reflection.
 */
package com.ixberia.gdtad;

import com.qq.e.comm.datadetect.GDTDataDetector;
import com.qq.e.comm.datadetect.GDTDetectEvent;

import java.util.Iterator;
import java.util.Map;

public class GDT_DataDetector {
    public static void onEvent(String eventId, Map<String, String> eventParams) {
        // Nothing is reported, and Unity is not notified, when the ID or the map is null or empty.
        if (eventId != null && !eventId.isEmpty() && eventParams != null && !eventParams.isEmpty()) {
            GDTDetectEvent event = new GDTDetectEvent(eventId);
            Iterator<Map.Entry<String, String>> it = eventParams.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                event.put(entry.getKey(), entry.getValue());
            }

            GDTDataDetector.getInstance().report(event);
            // Tells Unity which event was reported.
            GDT_AD.CallUnity("==GDT_DataDetector==","==:" + eventId);
        }
    }
}
