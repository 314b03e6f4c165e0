/*
 * Gson model of the recorded-lesson list. Every field is kept as a String, so upload times and
 * durations stay in the server's text form.
 */
package com.example.hyairclass.homebao;

import java.util.List;

/**
 * Gson model of the vod/recordList response: the recorded lessons.
 */
public class DianBoInfo {
    public List<Record> records;

    public class Record {
        public String room_id;
        public String file_url;
        public String upload_time;
        public String vod_times;
        public String subject_name;
        public String grade_name;
        public String class_name;
        public String truename;
    }
}
