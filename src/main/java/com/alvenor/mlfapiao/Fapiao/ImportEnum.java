package com.alvenor.mlfapiao.Fapiao;

import com.alvenor.mlfapiao.R;

/**
 * The invoice sources shown on the home tab, in grid order. Each constant carries a title, a
 * description and a drawable resource id; its name is what an invoice stores as srcType.
 */
public enum ImportEnum {
    Png("相册导入", "从相册选择发票图片，然后提取发票信息", R.drawable.import_png),
    Camera("拍照识别", "拍发票照片，然后提取发票信息", R.drawable.scan),
    WX("微信导入", "从微信卡包选择发票，软件会自动导入", R.drawable.import_wx),
    PDF("PDF导入", "导入pdf发票文件，软件会自动提取发票", R.drawable.s_pdf),
    URL("链接导入", "复制发票PDF链接，软件会自动下载提取发票", R.drawable.f_down),
    MSG("短信导入", "粘贴发票短信，软件会自动下载提取发票", R.drawable.import_msg);

    private String name;
    private String detail;
    private int img;

    ImportEnum(String name, String detail, int img) {
        this.name = name;
        this.detail = detail;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public int getImg() {
        return img;
    }

}
