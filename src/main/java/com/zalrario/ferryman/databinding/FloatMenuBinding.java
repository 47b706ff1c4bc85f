/*
 * Binds the float_menu layout, a RelativeLayout root with a LinearLayout and a ProgressBall widget
 * from the app's elfin package. Both inflate paths end in bind, which resolves the two children by
 * id and fails on the first one missing.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;
import com.zalrario.ferryman.elfin.ProgressBall;

public final class FloatMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ProgressBall progressBall;

  private FloatMenuBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout layout,
      @NonNull ProgressBall progressBall) {
    this.rootView = rootView;
    this.layout = layout;
    this.progressBall = progressBall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters; attaching is left to the flag below.
    View root = inflater.inflate(R.layout.float_menu, parent, false);
    if (attachToParent) {
      // A true flag requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // layout is checked before progressBall, so if both are missing the error names layout.
    missingId: {
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.progressBall;
      // The generic lookup result is cast to ProgressBall on assignment, so a view with this id of
      // another class fails with ClassCastException.
      ProgressBall progressBall = ViewBindings.findChildViewById(rootView, id);
      if (progressBall == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new FloatMenuBinding((RelativeLayout) rootView, layout, progressBall);
    }
    // id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
