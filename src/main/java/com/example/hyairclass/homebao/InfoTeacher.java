/*
 * Mirrors a paged teacher-list response: code and message, a list of teacher records, and a page
 * block with current page, page count and item count, all held as strings. DetailTeacher has the
 * same sixteen fields as InfoTeacherFather, including both school_name and schoolName.
 */
package com.example.hyairclass.homebao;

import java.util.List;

public class InfoTeacher {
    public String code;
    public String message;
    public List<DetailTeacher> data;
    public TeaPage pageInfo;
    public class DetailTeacher {
        public String id;
        public String teacher_id;
        public String teacher_photo_url;
        public String teacher_photo_src;
        public String school_name;
        public String teach_subject_ids;
        public String teacher_intro;
        public String school_id;
        public String teach_years;
        public String truename;
        public String sex;
        public String credential_num;
        public String apply_status;
        public String apply_time;
        public String teach_grade_ids;
        public String schoolName;
    }
    class TeaPage{
        public String this_page;
        public String total_page;
        public String total_num;
    }
}
