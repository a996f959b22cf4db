/*
 * Data model extending BaseModel whose datainfo is a list of RankingEntity rows, each with a name,
 * an optional nickname and a schoolcount number.
 */
package com.dalvivan.release.model;

import android.text.TextUtils;

import com.config.BaseModel;

import java.util.List;

public class EvalRankingModel extends BaseModel {

    private List<RankingEntity> datainfo;

    public List<RankingEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<RankingEntity> datainfo) {
        this.datainfo = datainfo;
    }


    public static class RankingEntity {
        private String name, nickname;
        private int schoolcount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSchoolcount() {
            return schoolcount;
        }

        public void setSchoolcount(int schoolcount) {
            this.schoolcount = schoolcount;
        }

        public String getShowName() {
            // Joins name and nickname with no separator, and adds nothing when nickname is null or
            // empty; e.g. name "A" with nickname "b" gives "Ab". A null name comes out as the text
            // "null", because string concatenation converts it that way.
            return name + (TextUtils.isEmpty(nickname) ? "" : nickname);
        }


    }
}
