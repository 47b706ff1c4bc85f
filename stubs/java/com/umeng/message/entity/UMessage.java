package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's message (see README, stubs/): the raw JSON it was made from.
 */
public class UMessage {
    /**
     * Only the raw JSON; the SDK's UMessage also parses fields such as title.
     */
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
