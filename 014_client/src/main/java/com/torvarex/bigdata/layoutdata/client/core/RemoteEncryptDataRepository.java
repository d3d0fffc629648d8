/*
 * Decrypts the parent's remote reply when a token is set. The reply is Base64-decoded,
 * AES-decrypted with a key derived from the token, and returned as UTF-8 text. The parent fills
 * the cache before this step, so the cache holds the encrypted form.
 */
package com.torvarex.bigdata.layoutdata.client.core;

import cn.hutool.core.codec.Base64;
import cn.hutool.crypto.SecureUtil;

import com.torvarex.bigdata.layoutdata.params.DataQueryParams;

import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;

public class RemoteEncryptDataRepository extends RemoteDataRepository {
    private String token;

    public RemoteEncryptDataRepository(HostGenerator hostGenerator) {
        super(hostGenerator);
    }

    public RemoteEncryptDataRepository(String host) {
        super(host);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String queryData(DataQueryParams params) {
        String result = super.queryData(params);
        if (result == null || StringUtils.isBlank(token))
            return result;
        // Takes the middle 16 of the 32 MD5 hex characters, which gives a 16-byte key.
        String md5Token = SecureUtil.md5(token).substring(8,24);
        byte[] valueByte = SecureUtil
                .aes(md5Token.getBytes(Charset.forName("UTF-8")))
                .decrypt(Base64.decode(result.getBytes(Charset.forName("UTF-8"))));
        return new String(valueByte, Charset.forName("UTF-8"));
    }
}
