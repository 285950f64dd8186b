package com.alvenor.mlfapiao.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes .xls files with jxl: a sheet with a title row, then rows of text cells below it.
 */
public class ExcelUtil {
    private static final String SHEET_NAME = "发票";

    /**
     * The root of external storage.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static void makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Creates (or replaces) the workbook at path with one sheet holding the title row.
     */
    public static void initExcel(String path, String[] titles) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(path));
            WritableSheet sheet = workbook.createSheet(SHEET_NAME, 0);
            for (int col = 0; col < titles.length; col++) {
                sheet.addCell(new Label(col, 0, titles[col]));
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    /**
     * Appends the rows, one cell per string, below the rows already in the workbook's first
     * sheet. The context is not used.
     */
    public static void writeObjListToExcel(List<? extends List<String>> rows, String path, Context context) {
        Workbook source = null;
        WritableWorkbook workbook = null;
        try {
            File file = new File(path);
            source = Workbook.getWorkbook(file);
            workbook = Workbook.createWorkbook(file, source);
            WritableSheet sheet = workbook.getSheet(0);
            int start = sheet.getRows();
            for (int i = 0; i < rows.size(); i++) {
                List<String> row = rows.get(i);
                for (int col = 0; col < row.size(); col++) {
                    sheet.addCell(new Label(col, start + i, row.get(col)));
                }
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
            if (source != null) {
                source.close();
            }
        }
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
