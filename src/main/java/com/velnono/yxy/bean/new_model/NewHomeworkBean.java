/*
 * No fields or methods are declared, so an instance carries no data.
 */
package com.velnono.yxy.bean.new_model;

public class NewHomeworkBean {
}
