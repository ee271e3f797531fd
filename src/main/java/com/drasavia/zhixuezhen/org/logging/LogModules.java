/*
 * Integer module ids for log points. Each one matches the leading number of the event-code strings
 * in the logging classes, such as 2002 for "2002.3".
 */
package com.drasavia.zhixuezhen.org.logging;

public class LogModules {

    public static final int MODULE_8001=8001;
    public static final int MODULE_8002=8002;

    public static final int MODULE_2001=2001;
    public static final int MODULE_2002=2002;
    public static final int MODULE_2003=2003;
    public static final int MODULE_2004=2004;
    public static final int MODULE_2005=2005;
    public static final int MODULE_2006=2006;
    public static final int MODULE_2007=2007;
    public static final int MODULE_2008=2008;

}
