/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.velnono.yxy.bean;

public class TeacherAttendanceTodayBean {
}
