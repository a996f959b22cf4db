package com.garrelor.useraction.model;

/**
 * The account fields a login (or token refresh) reply carries in its datainfo; UserSession stores
 * them. Field names are the JSON keys.
 */
public class UserInfoEntity {

    private String userId;
    /**
     * Account type; 13 is a teacher.
     */
    private int type;
    /**
     * 1 on the first login, when the password must be changed before going on.
     */
    private int first;
    /**
     * 1 or 2 for a school master (special role).
     */
    private int role;
    private int isMerchant;
    private String access_token;
    private String refresh_token;
    private String issued;
    private String expires;
    private String userName;
    private String realName;
    private String alias;
    private String sign;
    private String schoolId;
    private String schoolName;
    private String img;
    private String sex;
    private String birthday;
    private String score;
    private String photo;
    private String isMaster;
    private String reportMessage;

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public int getFirst() {
        return first;
    }

    public int getRole() {
        return role;
    }

    public int getIsMerchant() {
        return isMerchant;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getIssued() {
        return issued;
    }

    public String getExpires() {
        return expires;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getAlias() {
        return alias;
    }

    public String getSign() {
        return sign;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getImg() {
        return img;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getScore() {
        return score;
    }

    public String getPhoto() {
        return photo;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public String getReportMessage() {
        return reportMessage;
    }
}
