// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon above a word, both from the layout (android:src, android:text); the whole view is
 * clickable and carries the word as its content description.
 */
public class MyImgTextView extends LinearLayout {
    public MyImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // obtainStyledAttributes needs the attribute ids in ascending order: src < text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(a.getDrawable(0));
        TextView textView = new TextView(context);
        textView.setText(a.getText(1));
        setContentDescription(a.getText(1));
        textView.setGravity(Gravity.CENTER);
        a.recycle();
        addView(imageView);
        addView(textView);
    }
}
