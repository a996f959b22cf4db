/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.galrerex.miido.association.model;

/**
 * 关注或取消关注社团后的通知事件
 */
public class FollowChangeEvent {


    public FollowChangeEvent() {
    }

}
