/*
 * Holds the two children of the dialog_multi_cameras layout, a FrameLayout container and an
 * ImageView for hiding, under a ConstraintLayout root. Creation goes through inflate, which
 * delegates to bind, or through bind directly on an existing root. bind checks the container first
 * and then the hide icon, and throws a NullPointerException naming whichever is absent first.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class DialogMultiCamerasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The binding only stores this FrameLayout; it places no content in it.
   */
  @NonNull
  public final FrameLayout multiCameraDialogContainer;

  @NonNull
  public final ImageView multiCameraDialogHide;

  private DialogMultiCamerasBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout multiCameraDialogContainer,
      @NonNull ImageView multiCameraDialogHide) {
    this.rootView = rootView;
    this.multiCameraDialogContainer = multiCameraDialogContainer;
    this.multiCameraDialogHide = multiCameraDialogHide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiCamerasBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiCamerasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only; attachToRoot stays false so the layout root
    // is what reaches bind.
    View root = inflater.inflate(R.layout.dialog_multi_cameras, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiCamerasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the container is missing, the hide icon is never looked up and the error names the
    // container.
    missingId: {
      id = R.id.multi_camera_dialog_container;
      FrameLayout multiCameraDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraDialogContainer == null) {
        break missingId;
      }

      id = R.id.multi_camera_dialog_hide;
      ImageView multiCameraDialogHide = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraDialogHide == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DialogMultiCamerasBinding((ConstraintLayout) rootView,
          multiCameraDialogContainer, multiCameraDialogHide);
    }
    // Builds the error from the id of the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
