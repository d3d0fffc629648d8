package com.torvarex.bigdata.sdklog.common.processor.validator.bean;

/**
 * AES加密数据
 */
public class AESEncryptLog extends EncryptLog {
}
