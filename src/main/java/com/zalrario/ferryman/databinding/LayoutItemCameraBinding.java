/*
 * Binds layout_item_camera, a ConstraintLayout root holding an AspectRatioTextureView, a
 * background View, a TextView and three ImageViews. inflate creates the tree and hands the root to
 * bind. bind finds all six children in field-name order and builds the binding with the root cast
 * to ConstraintLayout. A missing child ends the lookups with a NullPointerException naming its id,
 * so a returned binding always has every field set.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;
import com.jiangdg.ausbc.widget.AspectRatioTextureView;

public final class LayoutItemCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView multiCameraCaptureImage;

  @NonNull
  public final ImageView multiCameraCaptureVideo;

  @NonNull
  public final TextView multiCameraName;

  @NonNull
  public final ImageView multiCameraSwitch;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View multiCameraTextureBg;

  /**
   * Typed as the library's AspectRatioTextureView, so callers can use that class's own methods
   * without casting.
   */
  @NonNull
  public final AspectRatioTextureView multiCameraTextureView;

  private LayoutItemCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView multiCameraCaptureImage, @NonNull ImageView multiCameraCaptureVideo,
      @NonNull TextView multiCameraName, @NonNull ImageView multiCameraSwitch,
      @NonNull View multiCameraTextureBg,
      @NonNull AspectRatioTextureView multiCameraTextureView) {
    this.rootView = rootView;
    this.multiCameraCaptureImage = multiCameraCaptureImage;
    this.multiCameraCaptureVideo = multiCameraCaptureVideo;
    this.multiCameraName = multiCameraName;
    this.multiCameraSwitch = multiCameraSwitch;
    this.multiCameraTextureBg = multiCameraTextureBg;
    this.multiCameraTextureView = multiCameraTextureView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides LayoutParams for the root even when the root is not attached. It must be
    // non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.layout_item_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is recorded before its search, so the exception names the first absent view. If
      // the switch and the texture view are both missing, multi_camera_switch is reported.
      id = R.id.multi_camera_capture_image;
      ImageView multiCameraCaptureImage = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraCaptureImage == null) {
        break missingId;
      }

      id = R.id.multi_camera_capture_video;
      ImageView multiCameraCaptureVideo = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraCaptureVideo == null) {
        break missingId;
      }

      id = R.id.multi_camera_name;
      TextView multiCameraName = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraName == null) {
        break missingId;
      }

      id = R.id.multi_camera_switch;
      ImageView multiCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraSwitch == null) {
        break missingId;
      }

      id = R.id.multi_camera_texture_bg;
      View multiCameraTextureBg = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraTextureBg == null) {
        break missingId;
      }

      id = R.id.multi_camera_texture_view;
      // The result is assigned to AspectRatioTextureView without a check, so a view of another
      // class under this id fails with ClassCastException.
      AspectRatioTextureView multiCameraTextureView = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraTextureView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all six lookups have succeeded.
      return new LayoutItemCameraBinding((ConstraintLayout) rootView, multiCameraCaptureImage,
          multiCameraCaptureVideo, multiCameraName, multiCameraSwitch, multiCameraTextureBg,
          multiCameraTextureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
