/*
 * Holds a location-list reply: a code, a message, and entries with id, location name and spelling.
 */
package com.example.hyairclass.loginandregister;

import java.util.List;

public class InfoLocation {
    class LocationData{
        public String id;
        public String location;
        public String spelling;
    }
    public String code;
    public String message;
    public List<LocationData> data;
}
