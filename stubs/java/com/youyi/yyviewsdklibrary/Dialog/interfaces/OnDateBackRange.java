// Replacement for com.youyi.yyviewsdklibrary (the maker's view/dialog library), which no registry
// serves; written from this project's calls.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

/**
 * Hears the range picked by YYSDK.choseDateRange; months are counted from 1.
 */
public interface OnDateBackRange {
    void result(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay);
}
