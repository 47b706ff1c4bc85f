package com.zalrario.ferryman.start;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Keeps every script the bridge evaluates in the web view, which is how answers and events reach
 * the page; Robolectric's own shadow keeps only the last one.
 */
@Implements(WebView.class)
public class RecordingWebViewShadow extends ShadowWebView {
    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Recorded before passing on, so the list keeps every script while the parent shadow
        // behaves as before.
        PageBridge.record(script);
        super.evaluateJavascript(script, callback);
    }
}
