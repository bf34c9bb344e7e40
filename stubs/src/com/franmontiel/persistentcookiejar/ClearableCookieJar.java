// Stand-in for the PersistentCookieJar library, which no registry here serves: an OkHttp cookie
// jar that can be emptied.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** Drops every cookie, in memory and on the device. */
    void clear();
}
