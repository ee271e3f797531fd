/*
 * Profile record read from the server and edited in place. Setters cover the editable fields,
 * while userId and mobile have getters only and schoolName has only a setter. Serializable lets
 * the whole profile move between screens.
 */
package com.drasavia.zhixuezhen.org.model.mine;

import java.io.Serializable;

/**
 * Profile of the signed-in user. gender: 1 male, 2 female, other values not told. The birth date
 * is kept as year, month and day; a year of 0 means not set.
 */
public class JLBUserDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;

    private String nickName;

    private String userPhoto;

    /**
     * Has a getter but no setter, so this class never changes it.
     */
    private String mobile;

    private String email;

    private String userSign;

    private String schoolName;

    /**
     * The default 0 falls under the not-told case.
     */
    private int gender;

    /**
     * The three date parts are set one by one, so a caller changing the date must set all three.
     * Leaving birthYear at 0 keeps the date unset, whatever month and day hold.
     */
    private int birthYear;

    private int birthMonth;

    private int birthDate;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    /**
     * Write-only in this class: schoolName has no getter.
     */
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(int birthDate) {
        this.birthDate = birthDate;
    }
}
