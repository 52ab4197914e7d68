package com.velnono.yxy.activity.emchat;

/**
 * Host callback through which ChatContacterFragment asks for its contacts on every start.
 */
public interface LoadListener {

    void loadData();
}
