/*
 * Holds an auth token with request metadata. The factory builds that metadata with an
 * Authorization entry of the form "Bearer " plus the token value, followed by the caller's
 * entries. Equality and hashing use both fields, so two instances match only when token and
 * metadata both compare equal.
 */
package app.core;

import java.util.Objects;

import java.io.Serializable;
import java.util.Map;

import builders.FlagSpec;
import maps.Extractors;
import maps.RequestSpec;

public final class BearerCredentials implements Serializable {
    public final AuthToken token;
    public final Map requestMetadata;

    public BearerCredentials(AuthToken bearerToken, RequestSpec requestMetadata) {
        this.token = bearerToken;
        this.requestMetadata = requestMetadata;
    }

    /**
     * The Authorization entry is put before the caller's map is added. Because the token value is
     * read at once, a null token fails here with a NullPointerException.
     */
    public static BearerCredentials create(AuthToken bearerToken, Map requestMetadata) {
        FlagSpec builder = RequestSpec.builder();
        builder.put("Authorization", Extractors.of("Bearer " + bearerToken.value));
        return new BearerCredentials(bearerToken, builder.putAll(requestMetadata).build());
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BearerCredentials)) {
            return false;
        }
        BearerCredentials bearerCredentials = (BearerCredentials) obj;
        return Objects.equals(this.requestMetadata, bearerCredentials.requestMetadata) && Objects.equals(this.token, bearerCredentials.token);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.token, this.requestMetadata);
    }
}
