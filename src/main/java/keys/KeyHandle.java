package keys;

import secrets.SecretBlob;

// A parsed key: its parameters, id requirement (null without a prefix) and secret key bytes.
public record KeyHandle(Object parameters, Integer idRequirement, SecretBlob... keys) {
}
