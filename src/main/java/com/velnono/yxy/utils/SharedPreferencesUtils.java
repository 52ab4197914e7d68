/*
 * Reads and writes app-wide settings through SharedPreferences on the application context from
 * YxyApp. Each concern has its own preferences file: the subscribed school, a student number, the
 * first-run flag, the logged-in user and the access token. Setters save with apply(), while clean
 * methods clear a whole file with commit(). Getters return fixed defaults ("", 0, false, -1 or
 * null) for anything never stored, so callers can detect "not set" without exceptions. A get
 * method must read the same keys its set method writes.
 */
package com.velnono.yxy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.bean.User;
import com.velnono.yxy.bean.new_model.TokenBean;

public class SharedPreferencesUtils {

    /**
     * Each constant names a separate preferences file, except STUDENT, which is used as both the
     * file name and the key inside it.
     */
    private static final String SP_UER = "yxy_uer";
    private static final String SP_PS = "yxy_ps";
    private static final String SUBSCRIBE = "sbscribe";
    private static final String ABD = "abd";
    private static final String IEMI = "iemi";
    private static final String SP_SETTING = "yxy_setting";
    private static final String SP_TOKEN = "yxy_token";
    private static final String FIRSt = "first";
    private static final String STUDENT = "student";

    public static void setSubscribeSId(String subscribe_school_id) {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SUBSCRIBE, Context.MODE_PRIVATE);
        // apply() updates the in-memory copy at once and writes to disk in the background, so the
        // matching getter sees the new value immediately.
        sharedPreferences.edit().putString("subscribe_school_id", subscribe_school_id).apply();
    }

    public static String getSubscribeSId() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SUBSCRIBE, Context.MODE_PRIVATE);
        // Returns "" when no school has been subscribed or after cleanSubscribeSchool.
        return sharedPreferences.getString("subscribe_school_id", "");
    }

    public static void setSubscribeSchoolName(String school_name) {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SUBSCRIBE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("school_name", school_name).apply();
    }

    public static String getSubscribeSchoolName() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SUBSCRIBE, Context.MODE_PRIVATE);
        return sharedPreferences.getString("school_name", "");
    }

    public static void setStudent(int number) {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(STUDENT, Context.MODE_PRIVATE);
        // The value is saved under the key STUDENT inside the file also named STUDENT.
        sharedPreferences.edit().putInt(STUDENT, number).apply();
    }

    public static int getStudent() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(STUDENT, Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored, so a stored 0 and "unset" cannot be told apart.
        return sharedPreferences.getInt(STUDENT, 0);
    }

    public static void cleanStudent() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(STUDENT, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread. clear() removes every key in this
        // file, not just the student number.
        sharedPreferences.edit().clear().commit();
    }

    public static void setFirst() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(FIRSt, Context.MODE_PRIVATE);
        // Only ever stores true; no method here sets the flag back to false.
        sharedPreferences.edit().putBoolean("isFirst", true).apply();
    }

    public static boolean isFirst() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(FIRSt, Context.MODE_PRIVATE);
        // Returns false until setFirst has run once, and true from then on.
        return sharedPreferences.getBoolean("isFirst", false);
    }

    /**
     * Every key written here is read back by getLoginUer under the same name; renaming one on only
     * one side loses that field. Passing a null user throws before anything is saved.
     */
    public static void setLoginUer(User user) {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SP_UER, Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putInt("id", user.getId())
                .putString("username", user.getUsername())
                .putString("nickname", user.getNickname())
                .putString("phone", user.getPhone())
                .putString("avatar", user.getAvatar())
                .putString("autograph", user.getAutograph())
                .putInt("sex", user.getSex())
                .putString("birthday", user.getBirthday())
                .putString("province", user.getProvince())
                .putString("city", user.getCity())
                .putString("address", user.getAddress())
                .putString("email", user.getEmail())
                .putInt("auth_status", user.getAuth_status())
                .putInt("publish", user.getPublish())
                .putInt("follows", user.getFollows())
                .putInt("fans", user.getFans())
                .putInt("liked", user.getLiked())
                .apply();
    }


    public static void setToken(TokenBean tokenBean) {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SP_TOKEN, Context.MODE_PRIVATE);
        // The access token is stored under the key "token", not "access_token"; getTokenBean reads
        // that same key.
        sharedPreferences.edit()
                .putString("token", tokenBean.getAccess_token())
                .putString("token_type", tokenBean.getToken_type())
                .putInt("expires_in", tokenBean.getExpires_in())
                .apply();
    }


    /**
     * Builds a fresh User on each call. With nothing stored, the ints come back as -1 and the
     * strings as null; for example, after cleanUser getId() is -1 and getNickname() is null.
     */
    public static User getLoginUer() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SP_UER, Context.MODE_PRIVATE);
        User mUser = new User();
        mUser.setId(sharedPreferences.getInt("id", -1));
        mUser.setUsername(sharedPreferences.getString("username", null));
        mUser.setNickname(sharedPreferences.getString("nickname", null));
        mUser.setPhone(sharedPreferences.getString("phone", null));
        mUser.setAvatar(sharedPreferences.getString("avatar", null));
        mUser.setAutograph(sharedPreferences.getString("autograph", null));
        mUser.setSex(sharedPreferences.getInt("sex", -1));
        mUser.setBirthday(sharedPreferences.getString("birthday", null));
        mUser.setProvince(sharedPreferences.getString("province", null));
        mUser.setCity(sharedPreferences.getString("city", null));
        mUser.setAddress(sharedPreferences.getString("address", null));
        mUser.setEmail(sharedPreferences.getString("email", null));
        mUser.setAuth_status(sharedPreferences.getInt("auth_status", -1));
        mUser.setPublish(sharedPreferences.getInt("publish", -1));
        mUser.setFollows(sharedPreferences.getInt("follows", -1));
        mUser.setFans(sharedPreferences.getInt("fans", -1));
        mUser.setLiked(sharedPreferences.getInt("liked", -1));
        return mUser;
    }


    /**
     * With nothing stored, for example after cleanToken, this returns a TokenBean whose access
     * token and token type are null and whose expires_in is -1.
     */
    public static TokenBean getTokenBean() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SP_TOKEN, Context.MODE_PRIVATE);

        TokenBean tokenBean = new TokenBean();
        tokenBean.setAccess_token(sharedPreferences.getString("token", null));
        tokenBean.setToken_type(sharedPreferences.getString("token_type", null));
        tokenBean.setExpires_in(sharedPreferences.getInt("expires_in", -1));
        return tokenBean;
    }


    public static void cleanSubscribeSchool() {
        // Clears both the subscribed school id and the school name, since they share the SUBSCRIBE
        // file.
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SUBSCRIBE, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    public static void cleanUser() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SP_UER, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    public static void cleanPass() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SP_PS, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    public static void cleanToken() {
        SharedPreferences sharedPreferences = YxyApp.getMyApplicationContext().getSharedPreferences(SP_TOKEN, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }
}
