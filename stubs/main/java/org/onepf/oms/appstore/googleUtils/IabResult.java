/*
 * Stand-in for OpenIAB's IabResult (billing stand-in): whether a billing call succeeded, and why.
 */
package org.onepf.oms.appstore.googleUtils;

public class IabResult {
    private final boolean success;
    private final String message;

    /**
     * Takes a boolean here; the real IabResult takes a billing response code.
     */
    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() { return success; }

    public boolean isFailure() { return !success; }

    @Override
    public String toString() { return "IabResult: " + message; }
}
