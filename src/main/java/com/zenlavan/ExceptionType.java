/*
 * Six named failure kinds: request, balance, authentication, server, parsing and cancellation.
 */
package com.zenlavan;

public enum ExceptionType {
    WrongRequest,
    WrongBalance,
    AuthError,
    ServerError,
    ParserError,
    CancelRequest
}
