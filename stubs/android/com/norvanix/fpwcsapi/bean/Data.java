// Stand-in for the media-server SDK's Data bean: application data from the server (this server sends none).
package com.norvanix.fpwcsapi.bean;

public class Data {
}
