// Replacement for com.youyi.yypermissionlibrary (the maker's permission library), which no
// registry serves; written from this project's calls.
package com.youyi.yypermissionlibrary.SDK;

/**
 * Hears whether the asked permissions are granted, with a message when they are not.
 */
public interface OnPerListener {
    void result(boolean granted, String msg);
}
