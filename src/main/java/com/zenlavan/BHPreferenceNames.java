/*
 * Keys under which the app's stored settings, such as session id and login, are saved.
 */
package com.zenlavan;

public enum BHPreferenceNames {
    SID,
    LOGIN,
    PASSWORD,
    FIRST_LAUNCH,
    REFERRER,
}
