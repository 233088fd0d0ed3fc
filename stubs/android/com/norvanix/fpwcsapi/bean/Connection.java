// Stand-in for the media-server SDK's Connection bean: the session's connection, sent with the connect request.
package com.norvanix.fpwcsapi.bean;

public class Connection {
}
