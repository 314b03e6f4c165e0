package com.example.hyairclass.homebao;

import java.util.List;

/**
 * Gson model of the search response for type=record.
 */
public class DianBoSearchInfo {
    public List<Item> data;

    public class Item {
        public String upload_time;
        public String subject_name;
        public String class_name;
        public String truename;
    }
}
