/*
 * Gives typed access to the views of the av_voip_float_view layout, whose LinearLayout root holds
 * an audio row, a media-type icon, a duration label and a frame for remote video. Callers can use
 * either inflate method, both of which end in bind, or pass an already inflated root straight to
 * bind. bind looks up each child by id in a fixed order and stops at the first one that is absent.
 * A successful instance therefore holds four non-null children.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class AvVoipFloatViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout audioLinearLayout;

  @NonNull
  public final ImageView avMediaType;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final FrameLayout remoteVideoFrameLayout;

  private AvVoipFloatViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout audioLinearLayout, @NonNull ImageView avMediaType,
      @NonNull TextView durationTextView, @NonNull FrameLayout remoteVideoFrameLayout) {
    this.rootView = rootView;
    this.audioLinearLayout = audioLinearLayout;
    this.avMediaType = avMediaType;
    this.durationTextView = durationTextView;
    this.remoteVideoFrameLayout = remoteVideoFrameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvVoipFloatViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvVoipFloatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout parameters, but attachToRoot
    // is false. Attaching happens below, and the View returned here is the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.av_voip_float_view, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvVoipFloatViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last resource id tried, so after a break it names exactly the view that
    // was not found.
    missingId: {
      id = R.id.audioLinearLayout;
      LinearLayout audioLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioLinearLayout == null) {
        break missingId;
      }

      id = R.id.av_media_type;
      ImageView avMediaType = ViewBindings.findChildViewById(rootView, id);
      if (avMediaType == null) {
        break missingId;
      }

      id = R.id.durationTextView;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.remoteVideoFrameLayout;
      FrameLayout remoteVideoFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoFrameLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new AvVoipFloatViewBinding((LinearLayout) rootView, audioLinearLayout, avMediaType,
          durationTextView, remoteVideoFrameLayout);
    }
    // Turns the numeric id into its resource name so the error message is readable. For example,
    // if the third lookup fails, the name ends in id/durationTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
