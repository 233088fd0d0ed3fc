/*
 * Maps a Retrofit HTTP failure to the app's BHException by status code, as a static helper on a
 * class that cannot be instantiated.
 */
package com.zenlavan.rest;

import com.zenlavan.BHException;
import com.zenlavan.ExceptionType;

import retrofit2.HttpException;

public class RestErrors {
    private RestErrors() {
    }

    public static BHException toBHException(HttpException e) {

        switch (e.code()) {
            case 400:
                return new BHException(ExceptionType.WrongRequest);
            case 401:
                return new BHException(ExceptionType.AuthError);
            case 402:
                return new BHException(ExceptionType.WrongBalance);
            case 404:
                return new BHException(ExceptionType.WrongRequest, "Not found");
            // Any other status, including 403 and every 5xx, becomes ServerError; 404 shares
            // WrongRequest with 400 but adds a message.
            default:
                return new BHException(ExceptionType.ServerError);
        }
    }
}
