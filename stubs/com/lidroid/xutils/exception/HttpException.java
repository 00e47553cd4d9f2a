// Stand-in for xUtils 2 (not served by any registry): a failed request (non-2xx status or I/O failure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) { super(message); }
}
