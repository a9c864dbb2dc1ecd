// Stand-in for the data bound to a native ad: only its pattern (2 is video).
package com.qq.e.ads.nativ;

public class AdData {
    private final int adPatternType;

    public AdData(int adPatternType) {
        this.adPatternType = adPatternType;
    }

    public int getAdPatternType() {
        return adPatternType;
    }
}
