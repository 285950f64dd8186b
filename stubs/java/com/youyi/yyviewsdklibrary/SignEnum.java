// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary;

/**
 * The makers whose signature YYSDK.isRightSign can be asked about.
 */
public enum SignEnum {
    alvenor
}
