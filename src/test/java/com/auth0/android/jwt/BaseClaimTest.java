/*
 * Checks that a token whose payload lacks a claim still hands back a claim object, and that this
 * object answers null from every scalar getter and an empty array or list rather than null.
 */
package com.auth0.android.jwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseClaimTest {

    /**
     * Encodes JSON as URL-safe base64 with no padding or line breaks, the form of a token segment.
     */
    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Test
    public void claimTheTokenLacksAnswersEmptyValues() {
        // The payload carries only "room", so "mute" below is absent; the third segment is fixed
        // text that is never checked.
        JWT jwt = new JWT(part("{\"alg\":\"HS256\"}") + "." + part("{\"room\":\"r1\"}") + ".c2ln");
        assertEquals("r1", jwt.getClaim("room").asString());

        Claim claim = jwt.getClaim("mute");
        assertTrue(claim instanceof BaseClaim);
        assertNull(claim.asBoolean());
        assertNull(claim.asInt());
        assertNull(claim.asLong());
        assertNull(claim.asDouble());
        assertNull(claim.asString());
        assertNull(claim.asDate());
        assertNull(claim.asObject(String.class));
        // Collections come back empty with length or size 0, not null, unlike the scalar getters
        // above.
        assertEquals(0, claim.asArray(String.class).length);
        assertTrue(claim.asList(String.class).isEmpty());
    }
}
