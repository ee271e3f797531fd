/*
 * Contract for anything that can send a ShareContent to a destination.
 */
package com.drasavia.zhixuezhen.app.share;

public interface ShareHandler {

    void share(ShareContent content);

}
