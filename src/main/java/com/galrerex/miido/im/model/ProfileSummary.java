package com.galrerex.miido.im.model;

import android.content.Context;

/**
 * 资料摘要: what a list of friends, groups or members shows of one entry.
 */
public interface ProfileSummary {

    /** Avatar resource shown when there is no avatar URL. */
    int getAvatarRes();

    String getAvatarUrl();

    String getName();

    String getDescription();

    String getIdentify();

    /** Opens the entry's page. */
    void onClick(Context context);
}
