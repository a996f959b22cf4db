package com.valledex.net.model;

/**
 * A button entry sent along with the recommended videos: its title and where it leads.
 */
public class MiidoBean {

    private String title;
    private String url;

    @Override
    public String toString() {
        return "MiidoBean{title=" + title + ", url=" + url + '}';
    }
}
