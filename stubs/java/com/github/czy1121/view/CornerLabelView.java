// Replacement for com.github.czy1121.view.CornerLabelView (the cornerlabelview library), which no
// registry serves; written from this project's calls.
package com.github.czy1121.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A corner label: a triangle filling the view's top-right half in the fill colour, with its text
 * drawn along the diagonal.
 */
public class CornerLabelView extends View {
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText1 = "";

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFill.setColor(Color.GRAY);
        mText.setColor(Color.WHITE);
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText1(String text) {
        mText1 = text;
        invalidate();
    }

    public void setFillColor(int color) {
        mFill.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, mFill);
        canvas.save();
        canvas.rotate(45, w / 2f, h / 2f);
        canvas.drawText(mText1, w / 2f, h / 2f - h / 6f, mText);
        canvas.restore();
    }
}
