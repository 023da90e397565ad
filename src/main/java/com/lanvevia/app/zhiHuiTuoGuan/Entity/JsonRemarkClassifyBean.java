/*
 * Groups two lists, of Trust_course_list and Time_types entries, with a start string, and all
 * three fields begin null until their setters are called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class JsonRemarkClassifyBean {
        private List<Trust_course_list> trust_course_list;
        private List<Time_types> time_types;
        /**
         * Kept as a String, and this class does no parsing of it, so any conversion is left to
         * callers.
         */
        private String start;
        public void setTrust_course_list(List<Trust_course_list> trust_course_list) {
            this.trust_course_list = trust_course_list;
        }
        public List<Trust_course_list> getTrust_course_list() {
            return trust_course_list;
        }

        public void setTime_types(List<Time_types> time_types) {
            this.time_types = time_types;
        }
        public List<Time_types> getTime_types() {
            return time_types;
        }

        public void setStart(String start) {
            this.start = start;
        }
        public String getStart() {
            return start;
        }


}
