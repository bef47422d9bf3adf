// Plain stand-in for the Facebook SDK's AccessToken (not served here): the account id and a
// session token made by the stand-in sign-in.
package com.facebook;

public class AccessToken {
    private final String userId;
    private final String token;
    /**
     * Unlike the SDK's access token, this stub also carries a name and e-mail.
     */
    final String name;
    final String email;

    public AccessToken(String userId, String token, String name, String email) {
        this.userId = userId;
        this.token = token;
        this.name = name;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
