/*
 * Mirrors a single-teacher response: code and message, one teacher record in info, and grade and
 * subject lists of id/name pairs. The record's fields match DetailTeacher and InfoTeacherFather.
 * Every value, ids included, is stored as a String, so numbers need parsing before use.
 */
package com.example.hyairclass.homebao;

import java.util.List;

public class InfoTeacherAlone {
    public String code;
    public String message;
    public DetailTeacherAlone info;
    public List<GradeAlone> grades;
    public List<SubjectAlone> subjects;
    class SubjectAlone{
        public String subject_id;
        public String subject_name;

    }
    class GradeAlone{
        public String grade_id;
        public String grade_name;
    }
    public class DetailTeacherAlone {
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
}
