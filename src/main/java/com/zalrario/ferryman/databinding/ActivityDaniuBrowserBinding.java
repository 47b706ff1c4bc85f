/*
 * Binds the activity_daniu_browser layout. inflate builds the view tree and passes its root to
 * bind. bind looks up a close button, a FrameLayout and a WebView by id and keeps them, with the
 * RelativeLayout root, in an immutable binding. Lookups stop at the first missing id, which is
 * reported in a NullPointerException instead of returning a binding with null fields.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class ActivityDaniuBrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button daniuBrowserCloseBtn;

  @NonNull
  public final FrameLayout daniuBrowserLayout;

  @NonNull
  public final WebView daniuBrowserWebview;

  private ActivityDaniuBrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull Button daniuBrowserCloseBtn, @NonNull FrameLayout daniuBrowserLayout,
      @NonNull WebView daniuBrowserWebview) {
    this.rootView = rootView;
    this.daniuBrowserCloseBtn = daniuBrowserCloseBtn;
    this.daniuBrowserLayout = daniuBrowserLayout;
    this.daniuBrowserWebview = daniuBrowserWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDaniuBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the inflated root unattached and without layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDaniuBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, because that call would return parent instead
    // of this layout's root, and bind needs the root. Attaching with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_daniu_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDaniuBrowserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // For example, if daniu_browser_layout is not found, id keeps that value at the break. The
    // WebView is never searched for, and the exception names daniu_browser_layout.
    missingId: {
      id = R.id.daniu_browser_close_btn;
      Button daniuBrowserCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (daniuBrowserCloseBtn == null) {
        break missingId;
      }

      id = R.id.daniu_browser_layout;
      FrameLayout daniuBrowserLayout = ViewBindings.findChildViewById(rootView, id);
      if (daniuBrowserLayout == null) {
        break missingId;
      }

      id = R.id.daniu_browser_webview;
      WebView daniuBrowserWebview = ViewBindings.findChildViewById(rootView, id);
      if (daniuBrowserWebview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ActivityDaniuBrowserBinding((RelativeLayout) rootView, daniuBrowserCloseBtn,
          daniuBrowserLayout, daniuBrowserWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
