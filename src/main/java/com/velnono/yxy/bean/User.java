/*
 * Holds a user profile: identity, contact and location strings, an int sex and auth_status, and
 * counters for publish, follows, fans, liked and unread_issues. Every field has a public getter,
 * and all but unread_issues also have a setter, so callers can edit the profile in place. No
 * setter validates or trims its input, so null and negative values are stored as given.
 */
package com.velnono.yxy.bean;

public class User {

    private int id;
    private String username;
    private String nickname;
    private String phone;
    private String avatar;
    private String autograph;
    /**
     * An int with no named constants here. A value that was never assigned reads as 0.
     */
    private int sex;
    private String birthday;
    private String province;
    private String city;
    private String address;
    private String email;
    /**
     * Like sex, an int whose values this class does not define, and 0 is also its default.
     */
    private int auth_status;
    private int publish;
    /**
     * The counters are plain ints with no bounds check, so a setter will store a negative or
     * out-of-date count.
     */
    private int follows;
    private int fans;
    private int liked;
    /**
     * The only field without a setter: code outside the class can read it through this API but
     * cannot change it.
     */
    private int unread_issues;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getUnread_issues() {
        return unread_issues;
    }
}
