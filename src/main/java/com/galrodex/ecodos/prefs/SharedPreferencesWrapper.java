/*
 * Typed access to three stored app settings: whether terms were shown, login state, and a
 * permission string.
 */
package com.galrodex.ecodos.prefs;

public interface SharedPreferencesWrapper {
    boolean isTermsDisplayed();

    void setTermsDisplayed(boolean val);

    boolean isLoggedIn();

    void setIsLoggedIn(boolean val);

    String getPermission();

    void setPermission(String val);

}
