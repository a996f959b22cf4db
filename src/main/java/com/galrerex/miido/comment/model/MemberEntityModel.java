package com.galrerex.miido.comment.model;

import com.config.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply listing the items of an order that can be commented on.
 */
public class MemberEntityModel extends BaseModel {
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    /**
     * One bought item to rate: the ratings given (evaluateF, evaluateA, evaluateH, 0 = not yet), the text and
     * the images added (full size and thumbnails).
     */
    public static class DatainfoBean {
        private String itemId;
        private String orderId;
        private String title;
        private String image;
        private String content;
        private int evaluateF;
        private int evaluateA;
        private int evaluateH;
        private List<String> thumbImgs;
        private ArrayList<String> commentImgs;

        public String getItemId() {
            return itemId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getEvaluateF() {
            return evaluateF;
        }

        public void setEvaluateF(int evaluateF) {
            this.evaluateF = evaluateF;
        }

        public int getEvaluateA() {
            return evaluateA;
        }

        public void setEvaluateA(int evaluateA) {
            this.evaluateA = evaluateA;
        }

        public int getEvaluateH() {
            return evaluateH;
        }

        public void setEvaluateH(int evaluateH) {
            this.evaluateH = evaluateH;
        }

        public List<String> getThumbImgs() {
            return thumbImgs;
        }

        public void setThumbImgs(List<String> thumbImgs) {
            this.thumbImgs = thumbImgs;
        }

        public ArrayList<String> getCommentImgs() {
            return commentImgs;
        }

        public void setCommentImgs(ArrayList<String> commentImgs) {
            this.commentImgs = commentImgs;
        }
    }
}
