/*
 * Response model for one user's videos. Its datainfo carries an organization flag, organization
 * details, a total count, a total like count and the page of VideoInfoVo results.
 */
package com.valledex.net.model;

import com.config.BaseModel;

import java.util.List;

public class UserVideoModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private boolean isOrganization;
        private OrganizationBean organization;
        /**
         * The total count is an int, while the total like count is kept as a string.
         */
        private int totalCount;
        private String totalLikeCount;

        private List<VideoInfoVo> results;

        public boolean isOrganization() {
            return isOrganization;
        }

        /**
         * The two setOrganization methods are overloads, and Java picks between them by argument
         * type. The boolean one sets the isOrganization flag, and the OrganizationBean one sets
         * the organization details.
         */
        public void setOrganization(boolean organization) {
            isOrganization = organization;
        }

        public OrganizationBean getOrganization() {
            return organization;
        }

        public void setOrganization(OrganizationBean organization) {
            this.organization = organization;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public String getTotalLikeCount() {
            return totalLikeCount;
        }

        public void setTotalLikeCount(String totalLikeCount) {
            this.totalLikeCount = totalLikeCount;
        }

        public List<VideoInfoVo> getResults() {
            return results;
        }

        public void setResults(List<VideoInfoVo> results) {
            this.results = results;
        }
    }

}
