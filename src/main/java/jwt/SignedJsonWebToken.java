/*
 * Carries a JWS header, a JWT payload and two byte arrays, passing all four unchanged to the
 * BundleStore constructor and adding no behaviour of its own.
 */
package jwt;

import com.google.api.client.json.webtoken.JsonWebSignature$Header;
import com.google.api.client.json.webtoken.JsonWebToken$Payload;

import app.storage.BundleStore;

public class SignedJsonWebToken extends BundleStore {

    public SignedJsonWebToken(JsonWebSignature$Header jsonWebSignature$Header, JsonWebToken$Payload jsonObject, byte[] bArr, byte[] bArr2) {
        super(jsonWebSignature$Header, jsonObject, bArr, bArr2);
    }
}
