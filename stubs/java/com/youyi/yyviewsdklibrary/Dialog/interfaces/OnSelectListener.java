// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

/**
 * Hears the chosen row of a YYSDK list (showBottomListMenu, showPopup): its position and text.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
