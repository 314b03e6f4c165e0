/*
 * A flat teacher record with the same sixteen string fields as InfoTeacher.DetailTeacher and
 * InfoTeacherAlone.DetailTeacherAlone, without the code, message or list wrapper.
 */
package com.example.hyairclass.homebao;

public class InfoTeacherFather {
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
