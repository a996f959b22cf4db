package com.galrerex.miido.teacher.seed.model;

/**
 * A user in the seed's black house, with the text saying why or until when.
 */
public class SeedBlackManagerInfoVo {
    private UserBean user;
    private String desc;

    public UserBean getUser() {
        return user;
    }

    public String getDesc() {
        return desc;
    }

    public static class UserBean {
        private String id;
        private String name;
        private String photo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
