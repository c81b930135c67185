/*
 * Stand-in for Facebook's Graph API client (com.facebook.HttpMethod).
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
