package com.obravex.alilang.login.login.onestep;

import com.obravex.alilang.login.network.ResponseData;

/**
 * The one-step login event that generateSsoEventId answers; the staff app is opened with eventId.
 */
public class OneStepSessionData implements ResponseData {
    public String sessionId;
    public String eventId;
}
