/*
 * Binds the av_p2p_video_outgoing_action layout to its LinearLayout root and two ImageViews:
 * outgoingAudioOnlyImageView and outgoingHangupImageView. inflate builds the tree and bind
 * verifies both children before building the binding. If either is missing, bind throws a
 * NullPointerException naming it instead of returning a binding.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class AvP2pVideoOutgoingActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView outgoingAudioOnlyImageView;

  @NonNull
  public final ImageView outgoingHangupImageView;

  /**
   * Only bind calls this, after both image views have been found non-null.
   */
  private AvP2pVideoOutgoingActionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView outgoingAudioOnlyImageView, @NonNull ImageView outgoingHangupImageView) {
    this.rootView = rootView;
    this.outgoingAudioOnlyImageView = outgoingAudioOnlyImageView;
    this.outgoingHangupImageView = outgoingHangupImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvP2pVideoOutgoingActionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvP2pVideoOutgoingActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the layout root rather than parent. addView
    // attaches on request and throws on a null parent.
    View root = inflater.inflate(R.layout.av_p2p_video_outgoing_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvP2pVideoOutgoingActionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // If outgoingAudioOnlyImageView is absent, the hang-up lookup never runs, and the message
    // names the audio-only view even when both are missing.
    missingId: {
      id = R.id.outgoingAudioOnlyImageView;
      ImageView outgoingAudioOnlyImageView = ViewBindings.findChildViewById(rootView, id);
      if (outgoingAudioOnlyImageView == null) {
        break missingId;
      }

      id = R.id.outgoingHangupImageView;
      ImageView outgoingHangupImageView = ViewBindings.findChildViewById(rootView, id);
      if (outgoingHangupImageView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new AvP2pVideoOutgoingActionBinding((LinearLayout) rootView, outgoingAudioOnlyImageView,
          outgoingHangupImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
