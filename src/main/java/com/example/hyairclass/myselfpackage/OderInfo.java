package com.example.hyairclass.myselfpackage;

import java.util.List;

/**
 * The reply of order/getOrder, read by MyOrder. Gson fills the fields by the server's key names.
 */
public class OderInfo {
    public List<OrderDetail> data;

    public static class OrderDetail {
        public String order_id;
        public String order_info;
        public String order_amount;
        /** Unix time in seconds. */
        public String order_time;
        /** "unpay", "cancel" or "payed". */
        public String order_status;
    }
}
