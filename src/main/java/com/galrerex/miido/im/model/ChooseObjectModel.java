package com.galrerex.miido.im.model;

import java.io.Serializable;

/**
 * A chosen send target: type 0 is a person (C2C), 1 a group.
 */
public class ChooseObjectModel implements Serializable {

    private String identify;
    private String name;
    private int type;

    public ChooseObjectModel(String identify, String name, int type) {
        this.identify = identify;
        this.name = name;
        this.type = type;
    }

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
