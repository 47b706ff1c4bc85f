/*
 * Exposes the dialog_more layout as typed fields: a background view plus four pairs of an icon and
 * its text label, named contact, contract, multiplex and resolution. inflate creates the tree and
 * hands the root to bind, which checks nine children in a fixed order, each icon before its text.
 * The first id that cannot be found stops the binding with a NullPointerException naming it.
 * Otherwise the ConstraintLayout root and all nine children are stored in final fields that never
 * change after construction.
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

public final class DialogMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Plain View; no widget type is required for it.
   */
  @NonNull
  public final View background;

  @NonNull
  public final ImageView contact;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final ImageView contract;

  @NonNull
  public final TextView contractText;

  @NonNull
  public final ImageView multiplex;

  @NonNull
  public final TextView multiplexText;

  @NonNull
  public final ImageView resolution;

  @NonNull
  public final TextView resolutionText;

  /**
   * Private, so instances come only from bind, which passes children already checked for null.
   */
  private DialogMoreBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull ImageView contact, @NonNull TextView contactText, @NonNull ImageView contract,
      @NonNull TextView contractText, @NonNull ImageView multiplex, @NonNull TextView multiplexText,
      @NonNull ImageView resolution, @NonNull TextView resolutionText) {
    this.rootView = rootView;
    this.background = background;
    this.contact = contact;
    this.contactText = contactText;
    this.contract = contract;
    this.contractText = contractText;
    this.multiplex = multiplex;
    this.multiplexText = multiplexText;
    this.resolution = resolution;
    this.resolutionText = resolutionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root fitting layout parameters while
    // keeping it detached until the step below.
    View root = inflater.inflate(R.layout.dialog_more, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Nine checks follow. If contact_text is missing, the first two succeed, id is set to
    // R.id.contact_text and the third check breaks. The thrown message then names contact_text
    // rather than any later view.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.contact;
      ImageView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      // Layout ids here use underscores while the fields use camel case, so contact_text is stored
      // as contactText.
      id = R.id.contact_text;
      TextView contactText = ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.contract;
      ImageView contract = ViewBindings.findChildViewById(rootView, id);
      if (contract == null) {
        break missingId;
      }

      id = R.id.contract_text;
      TextView contractText = ViewBindings.findChildViewById(rootView, id);
      if (contractText == null) {
        break missingId;
      }

      id = R.id.multiplex;
      ImageView multiplex = ViewBindings.findChildViewById(rootView, id);
      if (multiplex == null) {
        break missingId;
      }

      id = R.id.multiplex_text;
      TextView multiplexText = ViewBindings.findChildViewById(rootView, id);
      if (multiplexText == null) {
        break missingId;
      }

      id = R.id.resolution;
      ImageView resolution = ViewBindings.findChildViewById(rootView, id);
      if (resolution == null) {
        break missingId;
      }

      id = R.id.resolution_text;
      TextView resolutionText = ViewBindings.findChildViewById(rootView, id);
      if (resolutionText == null) {
        break missingId;
      }

      // Casting to ConstraintLayout requires the layout root to be of that type, or a
      // ClassCastException is thrown.
      return new DialogMoreBinding((ConstraintLayout) rootView, background, contact, contactText,
          contract, contractText, multiplex, multiplexText, resolution, resolutionText);
    }
    // Reached only via a break, with id set to the missing child's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
