package com.alvenor.mlfapiao.wxapi.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of WeChat's getinvoicebatch request: the invoices the user chose in the card package,
 * serialised by Gson as {"item_list":[{"card_id":...,"encrypt_code":...}]}.
 */
public class WxFapiaoList {

    private List<ItemListBean> item_list;

    public WxFapiaoList(ArrayList<ItemListBean> item_list) {
        this.item_list = item_list;
    }

    /**
     * One chosen invoice, as an entry of WeChat's cardItemList.
     */
    public static class ItemListBean {
        private String card_id;
        private String encrypt_code;
    }
}
