// Stand-in for xUtils 2 (not served here): a failed request, a status of 300 or more or an I/O error.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
