/*
 * Response body with a status code, a message and class lists keyed by subject id.
 */
package com.example.hyairclass.xuexiyuandi;

import java.util.List;
import java.util.Map;

//所有该学员的个人信息
public class InfoAllyuandi {
    public String code;
    public String message;
    // 科目号（国学1，编程2，舞蹈5）...
    public Map<String, List<RealInfoYuandi>> data;
}
