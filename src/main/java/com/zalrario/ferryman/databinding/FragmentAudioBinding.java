/*
 * Binds the fragment_audio layout: a RelativeLayout root with name and description labels, a
 * minimize icon, a portrait image and two included sub-layouts for incoming and outgoing call
 * actions. bind looks up the six children in order. For each included one, it finds the include's
 * root view by id, hands it to the nested binding's own bind and stores that binding object
 * instead of the raw view. The first lookup that returns null ends binding with a
 * NullPointerException naming that id, so a nested bind runs only if every earlier child was
 * found.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class FragmentAudioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descTextView;

  /**
   * Holds a nested binding, not a View; the included layout's views are reached through its
   * fields.
   */
  @NonNull
  public final AvP2pAudioIncomingBinding incomingActionContainer;

  @NonNull
  public final ImageView minimizeImageView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final AvP2pAudioOutgoingBinding outgoingActionContainer;

  @NonNull
  public final ImageView portraitImageView;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private FragmentAudioBinding(@NonNull RelativeLayout rootView, @NonNull TextView descTextView,
      @NonNull AvP2pAudioIncomingBinding incomingActionContainer,
      @NonNull ImageView minimizeImageView, @NonNull TextView nameTextView,
      @NonNull AvP2pAudioOutgoingBinding outgoingActionContainer,
      @NonNull ImageView portraitImageView) {
    this.rootView = rootView;
    this.descTextView = descTextView;
    this.incomingActionContainer = incomingActionContainer;
    this.minimizeImageView = minimizeImageView;
    this.nameTextView = nameTextView;
    this.outgoingActionContainer = outgoingActionContainer;
    this.portraitImageView = portraitImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the layout root even when a parent is given.
    View root = inflater.inflate(R.layout.fragment_audio, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.descTextView;
      TextView descTextView = ViewBindings.findChildViewById(rootView, id);
      if (descTextView == null) {
        break missingId;
      }

      // Looked up as a plain View, since only the include's root is needed to build the nested
      // binding.
      id = R.id.incomingActionContainer;
      View incomingActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingActionContainer == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception it raises comes ahead of the checks on
      // minimizeImageView, nameTextView and the rest.
      AvP2pAudioIncomingBinding binding_incomingActionContainer = AvP2pAudioIncomingBinding.bind(incomingActionContainer);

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
      // Same pattern as the incoming container; this delegation happens only after nameTextView
      // has been found.
      AvP2pAudioOutgoingBinding binding_outgoingActionContainer = AvP2pAudioOutgoingBinding.bind(outgoingActionContainer);

      id = R.id.portraitImageView;
      ImageView portraitImageView = ViewBindings.findChildViewById(rootView, id);
      if (portraitImageView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed. The two nested bindings are
      // stored in place of their raw views.
      return new FragmentAudioBinding((RelativeLayout) rootView, descTextView,
          binding_incomingActionContainer, minimizeImageView, nameTextView,
          binding_outgoingActionContainer, portraitImageView);
    }
    // Reached only through a break; the name comes from the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
