/*
 * Contract for rewriting a share URL, used to build the MapperStep that ShareBuilder adds when SMS
 * is enabled.
 */
package com.drasavia.zhixuezhen.app.share;

public interface UrlTransformer {

    String transform(String url);

}
