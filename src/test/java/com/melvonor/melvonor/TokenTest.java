/*
 * Checks that LoginTools signs a call with a lowercase-hex HMAC-SHA1, keyed by the stored secret,
 * over timestamp, URL, endpoint and login joined without separators. It also checks that the test
 * server answers a signed grades call with 200 for the right secret and 401 for a wrong one.
 * Finally it checks that an empty secret gives an empty token and signs the user out.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import org.junit.Test;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TokenTest extends PushTestBase {

    /**
     * Equal to LoginTools.prepareLogin("secret"), as the first test asserts.
     */
    private static final String SECRET = "e53e230f35ee1f058832fec639bce320e95a6ebf";

    @Test
    public void tokenIsTheHmacOfTimestampUrlMethodAndLogin() throws Exception {
        assertEquals(SECRET, LoginTools.prepareLogin("secret"));
        // Pins the concatenation order with fixed values: timestamp text, then the URL ending in
        // the endpoint "whoami", then the login "jdoe".
        assertEquals("22a1910fa9b7b8c3421b447a3be4b05b59128c0f",
                hmac(SECRET, "Tue Mar 5 09:03:07 GMT+01:00 2024https://api.example/school/whoamijdoe"));
        String base = new EndpointWrapper().getUrlByEndpoint(null) + "whoami" + "jdoe";
        // The timestamp is read before and after createHmac because it can tick over in between;
        // the token must match one of the two.
        String before = LoginTools.getTimestampMethod();
        String token = LoginTools.createHmac(app(), SECRET, "whoami", "jdoe");
        String after = LoginTools.getTimestampMethod();
        assertTrue(token.equals(hmac(SECRET, before + base)) || token.equals(hmac(SECRET, after + base)));
    }

    @Test
    public void serverAcceptsSignedCallsOnlyWithTheStoredSecret() throws Exception {
        signIn("jdoe", "secret");
        assertEquals(200, gradesCall());
        // Stores the secret of a wrong password, so the next signed call should be refused with
        // 401.
        LoginTools.setToken(app(), LoginTools.prepareLogin("not the password"));
        assertEquals(401, gradesCall());
        assertEquals("empty secret", "", LoginTools.createHmac(app(), "", "grades", "jdoe"));
        assertFalse("empty secret signs out", LoginTools.isLogged(app()));
    }

    /** The grades call as the grades job makes it; returns the HTTP status. */
    private static int gradesCall() throws Exception {
        // This URL is the Retrofit base, which Retrofit requires to end in "/". With "grades"
        // appended, it is also the URL argument passed along with the token.
        String url = new EndpointWrapper().getUrlByEndpoint("grades");
        return new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
                .create(EndpointInterface.class)
                .getGrades(LoginTools.getLogin(app()), LoginTools.getToken(app(), "grades"), LoginTools.getTimestampMethod(), url + "grades")
                .execute().code();
    }

    /**
     * Keys HmacSHA1 with the ASCII bytes of the key and signs the UTF-8 bytes of the data. The
     * 20-byte result becomes 40 lowercase hex characters, and %02x turns a negative byte into two
     * digits, e.g. -1 into "ff".
     */
    private static String hmac(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("US-ASCII"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
