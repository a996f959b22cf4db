package com.valledex.net.model;

/**
 * The organization behind a user's videos: its name and the page that presents it.
 */
public class OrganizationBean {

    private String organizationTitle;
    private String organizationUrl;

    public String getOrganizationTitle() {
        return organizationTitle;
    }

    public String getOrganizationUrl() {
        return organizationUrl;
    }
}
