/* Stand-in for Umeng's online-parameter listener (com.umeng.umsdk); see UMRemoteConfig. */
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
