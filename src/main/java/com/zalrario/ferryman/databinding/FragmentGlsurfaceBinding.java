/*
 * Binds the fragment_glsurface layout, a ConstraintLayout whose single required child is an
 * AspectRatioGLSurfaceView from the com.jiangdg.ausbc widget package. inflate creates the layout
 * and passes the root to bind, which finds that one child or throws a NullPointerException naming
 * its id.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;
import com.jiangdg.ausbc.widget.AspectRatioGLSurfaceView;

public final class FragmentGlsurfaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AspectRatioGLSurfaceView glSurfaceView;

  private FragmentGlsurfaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AspectRatioGLSurfaceView glSurfaceView) {
    this.rootView = rootView;
    this.glSurfaceView = glSurfaceView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGlsurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGlsurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters only; the flag below decides attaching.
    View root = inflater.inflate(R.layout.fragment_glsurface, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGlsurfaceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup, the only possible error names glSurfaceView.
    missingId: {
      id = R.id.glSurfaceView;
      // A view with this id that is not an AspectRatioGLSurfaceView fails on assignment with
      // ClassCastException.
      AspectRatioGLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentGlsurfaceBinding((ConstraintLayout) rootView, glSurfaceView);
    }
    // Builds the message from glSurfaceView's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
