package com.umeng.message.entity;

import org.json.JSONObject;

// Shell: the Umeng stand-in is filled in by the push issue.
public class UMessage {
    public JSONObject getRaw() {
        return new JSONObject();
    }
}
