/*
 * Binds the av_p2p_video_connected_action layout. inflate builds the tree and bind finds, in
 * order, an audio-only ImageView, a hang-up ImageView, a duration TextView and a switch-camera
 * ImageView. It keeps them with the LinearLayout root in an immutable binding. Missing any one of
 * them makes bind throw a NullPointerException naming the first missing id, so no partly filled
 * binding is ever returned.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class AvP2pVideoConnectedActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView connectedAudioOnlyImageView;

  @NonNull
  public final ImageView connectedHangupImageView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final ImageView switchCameraImageView;

  /**
   * Private, so only bind creates instances, and it passes views it has already found non-null.
   */
  private AvP2pVideoConnectedActionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView connectedAudioOnlyImageView, @NonNull ImageView connectedHangupImageView,
      @NonNull TextView durationTextView, @NonNull ImageView switchCameraImageView) {
    this.rootView = rootView;
    this.connectedAudioOnlyImageView = connectedAudioOnlyImageView;
    this.connectedHangupImageView = connectedHangupImageView;
    this.durationTextView = durationTextView;
    this.switchCameraImageView = switchCameraImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvP2pVideoConnectedActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvP2pVideoConnectedActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the returned view is this layout's root, as bind needs, rather
    // than parent. attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.av_p2p_video_connected_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvP2pVideoConnectedActionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // The lookups run in declaration order and stop at the first null. If connectedHangupImageView
    // is absent, id holds it, the duration and switch-camera lookups are skipped, and the message
    // names connectedHangupImageView.
    missingId: {
      id = R.id.connectedAudioOnlyImageView;
      ImageView connectedAudioOnlyImageView = ViewBindings.findChildViewById(rootView, id);
      if (connectedAudioOnlyImageView == null) {
        break missingId;
      }

      id = R.id.connectedHangupImageView;
      ImageView connectedHangupImageView = ViewBindings.findChildViewById(rootView, id);
      if (connectedHangupImageView == null) {
        break missingId;
      }

      // This id name is also used by AvP2pAudioOutgoingBinding; the search here only covers views
      // under this rootView.
      id = R.id.durationTextView;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.switchCameraImageView;
      ImageView switchCameraImageView = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraImageView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new AvP2pVideoConnectedActionBinding((LinearLayout) rootView,
          connectedAudioOnlyImageView, connectedHangupImageView, durationTextView,
          switchCameraImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
