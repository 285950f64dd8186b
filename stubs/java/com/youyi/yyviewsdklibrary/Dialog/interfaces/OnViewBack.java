// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

import android.view.View;

import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;

/**
 * Hands the caller the shown dialog of YYSDK.showDefine and the view inflated from its layout.
 */
public interface OnViewBack {
    void result(XDialog xDialog, View view);
}
