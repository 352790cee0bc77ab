// Stand-in for the ads SDK: what it tells when it has started.
package com.master.sdknew.helper;

public interface CleanLoadListener {

    void OnFinishedListener();

    void OnFinishedExcuteListener();

    void OnErrorListener();
}
