/*
 * Holds the goods-list response as Gson builds it: a code, a message and the list of plans.
 */
package com.example.hyairclass.myselfpackage;

import java.util.List;

public class InfoGoods {
    public String code;
    public List<GoodsDetail> data;
    public String message;

    class GoodsDetail {
    public String goods_id;
    public String goods_name;
    public String goods_type;
    public String goods_info;
    public String goods_scan_img;
    public String goods_price;
    public String goods_expire_num;
    public String vip_start_time;
    public String vip_end_time;
    /**
     * A plan can be bought only when this is the text "true".
     */
    public String is_show;

    }

}
