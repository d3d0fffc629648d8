package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.User;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

/**
 * Logged-in users by token, in memory. A token lapses after the user's tokenInterval
 * (t_user.token_invalid_interval, minutes) without use, or DEFAULT_INTERVAL_MINUTES when that is
 * not positive; each successful lookup starts the interval again.
 */
@Component
public class UserManager {

    static final int DEFAULT_INTERVAL_MINUTES = 120;

    private static final SecureRandom random = new SecureRandom();

    private final Map<String, Login> logins = new ConcurrentHashMap<>();

    /**
     * Issues a new token for the user; null when there is no user.
     */
    public String addUser(User user) {
        if (user == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        logins.values().removeIf(x -> x.expired(now));
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder(32);
        for (byte b : bytes) {
            token.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        Login login = new Login(user);
        login.touch(now);
        logins.put(token.toString(), login);
        return token.toString();
    }

    /**
     * The user of a token, or null when the token is unknown or has lapsed.
     */
    public User getUser(String token) {
        if (token == null) {
            return null;
        }
        Login login = logins.get(token);
        if (login == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (login.expired(now)) {
            logins.remove(token, login);
            return null;
        }
        login.touch(now);
        return login.user;
    }

    /**
     * The local user of an open-platform user_token (POST /openconf). The platform hands over a
     * token this service issued (/user/login or /user/getToken), so it is looked up like any other.
     */
    public User gerUserInfo(String userToken) {
        return getUser(userToken);
    }

    private static class Login {
        private final User user;
        private final long intervalMillis;
        private volatile long expiresAt;

        Login(User user) {
            this.user = user;
            Integer minutes = user.getTokenInterval();
            this.intervalMillis = TimeUnit.MINUTES.toMillis(minutes != null && minutes > 0 ? minutes : DEFAULT_INTERVAL_MINUTES);
        }

        void touch(long now) {
            expiresAt = now + intervalMillis;
        }

        boolean expired(long now) {
            return now >= expiresAt;
        }
    }
}
