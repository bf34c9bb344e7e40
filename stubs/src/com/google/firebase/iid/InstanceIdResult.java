// Stand-in for Google's Firebase instance id service, which needs Google Play services and Google's
// servers that no machine here has: the result of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
