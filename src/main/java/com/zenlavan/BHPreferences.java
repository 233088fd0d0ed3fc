/*
 * Typed getters and setters over BasePreferences, keyed by BHPreferenceNames, for the session id,
 * login, first-launch marker and referrer. Each pair reads and writes one string under its key.
 */
package com.zenlavan;

import static com.zenlavan.BHPreferenceNames.FIRST_LAUNCH;
import static com.zenlavan.BHPreferenceNames.LOGIN;
import static com.zenlavan.BHPreferenceNames.REFERRER;
import static com.zenlavan.BHPreferenceNames.SID;

import android.content.Context;

import com.torrivia.baseapp.BasePreferences;

public class BHPreferences extends BasePreferences<BHPreferenceNames> {

    public BHPreferences(Context cnt) {
        super(cnt, 7);
    }

    /**
     * Clears the session id and login by storing null; the first-launch marker and the referrer
     * are kept.
     */
    public void reset() {
        setSid(null);
        setLogin(null);
    }

    public String getSid() {
        return getString(SID);
    }

    public void setSid(String sid) {
        setString(SID, sid);
    }

    public String getLogin() {
        return getString(LOGIN);
    }

    public void setLogin(String login) {
        setString(LOGIN, login);
    }

    public String getFirstLaunch() {
        return getString(FIRST_LAUNCH);
    }

    /**
     * Stores a fixed non-empty marker, so getFirstLaunch returns it from then on.
     */
    public void setFirstLaunch() {
        setString(FIRST_LAUNCH, "FIRST_LAUNCH");
    }

    public String getReferrer() {
        return getString(REFERRER);
    }

    public void setReferrer(String referrer) {
        setString(REFERRER, referrer);
    }
}
