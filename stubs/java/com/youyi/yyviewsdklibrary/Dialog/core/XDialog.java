// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary.Dialog.core;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that YYSDK.showDefine shows a caller's layout in; callers close it with dismiss().
 */
public class XDialog extends Dialog {
    public XDialog(Context context) {
        super(context);
    }
}
