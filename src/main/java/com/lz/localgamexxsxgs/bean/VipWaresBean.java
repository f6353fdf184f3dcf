/*
 * VIP package list response: a status plus items, each with id, name, tag, current and original
 * price, a can-buy flag and a buy message. All item fields are strings, and the text fields are
 * URL-encoded.
 */
package com.lz.localgamexxsxgs.bean;

import java.util.List;

/**
 * VIP套餐（文字已URL编码）
 */
public class VipWaresBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String waresid;
        private String waresname;
        private String tag;
        /**
         * Prices are strings, so any arithmetic on them needs parsing first.
         */
        private String nprice;
        private String oprice;
        private String canbuy;
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getTag() {
            return tag;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}
