package com.zalrario.ferryman.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrario.ferryman.databinding.ActivityDaniuBrowserBinding;

/**
 * The app's own browser: loads the extra "url" in its web view. The close button and the
 * broadcast "receiver_action_finish_daniu_browser" finish it; however it finishes, its result
 * carries the address the web view was showing as "data".
 */
public class DaniuBrowserActivity extends AppCompatActivity {
    private static final String ACTION_FINISH = "receiver_action_finish_daniu_browser";

    private ActivityDaniuBrowserBinding binding;

    /**
     * Any broadcast with the finish action closes the browser through finish(), so the result is
     * still set.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDaniuBrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.daniuBrowserWebview.getSettings().setJavaScriptEnabled(true);
        // Links open in this web view rather than in another browser.
        binding.daniuBrowserWebview.setWebViewClient(new WebViewClient());
        binding.daniuBrowserWebview.loadUrl(getIntent().getStringExtra("url"));

        binding.daniuBrowserCloseBtn.setOnClickListener(view -> finish());
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
    }

    @Override
    public void finish() {
        // Every path that calls finish(), the back press and the broadcast included, sets this
        // result.
        Intent data = new Intent();
        // Read before super.finish, so the result holds the page the user ended on after any link
        // clicks or redirects.
        data.putExtra("data", binding.daniuBrowserWebview.getUrl());
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        // The receiver is unregistered first so that no finish arrives during teardown; the web
        // view is destroyed before super.onDestroy.
        binding.daniuBrowserWebview.destroy();
        super.onDestroy();
    }
}
