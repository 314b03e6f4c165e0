package com.example.hyairclass.myselfpackage;

import java.util.List;

/**
 * The reply of SchoolLocation/getAll: every province, city and town. A city's parent_id is its
 * province's area_id, a town's parent_id is its city's area_id.
 */
public class InfoCity {
    public RealInfo data;

    public static class RealInfo {
        public List<CityInfo> province;
        public List<CityInfo> city;
        public List<CityInfo> town;

        public static class CityInfo {
            public String area_id;
            public String parent_id;
            public String area_name;
        }
    }
}
