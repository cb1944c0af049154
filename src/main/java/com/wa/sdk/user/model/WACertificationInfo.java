package com.wa.sdk.user.model;

/**
 * Real-name certification of the login user.
 */
public class WACertificationInfo {
    private int age;
    private int userRealNameStatus;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUserRealNameStatus() {
        return userRealNameStatus;
    }

    public void setUserRealNameStatus(int userRealNameStatus) {
        this.userRealNameStatus = userRealNameStatus;
    }

    @Override
    public String toString() {
        return "WACertificationInfo{age=" + age + ", userRealNameStatus=" + userRealNameStatus + "}";
    }
}
