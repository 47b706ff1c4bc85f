/*
 * Binds the fragment_multi_usb_camera layout, a ConstraintLayout with a RecyclerView and a tip
 * label, to typed fields. Inflation ends in bind, which resolves the RecyclerView first and then
 * the label. A missing child ends binding with a NullPointerException naming its id.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class FragmentMultiUsbCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The binding stores the RecyclerView as found; it attaches no adapter.
   */
  @NonNull
  public final RecyclerView multiCameraRv;

  @NonNull
  public final TextView multiCameraTip;

  private FragmentMultiUsbCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView multiCameraRv, @NonNull TextView multiCameraTip) {
    this.rootView = rootView;
    this.multiCameraRv = multiCameraRv;
    this.multiCameraTip = multiCameraTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiUsbCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiUsbCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives fitting layout parameters while keeping the
    // root detached.
    View root = inflater.inflate(R.layout.fragment_multi_usb_camera, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiUsbCameraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The RecyclerView is checked first; if it is missing, the tip label is never looked up.
    missingId: {
      id = R.id.multi_camera_rv;
      RecyclerView multiCameraRv = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraRv == null) {
        break missingId;
      }

      id = R.id.multi_camera_tip;
      TextView multiCameraTip = ViewBindings.findChildViewById(rootView, id);
      if (multiCameraTip == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentMultiUsbCameraBinding((ConstraintLayout) rootView, multiCameraRv,
          multiCameraTip);
    }
    // id is multi_camera_rv or multi_camera_tip, whichever lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
