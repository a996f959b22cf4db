package com.galrerex.miido.teacher.seed.model;

import com.garrelor.service.PushModel;

/**
 * Push payload of a seed watering message (command 315): Paras is the text shown, ParasExt the message itself.
 */
public class PushSeedWaterModel extends PushModel {
    private String Paras;
    private MessageModel ParasExt;

    public String getParas() {
        return Paras;
    }

    public MessageModel getParasExt() {
        return ParasExt;
    }

    /**
     * A seed message (type 0 or 1 are kept): who sent it, what, about which seed, and when (creationTime in ms;
     * extId1 is the watering record it refers to).
     */
    public static class MessageModel {
        private long id;
        private String userId;
        private int type;
        private FromUserBean fromUser;
        private String fromContent;
        private BeanBean bean;
        private long creationTime;
        private long extId1;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public FromUserBean getFromUser() {
            return fromUser;
        }

        public void setFromUser(FromUserBean fromUser) {
            this.fromUser = fromUser;
        }

        public String getFromContent() {
            return fromContent;
        }

        public void setFromContent(String fromContent) {
            this.fromContent = fromContent;
        }

        public BeanBean getBean() {
            return bean;
        }

        public void setBean(BeanBean bean) {
            this.bean = bean;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(long creationTime) {
            this.creationTime = creationTime;
        }

        public long getExtId1() {
            return extId1;
        }

        public void setExtId1(long extId1) {
            this.extId1 = extId1;
        }

        public static class FromUserBean {
            private String id;
            private String name;
            private String photo;
            private int fromUserType;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public int getFromUserType() {
                return fromUserType;
            }

            public void setFromUserType(int fromUserType) {
                this.fromUserType = fromUserType;
            }
        }

        public static class BeanBean {
            private long id;
            private String name;
            private String picture;
            private String creationTime;
            private CreatorBean creator;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getCreationTime() {
                return creationTime;
            }

            public void setCreationTime(String creationTime) {
                this.creationTime = creationTime;
            }

            public CreatorBean getCreator() {
                return creator;
            }

            public void setCreator(CreatorBean creator) {
                this.creator = creator;
            }

            public static class CreatorBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
