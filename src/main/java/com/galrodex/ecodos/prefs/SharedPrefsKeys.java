/*
 * Holds preference key names as constants; SOURCE retention drops the annotation itself at compile
 * time, leaving only the constants in use.
 */
package com.galrodex.ecodos.prefs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SharedPrefsKeys {
    String KEY_TERMS_DISPLAYED = "terms_displayed";
    String KEY_LOGGED_IN = "logged_in";
    String KEY_PERMISSION = "permission";
    String KEY_API_BASE_URL = "api_base_url";
}
