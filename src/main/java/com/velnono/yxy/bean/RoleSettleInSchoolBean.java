/*
 * Lists schools with id, name, logo, photo and notices count, each carrying its crew roles under
 * crews.data; no field can be set once the object is filled.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class RoleSettleInSchoolBean {

    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public static class DataBeanX {

        private int id;
        private String name;
        private String logo;
        private String school_photo;
        /**
         * The count is kept as text, not as an int.
         */
        private String notices_count;
        private CrewsBean crews;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getSchool_photo() {
            return school_photo;
        }

        public String getNotices_count() {
            return notices_count;
        }

        /**
         * Roles sit two levels down and are reached as getCrews().getData(), each entry a numeric
         * id with a role string; either step may be null when unset.
         */
        public CrewsBean getCrews() {
            return crews;
        }

        public static class CrewsBean {

            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {

                private int id;
                private String role;

                public int getId() {
                    return id;
                }

                public String getRole() {
                    return role;
                }
            }
        }
    }
}
