package com.velnono.yxy.bean;

// A teacher's leave request, with the same fields as ParentVacationList.
public class TeacherVacationList extends ParentVacationList {
}
