package com.example.hyairclass.xuexiyuandi;

//上课个人信息的详细内容
public class RealInfoYuandi {
    /**
     * The fragments display only class_name, class_time and source_from.
     */
    public String id;//ID号
    public String class_name;//课程名称
    public String resource_url;//资源地址
    public String source_from;//来源
    public String class_time;//上课时间
    public String subject_name;//科目名称
    public String subject_id;//科目id
}
