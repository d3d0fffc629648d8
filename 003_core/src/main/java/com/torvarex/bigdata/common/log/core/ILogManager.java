/*
 * Declares one operation that writes a batch of Log records.
 */
package com.torvarex.bigdata.common.log.core;

import java.util.List;

public interface ILogManager {
    
    <T> void log(List<Log<T>> records);
}
