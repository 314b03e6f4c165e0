/*
 * Plain fields for a response: code, message and a list of location entries with id, name and
 * spelling.
 */
package com.example.hyairclass.homebao;

import java.util.List;

public class HomeInfoLocation {
    public String code;
    public String message;
    public List<HomeLocationData> data;

    class HomeLocationData{
        public String id;
        public String location;
        public String spelling;
    }
}
