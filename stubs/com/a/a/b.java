// Stand-in for the help overlay library's sequence (obfuscated as com.a.a.b): shows its items one
// after another over the activity; a tap dismisses one, tells the listener and shows the next.
package com.a.a;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class b {
    /**
     * Told the index of each item as it is dismissed.
     */
    public static abstract class a {
        public void a(int index) {
        }
    }

    private final Activity activity;
    private final List<com.a.a.a.a> items = new ArrayList<>();
    private a listener;

    public b(Activity activity) {
        this.activity = activity;
    }

    public void a(com.a.a.a.a item) {
        items.add(item);
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /**
     * Shows the first item.
     */
    public void a() {
        show(0);
    }

    private void show(final int index) {
        if (index >= items.size()) {
            return;
        }
        final com.a.a.a.a item = items.get(index);
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        item.setOnClickListener(view -> {
            root.removeView(item);
            if (listener != null) {
                listener.a(index);
            }
            show(index + 1);
        });
        root.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
