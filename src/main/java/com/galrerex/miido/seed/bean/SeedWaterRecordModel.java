package com.galrerex.miido.seed.bean;

import java.util.List;

/**
 * One watering record of a seed: who watered for whom, its content, likes and comments.
 * status 1 means the record is hidden (shielded).
 */
public class SeedWaterRecordModel {
    private long id;
    private int status;
    private int restrictionType;
    private int continueDay;
    private boolean redFlag;
    private String creationTime;
    private boolean liked;
    private boolean admin;
    private boolean canShare;
    private int likedCount;
    private int messageCount;
    private UserBean ownner;
    private UserBean manager;
    private WaterForBean waterFor;
    private BeanBean bean;
    private WaterInfoItemsBean waterInfoItems;
    private List<UserBean> likes;
    private List<MessagesBean> messages;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRestrictionType(int restrictionType) {
        this.restrictionType = restrictionType;
    }

    public int getContinueDay() {
        return continueDay;
    }

    public boolean isRedFlag() {
        return redFlag;
    }

    public void setRedFlag(boolean redFlag) {
        this.redFlag = redFlag;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public UserBean getOwnner() {
        return ownner;
    }

    public UserBean getManager() {
        return manager;
    }

    public WaterForBean getWaterFor() {
        return waterFor;
    }

    public BeanBean getBean() {
        return bean;
    }

    public WaterInfoItemsBean getWaterInfoItems() {
        return waterInfoItems;
    }

    public void setWaterInfoItems(WaterInfoItemsBean waterInfoItems) {
        this.waterInfoItems = waterInfoItems;
    }

    public List<UserBean> getLikes() {
        return likes;
    }

    public void setLikes(List<UserBean> likes) {
        this.likes = likes;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
    }

    /**
     * A user as the watering record names it; type 13 is a teacher.
     */
    public static class UserBean {
        private String id;
        private String name;
        private String photo;
        private int type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The student the watering was done for.
     */
    public static class WaterForBean {
        private String id;
        private String name;
        private String schoolId;
        private String classId;
        private String className;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }
    }

    /**
     * The seed watered; type 0 is a class seed.
     */
    public static class BeanBean {
        private int type;

        public int getType() {
            return type;
        }
    }

    /**
     * The watering content by kind; a kind the record does not have is null.
     */
    public static class WaterInfoItemsBean {
        private SeedContentModel text;
        private List<SeedContentModel> pictures;
        private SeedContentModel voice;
        private SeedContentModel video;

        public SeedContentModel getText() {
            return text;
        }

        public List<SeedContentModel> getPictures() {
            return pictures;
        }

        public SeedContentModel getVoice() {
            return voice;
        }

        public SeedContentModel getVideo() {
            return video;
        }
    }

    /**
     * A comment on the record; toBase is true for a comment on the record itself, false for a reply to "to".
     */
    public static class MessagesBean {
        private long id;
        private UserBean from;
        private UserBean to;
        private String content;
        private String time;
        private boolean toBase;

        public long getId() {
            return id;
        }

        public UserBean getFrom() {
            return from;
        }

        public UserBean getTo() {
            return to;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public boolean isToBase() {
            return toBase;
        }
    }
}
