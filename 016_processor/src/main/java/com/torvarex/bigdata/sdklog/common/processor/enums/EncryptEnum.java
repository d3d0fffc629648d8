/*
 * Encryption modes for logs, with a lenient lookup from a string name.
 */
package com.torvarex.bigdata.sdklog.common.processor.enums;

public enum EncryptEnum {
    AES,TEXT;

    /**
     * Exact, case-sensitive name match. Unlike Enum.valueOf, it returns null instead of throwing
     * for unknown input or null, so callers must check for null.
     */
    public static EncryptEnum valueOfStr(String encrypt){
        if(AES.name().equals(encrypt)){
            return AES;
        }else if(TEXT.name().equals(encrypt)){
            return TEXT;
        }

        return null;
    }


}
