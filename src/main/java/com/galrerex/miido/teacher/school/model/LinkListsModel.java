package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

/**
 * The page a link points to, as the server read it (openExternalUrl): its id for the notice, title
 * and preview image.
 */
public class LinkListsModel extends BaseModel {

    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public static class Datainfo {
        private String id;
        private String url;
        private String title;
        private String image;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }
}
