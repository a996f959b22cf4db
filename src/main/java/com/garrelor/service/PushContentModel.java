/*
 * Push payload that adds a Content string to the PushModel header.
 */
package com.garrelor.service;

public class PushContentModel extends PushModel {

    private String Content;


    public String getContent() {
        return Content;
    }
}
