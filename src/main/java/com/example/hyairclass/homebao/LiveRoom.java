package com.example.hyairclass.homebao;

import java.util.List;

/**
 * Gson model of the room/roomList response: the rooms of one page and the page counts.
 * Ids and counts are Strings, as they travel on as String extras.
 */
public class LiveRoom {
    public List<Room> roomList;
    public PageInfo pageInfo;

    public class Room {
        public String room_id;
        public String room_name;
        public String room_intro;
        public String signup_nums;
        public String room_mem_limit;
        public String class_start_time;
        public String subject_name;
        public String grade_name;
        public String teacher;
    }

    public class PageInfo {
        public String this_page;
        public String total_page;
        public String total_num;
    }
}
