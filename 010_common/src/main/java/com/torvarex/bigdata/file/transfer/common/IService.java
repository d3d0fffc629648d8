package com.torvarex.bigdata.file.transfer.common;

/**
 * Lifecycle contract with start() to bring a service up and stop() to shut it down.
 */
public interface IService {

    void start();
    
    void stop();
}
