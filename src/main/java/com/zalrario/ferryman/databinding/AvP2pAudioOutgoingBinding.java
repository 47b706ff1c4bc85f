/*
 * Binds the av_p2p_audio_outgoing layout. inflate builds the tree and bind looks up a duration
 * TextView and three ImageViews (mute, hang-up, speaker) in that order. It stores them with the
 * LinearLayout root in an immutable binding. The first lookup that returns null ends bind with a
 * NullPointerException naming that id.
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

public final class AvP2pAudioOutgoingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final ImageView muteImageView;

  @NonNull
  public final ImageView outgoingHangupImageView;

  @NonNull
  public final ImageView speakerImageView;

  /**
   * Reached only from bind, so none of these arguments is null.
   */
  private AvP2pAudioOutgoingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView durationTextView, @NonNull ImageView muteImageView,
      @NonNull ImageView outgoingHangupImageView, @NonNull ImageView speakerImageView) {
    this.rootView = rootView;
    this.durationTextView = durationTextView;
    this.muteImageView = muteImageView;
    this.outgoingHangupImageView = outgoingHangupImageView;
    this.speakerImageView = speakerImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvP2pAudioOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvP2pAudioOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that its root, not parent, reaches bind. addView
    // attaches it only on request and requires parent to be non-null.
    View root = inflater.inflate(R.layout.av_p2p_audio_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvP2pAudioOutgoingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // If muteImageView is missing, for example, id holds that value at the break, the hang-up and
    // speaker lookups never run, and the exception names muteImageView.
    missingId: {
      // The same id name appears in AvP2pVideoConnectedActionBinding; each search is limited to
      // the view under rootView, so the two layouts do not interfere.
      id = R.id.durationTextView;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.muteImageView;
      ImageView muteImageView = ViewBindings.findChildViewById(rootView, id);
      if (muteImageView == null) {
        break missingId;
      }

      id = R.id.outgoingHangupImageView;
      ImageView outgoingHangupImageView = ViewBindings.findChildViewById(rootView, id);
      if (outgoingHangupImageView == null) {
        break missingId;
      }

      id = R.id.speakerImageView;
      ImageView speakerImageView = ViewBindings.findChildViewById(rootView, id);
      if (speakerImageView == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root is not a LinearLayout.
      return new AvP2pAudioOutgoingBinding((LinearLayout) rootView, durationTextView, muteImageView,
          outgoingHangupImageView, speakerImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
