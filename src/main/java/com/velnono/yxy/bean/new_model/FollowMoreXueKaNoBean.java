package com.velnono.yxy.bean.new_model;

import com.velnono.yxy.bean.MyFollowFansBean;

// An account row, with the same fields as MyFollowFansBean.
public class FollowMoreXueKaNoBean extends MyFollowFansBean {
}
