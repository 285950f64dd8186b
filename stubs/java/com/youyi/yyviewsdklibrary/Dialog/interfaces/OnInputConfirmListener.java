// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

/**
 * Hears the text of YYSDK.showEdit when its confirm button is pressed.
 */
public interface OnInputConfirmListener {
    void onConfirm(String text);
}
