// Stand-in for the 7moor customer-service SDK (com.moor.imkf.model.entity.CardInfo): a product
// card sent into a chat - style, name, id, icon URL and link URL, as the caller builds it.
package com.moor.imkf.model.entity;

import java.io.Serializable;

public class CardInfo implements Serializable {

    private final String style;
    private final String name;
    private final String id;
    private final String icon;
    private final String url;

    public CardInfo(String style, String name, String id, String icon, String url) {
        this.style = style;
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.url = url;
    }

    public String getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
