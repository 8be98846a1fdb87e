// Stands in for the Google sign-in service, which can't be had here: for the app's server client
// id and the e-mail given, it answers with that account and an id token.
package signin;

import java.util.UUID;

public class GoogleSignInStandIn {

    public static class Account {
        public final String email, displayName, idToken;

        Account(String email, String displayName, String idToken) {
            this.email = email;
            this.displayName = displayName;
            this.idToken = idToken;
        }
    }

    public static Account signIn(String serverClientId, String email) {
        return new Account(email, email.split("@")[0], UUID.randomUUID().toString());
    }
}
