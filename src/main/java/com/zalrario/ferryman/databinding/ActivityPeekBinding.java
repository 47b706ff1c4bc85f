/*
 * Binds the activity_peek layout to its ConstraintLayout root and one FrameLayout child,
 * surface_layout. inflate produces the view tree and bind checks that single child, so a binding
 * exists only when the child is present.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class ActivityPeekBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout surfaceLayout;

  private ActivityPeekBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout surfaceLayout) {
    this.rootView = rootView;
    this.surfaceLayout = surfaceLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the view returned is this layout's root rather
    // than parent. addView then attaches it when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_peek, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPeekBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // The only lookup: when surface_layout is missing, id still holds it at the break, and the
    // exception names it.
    missingId: {
      id = R.id.surface_layout;
      FrameLayout surfaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (surfaceLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityPeekBinding((ConstraintLayout) rootView, surfaceLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
