/*
 * Signs one GET request with a fixed consumer key, secret, token, nonce and timestamp, then checks
 * where signRequest puts the result for each SignatureType. sign builds the service from an
 * anonymous DefaultApi10a and swaps in a TimestampService before signing, so the output repeats.
 * The request's file and size query pairs must enter the base string for SIGNATURE to match.
 */
package com.weldetec.open.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.weldetec.open.oauth.builder.api.DefaultApi10a;
import com.weldetec.open.oauth.model.HttpType;
import com.weldetec.open.oauth.model.OAuthConfig;
import com.weldetec.open.oauth.model.OAuthRequest;
import com.weldetec.open.oauth.model.SignatureType;
import com.weldetec.open.oauth.model.Token;
import com.weldetec.open.oauth.services.TimestampService;

/**
 * signRequest against the OAuth 1.0 spec's example (Appendix A.5): GET photos.example.net, whose
 * HMAC-SHA1 signature is tR3+Ty81lMeYAr/Fid0kMTYa/WM=.
 */
public class HmacSha1SignatureTest {
    private static final String SIGNATURE = "tR3+Ty81lMeYAr/Fid0kMTYa/WM=";

    private OAuthRequest sign(SignatureType type) {
        DefaultApi10a api = new DefaultApi10a() {
            public String getRequestTokenEndpoint() {
                return "https://photos.example.net/request_token";
            }

            public String getAccessTokenEndpoint() {
                return "https://photos.example.net/access_token";
            }

            public String getAuthorizationUrl(Token requestToken) {
                return "http://photos.example.net/authorize?oauth_token=" + requestToken.getToken();
            }
        };
        // The cast gives access to timestampService, which this package may assign.
        OAuth10aServiceImpl service = (OAuth10aServiceImpl) api.createService(new OAuthConfig(
                "dpf43f3p2l4k3l03", "kd24iq12o263ja94", "http://printer.example.com/request_token_ready", type));
        service.timestampService = new TimestampService() {
            public String getNonce() {
                return "kllo9940pd9333jh";
            }

            public String getTimestampInSeconds() {
                return "1191242096";
            }
        };
        OAuthRequest request = new OAuthRequest(HttpType.GET,
                "http://photos.example.net/photos?file=vacation.jpg&size=original");
        // The token's secret joins the consumer secret as the HMAC key, so a different secret
        // changes the signature.
        service.signRequest(new Token("nnpp935s01sl7vtp", "pfsferu6ol9j7j98"), request);
        return request;
    }

    @Test
    public void signsIntoQueryString() {
        OAuthRequest request = sign(SignatureType.QueryString);
        assertEquals(SIGNATURE, request.getQueryStringParams().get("oauth_signature"));
        assertEquals("nnpp935s01sl7vtp", request.getQueryStringParams().get("oauth_token"));
        // QueryString signing adds nothing to the headers.
        assertTrue(request.getHeaders().isEmpty());
    }

    @Test
    public void signsIntoHeader() {
        String header = sign(SignatureType.Header).getHeaders().get("Authorization");
        assertTrue(header, header.startsWith("OAuth oauth_consumer_key=\"dpf43f3p2l4k3l03\", "));
        // In the header the signature is percent-encoded: + becomes %2B, / becomes %2F and =
        // becomes %3D.
        assertTrue(header, header.contains("oauth_signature=\"tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D\""));
        // The other oauth_ pairs follow in name order, separated by a comma and a space. The check
        // does not pin where oauth_signature sits among them.
        assertTrue(header.contains("oauth_nonce=\"kllo9940pd9333jh\", oauth_signature_method=\"HMAC-SHA1\", "
                + "oauth_timestamp=\"1191242096\", oauth_token=\"nnpp935s01sl7vtp\", oauth_version=\"1.0\""));
    }
}
