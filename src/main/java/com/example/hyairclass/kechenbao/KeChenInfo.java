/*
 * Gson model of the user's own course list: a status code plus one entry per room. Ids, counts and
 * the start time are kept as Strings, as the server sends them.
 */
package com.example.hyairclass.kechenbao;

import java.util.List;

//我的课程（UserCenter/myCourse）
public class KeChenInfo {
    /**
     * Status of the reply, as text.
     */
    public String code;
    public List<KeChen> data;

    public class KeChen {
        public String room_id;
        public String room_name;
        public String subject_name;
        public String teacher_name;
        public String class_start_time;
        public String signup_ids;
        public String room_mem_limit;
    }
}
