// Stand-in for the SDK com.bokecc.sskt.base, which is not to be had here: only what this library calls.
package com.bokecc.sskt.base.exception;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
