// Stand-in for one native express ad: a plain green picture ad with a close button, which tells
// the listener the user closed it. render() answers onRenderSuccess.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(0, 128, 0));
        Button close = new Button(context);
        close.setText("close");
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void render() {
        GDTAdSdk.answer(() -> listener.onRenderSuccess(this), 0);
    }

    /**
     * Always pattern 1 here; the SDK returns the loaded ad's own data.
     */
    public AdData getBoundData() {
        return new AdData(1);
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        // picture ads only: no video to report on
    }

    public void destroy() {
        removeAllViews();
    }
}
