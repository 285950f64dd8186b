package com.alvenor.mlfapiao.wxapi.Bean;

import java.util.List;

/**
 * WeChat's getinvoicebatch answer, read with Gson: errcode 0 with one item per invoice, or an
 * errcode and errmsg.
 */
public class WxFaPiaoRes {

    private int errcode;
    private String errmsg;
    private List<ItemListBean> item_list;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ItemListBean> getItem_list() {
        return item_list;
    }

    /**
     * One invoice: its card, the payee (the seller who issued it) and its details.
     */
    public static class ItemListBean {
        private String card_id;
        private String payee;
        private UserInfoBean user_info;

        public String getCard_id() {
            return card_id;
        }

        public String getPayee() {
            return payee;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        /**
         * The invoice's details. fee is in cents and billing_time in seconds.
         */
        public static class UserInfoBean {
            private int fee;
            private String title;
            private long billing_time;
            private String billing_code;
            private String pdf_url;
            private List<InfoBean> info;

            public int getFee() {
                return fee;
            }

            public String getTitle() {
                return title;
            }

            public long getBilling_time() {
                return billing_time;
            }

            public String getBilling_code() {
                return billing_code;
            }

            public String getPdf_url() {
                return pdf_url;
            }

            public List<InfoBean> getInfo() {
                return info;
            }

            /**
             * One line of goods on the invoice.
             */
            public static class InfoBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
