/*
 * Wraps a students list whose entries carry a string studentid, a name and an int status.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class TAttendanceTodayStudentPublicBean {

    private List<StudentsBean> students;

    public List<StudentsBean> getStudents() {
        return students;
    }

    public static class StudentsBean {

        /**
         * A String here, so it can't be compared directly with the int ids of
         * TAttendanceTodayStudentBean without conversion.
         */
        private String studentid;
        private String name;
        private int status;

        public String getStudentid() {
            return studentid;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }
    }
}
