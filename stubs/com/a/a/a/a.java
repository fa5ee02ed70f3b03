// Stand-in for the help overlay library's item (obfuscated): a view over the whole activity in its
// mask colour, with the target's area left clear and the title and text beside it.
package com.a.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.a.a.o;

public class a extends View {
    private final String title;
    private final String text;
    private final int frameColor;
    private final int maskColor;
    private final o target;
    private final Rect clear = new Rect();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    a(Context context, String title, String text, int frameColor, int maskColor, o target) {
        super(context);
        this.title = title;
        this.text = text;
        this.frameColor = frameColor;
        this.maskColor = maskColor;
        this.target = target;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target != null) {
            target.a(this, clear);
        }
        canvas.save();
        if (!clear.isEmpty()) {
            canvas.clipOutRect(clear);
        }
        canvas.drawColor(maskColor);
        canvas.restore();
        if (!clear.isEmpty()) {
            framePaint.setColor(frameColor);
            canvas.drawRect(clear, framePaint);
        }

        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (16 * density);
        int width = getWidth() - 2 * margin;
        if (width <= 0) {
            return;
        }
        StaticLayout titleLayout = layout(title, width, Typeface.DEFAULT_BOLD, 22 * density);
        StaticLayout textLayout = layout(text, width, Typeface.DEFAULT, 16 * density);
        int height = titleLayout.getHeight() + margin / 2 + textLayout.getHeight();

        // The words go below a target in the upper half, above one in the lower half, and in the
        // middle when there is no target.
        int top;
        if (clear.isEmpty()) {
            top = (getHeight() - height) / 2;
        } else if (clear.centerY() < getHeight() / 2) {
            top = clear.bottom + margin;
        } else {
            top = clear.top - margin - height;
        }
        canvas.save();
        canvas.translate(margin, Math.max(margin, top));
        titleLayout.draw(canvas);
        canvas.translate(0, titleLayout.getHeight() + margin / 2);
        textLayout.draw(canvas);
        canvas.restore();
    }

    private StaticLayout layout(String words, int width, Typeface typeface, float size) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        return StaticLayout.Builder.obtain(words, 0, words.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
    }
}
