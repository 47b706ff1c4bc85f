/*
 * Binds the fragment_uvc layout, whose only required child is a FrameLayout with id
 * cameraViewContainer. inflate builds the view tree and passes its root to bind. bind finds that
 * child, casts the root to ConstraintLayout and builds the binding, or throws a
 * NullPointerException naming the id when the child is absent.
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

public final class FragmentUvcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cameraViewContainer;

  private FragmentUvcBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cameraViewContainer) {
    this.rootView = rootView;
    this.cameraViewContainer = cameraViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUvcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUvcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams for the root even when it is not attached. When attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_uvc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUvcBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cameraViewContainer;
      FrameLayout cameraViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraViewContainer == null) {
        break missingId;
      }

      // The cast runs after the lookup, so a root that is not a ConstraintLayout but does contain
      // the child fails here with ClassCastException.
      return new FragmentUvcBinding((ConstraintLayout) rootView, cameraViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
