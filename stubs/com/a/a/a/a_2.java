// Stand-in for the help overlay library's item builder (obfuscated as com.a.a.a.a_2).
package com.a.a.a;

import android.app.Activity;
import android.graphics.Color;

import com.a.a.o;

public class a_2 {
    private final Activity activity;
    private String title = "";
    private String text = "";
    private int frameColor = Color.TRANSPARENT;
    private int maskColor = Color.argb(160, 0, 0, 0);
    private o target;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public a_2 a(int titleResId) {
        title = activity.getString(titleResId);
        return this;
    }

    public a_2 b(int textResId) {
        text = activity.getString(textResId);
        return this;
    }

    /**
     * Colour of the frame around the target's area.
     */
    public a_2 c(int color) {
        frameColor = color;
        return this;
    }

    /**
     * Colour of the mask over the activity.
     */
    public a_2 d(int color) {
        maskColor = color;
        return this;
    }

    public a_2 a(o target) {
        this.target = target;
        return this;
    }

    public a a() {
        return new a(activity, title, text, frameColor, maskColor, target);
    }
}
