/*
 * Stand-in for Facebook's sign-in (com.facebook.SessionDefaultAudience): who sees what is published.
 */
package com.facebook;

public enum SessionDefaultAudience {
    FRIENDS
}
