/*
 * Holds a subject and a class name through plain setters and getters. The setters do no checks, so
 * null and empty values are stored as given.
 */
package com.velnono.yxy.bean;

public class TBean {

    private String subject;
    private String className;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
