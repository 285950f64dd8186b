package com.alvenor.mlfapiao.Bean;

/**
 * The EventBus event posted when new invoices were stored; MainActivity then shows the invoice
 * list tab.
 */
public class ShowFapiaoBean {
    private boolean show;

    public ShowFapiaoBean(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
