/*
 * Response model whose datainfo holds a list of videos together with a btn list of MiidoBean
 * entries, on top of BaseModel's fields.
 */
package com.valledex.net.model;

import com.config.BaseModel;

import java.util.List;

public class MiidoVideoModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * The nested class is static, so it can be created without a MiidoVideoModel instance.
     */
    public static class DatainfoBean {

        private List<VideoInfoVo> videos;
        private List<MiidoBean> btn;

        public List<VideoInfoVo> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoInfoVo> videos) {
            this.videos = videos;
        }

        public List<MiidoBean> getBtn() {
            return btn;
        }

        public void setBtn(List<MiidoBean> btn) {
            this.btn = btn;
        }
    }

}
