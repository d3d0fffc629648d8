/*
 * Starts the service against its database, checks that a trivial query runs, and expects
 * /api/healthCheck to answer ok.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HealthCheckTest extends ServiceTestBase {

    @Test
    void serviceStartsAgainstTheDatabaseAndAnswersHealthCheck() {
        assertEquals(1, jdbcTemplate.queryForObject("SELECT 1", Integer.class));
        assertEquals("ok", rest.getForObject("/api/healthCheck", String.class));
    }
}
