// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary.View.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The list thumbnail view: here a plain ImageView (corners not rounded).
 */
public class RoundedImageView extends ImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
