package com.example.hyairclass.homebao;

import java.util.List;

/**
 * Gson model of the search response for type=live.
 */
public class LiveSearchInfo {
    public List<Item> data;

    public class Item {
        public String class_start_time;
        public String subject_name;
        public String room_name;
        public String teacher;
    }
}
