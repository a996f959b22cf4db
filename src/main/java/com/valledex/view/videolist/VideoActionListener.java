package com.valledex.view.videolist;

/**
 * Taps on a video page's info overlay.
 */
public interface VideoActionListener {

    /**
     * The like button was tapped; isLike is the state the user asks for.
     */
    void onLikeChanged(int position, boolean isLike);

    void onUserClick(int position);

    void onShareClick(int position);
}
