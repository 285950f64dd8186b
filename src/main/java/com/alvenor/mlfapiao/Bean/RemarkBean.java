package com.alvenor.mlfapiao.Bean;

/**
 * A tag the user made for invoices: its text and when it was made. RemarkBeanSqlUtil stores it.
 */
public class RemarkBean {
    private Long id;
    private String remark;
    private String time;

    public RemarkBean(Long id, String remark, String time) {
        this.id = id;
        this.remark = remark;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }
}
