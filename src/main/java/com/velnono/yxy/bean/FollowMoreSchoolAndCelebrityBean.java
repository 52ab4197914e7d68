package com.velnono.yxy.bean;

import java.util.List;

public class FollowMoreSchoolAndCelebrityBean {

    private List<SchoolBean> school;
    private List<CelebrityBean> celebrity;

    public List<SchoolBean> getSchool() {
        return school;
    }

    public List<CelebrityBean> getCelebrity() {
        return celebrity;
    }

    // School and celebrity accounts are rows with the fields of MyFollowFansBean.
    public static class SchoolBean extends MyFollowFansBean {
    }

    public static class CelebrityBean extends MyFollowFansBean {
    }
}
