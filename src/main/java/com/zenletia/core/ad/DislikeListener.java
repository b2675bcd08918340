package com.zenletia.core.ad;

/**
 * Implemented by a show listener that wants to know when the user dislikes the ad.
 */
public interface DislikeListener {

    void onDisliked();
}
