package com.example.hyairclass.homebao;

/**
 * Room detail response (room/roomDetail), read by LiveDetail. room_intro is JSON text holding the
 * outline array, and class_start_time is epoch seconds as a string.
 */
public class LiveRoomDetail {
    public RoomDetail room_detail;
    public class RoomDetail {
        public String subject;
        public String teacher_name;
        public String class_start_time;
        public String room_creater_id;
        public String room_intro;
        public String room_id;
        public String room_name;
        public String grade;
    }
}
