/*
 * Contract for deriving an encryption secret from an app key and a given secret.
 */
package com.torvarex.bigdata.sdklog.common.processor.ecrypt;

public interface EncryptManager {
        String getEncryptSecret(String appKey, String secret);
}
