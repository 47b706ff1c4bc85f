/*
 * Binds the av_p2p_video_incoming_action layout, the largest binding here, with a RelativeLayout
 * root and six children. The children are accept and hang-up ImageViews and containers, an
 * audioLayout and an audio-only ImageView. inflate builds the tree and bind checks each child in
 * order before constructing the immutable binding. The first id that cannot be found is reported
 * in a NullPointerException, and no binding is returned.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

/**
 * Four of the child ids here also occur in AvP2pAudioIncomingBinding, but each binding searches
 * only its own root, so the same name maps to different view instances.
 */
public final class AvP2pVideoIncomingActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView acceptImageView;

  @NonNull
  public final LinearLayout acceptLinearLayout;

  @NonNull
  public final LinearLayout audioLayout;

  @NonNull
  public final LinearLayout hangupLinearLayout;

  @NonNull
  public final ImageView incomingAudioOnlyImageView;

  @NonNull
  public final ImageView incomingHangupImageView;

  /**
   * Private; bind is the only caller and hands over six views it has already checked for null.
   */
  private AvP2pVideoIncomingActionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView acceptImageView, @NonNull LinearLayout acceptLinearLayout,
      @NonNull LinearLayout audioLayout, @NonNull LinearLayout hangupLinearLayout,
      @NonNull ImageView incomingAudioOnlyImageView, @NonNull ImageView incomingHangupImageView) {
    this.rootView = rootView;
    this.acceptImageView = acceptImageView;
    this.acceptLinearLayout = acceptLinearLayout;
    this.audioLayout = audioLayout;
    this.hangupLinearLayout = hangupLinearLayout;
    this.incomingAudioOnlyImageView = incomingAudioOnlyImageView;
    this.incomingHangupImageView = incomingHangupImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvP2pVideoIncomingActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvP2pVideoIncomingActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is this layout's RelativeLayout root, not parent.
    // Attaching afterwards through addView needs a non-null parent.
    View root = inflater.inflate(R.layout.av_p2p_video_incoming_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvP2pVideoIncomingActionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // The six lookups run in a fixed order and stop at the first null, leaving that id in id for
    // the message.
    missingId: {
      id = R.id.acceptImageView;
      ImageView acceptImageView = ViewBindings.findChildViewById(rootView, id);
      if (acceptImageView == null) {
        break missingId;
      }

      id = R.id.acceptLinearLayout;
      LinearLayout acceptLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (acceptLinearLayout == null) {
        break missingId;
      }

      // For example, if audioLayout is missing, the two accept views have already been found, the
      // remaining three lookups are skipped, and the exception names audioLayout.
      id = R.id.audioLayout;
      LinearLayout audioLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioLayout == null) {
        break missingId;
      }

      id = R.id.hangupLinearLayout;
      LinearLayout hangupLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (hangupLinearLayout == null) {
        break missingId;
      }

      id = R.id.incomingAudioOnlyImageView;
      ImageView incomingAudioOnlyImageView = ViewBindings.findChildViewById(rootView, id);
      if (incomingAudioOnlyImageView == null) {
        break missingId;
      }

      id = R.id.incomingHangupImageView;
      ImageView incomingHangupImageView = ViewBindings.findChildViewById(rootView, id);
      if (incomingHangupImageView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, even after all six children
      // were found.
      return new AvP2pVideoIncomingActionBinding((RelativeLayout) rootView, acceptImageView,
          acceptLinearLayout, audioLayout, hangupLinearLayout, incomingAudioOnlyImageView,
          incomingHangupImageView);
    }
    // The numeric id is turned into its resource name so the message identifies which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
