/*
 * Stand-in for Facebook's Graph API client (com.facebook.FacebookRequestError): why the in-memory
 * graph refused a request.
 */
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + errorMessage;
    }
}
