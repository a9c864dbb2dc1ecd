// Stand-in for the ad SDK's data event: a name with its parameters.
package com.qq.e.comm.datadetect;

import java.util.LinkedHashMap;
import java.util.Map;

public class GDTDetectEvent {
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GDTDetectEvent(String name) {
        this.name = name;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return name + " " + params;
    }
}
