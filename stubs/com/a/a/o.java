// Stand-in for the help overlay library's target (obfuscated as com.a.a.o): the view whose area
// an overlay leaves clear.
package com.a.a;

import android.graphics.Rect;
import android.view.View;

public class o {
    private final View view;

    public o(View view) {
        this.view = view;
    }

    /**
     * Puts the target's area, in the overlay's coordinates, into out; empty when the target view
     * is missing or not shown.
     */
    public void a(View overlay, Rect out) {
        out.setEmpty();
        if (view == null || !view.isShown()) {
            return;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        overlay.getLocationInWindow(origin);
        out.set(at[0] - origin[0], at[1] - origin[1],
                at[0] - origin[0] + view.getWidth(), at[1] - origin[1] + view.getHeight());
    }
}
