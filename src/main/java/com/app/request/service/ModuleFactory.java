/*
 * Maps a module type to the shared singleton of the request module that serves it; a type with no
 * case here yields null, so callers must check the result.
 */
package com.app.request.service;

import com.app.request.ModuleType;
import com.app.request.module.RequestModule;

/**
 * Description:模块工厂
 */

public class ModuleFactory {

    /**
     * A null moduleType throws NullPointerException at the enum switch. Otherwise the result is
     * whatever that module's getInstance returns.
     */
    public static RequestModule getModule(ModuleType moduleType) {

        RequestModule module = null;

        switch (moduleType){
            case WEIXIN:
                module = com.galrerex.miido.user.api.BindWeixinApi.getInstance();
                break;
            case ASSOCIATION:
                module = com.galrerex.miido.association.api.AssociationApi.getInstance();
                break;
            case SHORT_VIDEO:
                module = com.valledex.api.VideoApi.getInstance();
                break;
            case SEEDNEW:
                module = com.galrerex.miido.seed.request.SeedRequest.getInstance();
                break;
            case COMMENT:
                module = com.galrerex.miido.comment.api.CommentApi.getInstance();
                break;
            case HOME_LIB:
                module = com.galrerex.miido.home.api.HomeApi.getInstance();
                break;
            case AD:
                module = com.galrerex.miido.ad.request.AdDataRequest.getInstance();
                break;
            case ANSWER:
                module = com.galrerex.miido.answer.api.AnswerApi.getInstance();
                break;
            case PUSH:
                module = com.galrerex.miido.push.channel.PushRegister.getInstance();
                break;
            case IM:
                module = com.galrerex.miido.im.group.ImGroupService.getInstance();
                break;
            // Unlisted types fall through to here and return null.
            default:break;
        }

        return  module;
    }



}
