/*
 * Binds the fragment_video layout. inflate builds the tree and hands its root to bind, which
 * resolves ten required children in field-name order and returns them with the root cast to
 * FrameLayout. Three of those children are container views: for each one, bind passes the view to
 * the matching binding class's own bind and stores that nested binding instead of the raw view.
 * The first absent id ends the lookups with a NullPointerException naming that resource.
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

public final class FragmentVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding built from the view with id connectedActionContainer. The views inside it are
   * reached through this object's fields, not through this class.
   */
  @NonNull
  public final AvP2pVideoConnectedActionBinding connectedActionContainer;

  @NonNull
  public final TextView descTextView;

  @NonNull
  public final FrameLayout fullscreenVideoView;

  @NonNull
  public final AvP2pVideoIncomingActionBinding incomingActionContainer;

  @NonNull
  public final LinearLayout inviteeInfoContainer;

  @NonNull
  public final ImageView minimizeImageView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final AvP2pVideoOutgoingActionBinding outgoingActionContainer;

  @NonNull
  public final FrameLayout pipVideoView;

  @NonNull
  public final ImageView portraitImageView;

  private FragmentVideoBinding(@NonNull FrameLayout rootView,
      @NonNull AvP2pVideoConnectedActionBinding connectedActionContainer,
      @NonNull TextView descTextView, @NonNull FrameLayout fullscreenVideoView,
      @NonNull AvP2pVideoIncomingActionBinding incomingActionContainer,
      @NonNull LinearLayout inviteeInfoContainer, @NonNull ImageView minimizeImageView,
      @NonNull TextView nameTextView, @NonNull AvP2pVideoOutgoingActionBinding outgoingActionContainer,
      @NonNull FrameLayout pipVideoView, @NonNull ImageView portraitImageView) {
    this.rootView = rootView;
    this.connectedActionContainer = connectedActionContainer;
    this.descTextView = descTextView;
    this.fullscreenVideoView = fullscreenVideoView;
    this.incomingActionContainer = incomingActionContainer;
    this.inviteeInfoContainer = inviteeInfoContainer;
    this.minimizeImageView = minimizeImageView;
    this.nameTextView = nameTextView;
    this.outgoingActionContainer = outgoingActionContainer;
    this.pipVideoView = pipVideoView;
    this.portraitImageView = portraitImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.connectedActionContainer;
      // Looked up as a plain View because only the nested binding built from it is kept. The
      // view's subtree must satisfy AvP2pVideoConnectedActionBinding.bind.
      View connectedActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectedActionContainer == null) {
        break missingId;
      }
      // The nested bind runs at once, before the remaining lookups. A failure inside the nested
      // layout therefore surfaces ahead of a missing descTextView or any later id.
      AvP2pVideoConnectedActionBinding binding_connectedActionContainer = AvP2pVideoConnectedActionBinding.bind(connectedActionContainer);

      id = R.id.descTextView;
      TextView descTextView = ViewBindings.findChildViewById(rootView, id);
      if (descTextView == null) {
        break missingId;
      }

      // The resource ids use underscores (fullscreen_video_view, pip_video_view) while the fields
      // are camelCase. The order of lookups still follows the field names.
      id = R.id.fullscreen_video_view;
      FrameLayout fullscreenVideoView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenVideoView == null) {
        break missingId;
      }

      id = R.id.incomingActionContainer;
      View incomingActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingActionContainer == null) {
        break missingId;
      }
      // Same pattern as the connected container: the nested binding, not the raw view, is what the
      // constructor receives.
      AvP2pVideoIncomingActionBinding binding_incomingActionContainer = AvP2pVideoIncomingActionBinding.bind(incomingActionContainer);

      id = R.id.inviteeInfoContainer;
      LinearLayout inviteeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (inviteeInfoContainer == null) {
        break missingId;
      }

      id = R.id.minimizeImageView;
      ImageView minimizeImageView = ViewBindings.findChildViewById(rootView, id);
      if (minimizeImageView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.outgoingActionContainer;
      View outgoingActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (outgoingActionContainer == null) {
        break missingId;
      }
      AvP2pVideoOutgoingActionBinding binding_outgoingActionContainer = AvP2pVideoOutgoingActionBinding.bind(outgoingActionContainer);

      id = R.id.pip_video_view;
      FrameLayout pipVideoView = ViewBindings.findChildViewById(rootView, id);
      if (pipVideoView == null) {
        break missingId;
      }

      id = R.id.portraitImageView;
      ImageView portraitImageView = ViewBindings.findChildViewById(rootView, id);
      if (portraitImageView == null) {
        break missingId;
      }

      // Passes the three nested bindings, not their container views, into the constructor. The
      // FrameLayout cast runs last, after every lookup has succeeded.
      return new FragmentVideoBinding((FrameLayout) rootView, binding_connectedActionContainer,
          descTextView, fullscreenVideoView, binding_incomingActionContainer, inviteeInfoContainer,
          minimizeImageView, nameTextView, binding_outgoingActionContainer, pipVideoView,
          portraitImageView);
    }
    // Reports only the first id missing from this layout's own lookups. If nameTextView and
    // portraitImageView are both absent, the message names nameTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
