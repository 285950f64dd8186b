/*
 * Lists the three ways an invoice can be imported, each pairing a display title, a one-line
 * description, a drawable resource and a VIP flag; all three constants pass false for the flag.
 */
package com.alvenor.mlfapiao.Fapiao;

import com.alvenor.mlfapiao.R;

public enum FaPiaoEnum {
    Scan("发票扫描","拍发票照片，然后提取发票信息", R.drawable.scan,false),
    Down("下载链接","复制发票PDF链接，软件会自动下载提取发票", R.drawable.f_down,false),
    PDF("PDF发票","导入pdf发票文件，软件会自动下载提取发票", R.drawable.s_pdf,false);

    /**
     * The setters below change these fields in place, and each constant is one shared instance, so
     * a change is seen by every user of that constant for the rest of the process.
     */
    private String name;
    private String detail;
    private int img;
    private boolean isVIP;

    FaPiaoEnum(String name, String detail, int img, boolean isVIP) {
        this.name = name;
        this.detail = detail;
        this.img = img;
        this.isVIP = isVIP;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }

}
