package com.zalrario.ferryman.service.mqtt;

import com.getcapacitor.JSObject;

import java.util.ArrayList;
import java.util.List;

// Shell: filled in by the push issue.
public class MQTTManager {
    public static List<JSObject> pushMessageList = new ArrayList<>();
}
