package com.talrolor.clipboardcontents.billing.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public class IabException extends Exception {
    IabResult mResult;

    /**
     * Get result.
     *
     * @return  result
     */
    public IabResult getResult() {
        return mResult;
    }

    /**
     * Constructor.
     *
     * @param response  response
     * @param message   message
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * Constructor.
     *
     * @param response  response
     * @param message   message
     * @param cause     cause
     */
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Constructor.
     *
     * @param result    the IAB result
     */
    public IabException(IabResult result) {
        // With this constructor the exception has no cause.
        this(result, null);
    }

    /**
     * Constructor.
     *
     * @param result    the IAB result
     * @param cause     cause
     */
    public IabException(IabResult result, Exception cause) {
        // Every constructor ends up here, so the exception message always equals the result's
        // message. result must not be null.
        super(result.getMessage(), cause);
        mResult = result;
    }
}
