/*
 * Read-only view of one page of records plus overall totals.
 */
package com.torvarex.bigdata.common.web.bean;

import java.util.List;

public interface Page<T> {

    List<T> getRecords();

    int getTotalCount();

    int getPageSize();

    int getTotalPages();
}
