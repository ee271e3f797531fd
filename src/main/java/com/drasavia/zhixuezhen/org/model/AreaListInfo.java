/*
 * Area data entity: a timestamp paired with a list of area entries.
 */
package com.drasavia.zhixuezhen.org.model;

import java.io.Serializable;
import java.util.List;

/**
 * @说明 ：地址数据实体
 */

public class AreaListInfo implements Serializable {
    public long     timestamp;//时间戳
    public List<AreaBean> list;
}
