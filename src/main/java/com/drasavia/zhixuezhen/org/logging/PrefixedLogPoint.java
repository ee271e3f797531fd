/*
 * Exposure tracker whose two constructors pass a module id and an event code to its parent. The
 * short form derives the code, so 2003 gives "2003.1".
 */
package com.drasavia.zhixuezhen.org.logging;

import com.drasavia.zhixuezhen.log.ExposureTracker;
import com.drasavia.zhixuezhen.log.LogConfig;

public class PrefixedLogPoint extends ExposureTracker {

    // 默认使用 "<moduleId>.1" 作为事件编号
    public PrefixedLogPoint(LogConfig logConfig,int moduleId){
        this(logConfig,moduleId,moduleId+".1");
    }

    public PrefixedLogPoint(LogConfig logConfig,int moduleId,String cid){
        super(logConfig,moduleId,cid);
    }
}
