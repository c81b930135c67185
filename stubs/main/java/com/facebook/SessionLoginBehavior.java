/*
 * Stand-in for Facebook's sign-in (com.facebook.SessionLoginBehavior): the stand-in signs in one way.
 */
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
