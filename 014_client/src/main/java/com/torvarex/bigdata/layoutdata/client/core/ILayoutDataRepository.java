package com.torvarex.bigdata.layoutdata.client.core;

import com.torvarex.bigdata.layoutdata.params.DataQueryParams;

/**
 * 版面数据仓库接口
 */
public interface ILayoutDataRepository {
    /**
     * 根据查询参数返回对应数据
     * @param params 查询参数
     * @return 对应数据
     */
    String queryData(DataQueryParams params);

    /**
     * 启动数据仓库
     */
    void start();

    /**
     * 结束数据仓库
     */
    void stop();
}
