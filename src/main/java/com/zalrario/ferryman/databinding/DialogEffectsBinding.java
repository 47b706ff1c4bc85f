/*
 * Binds the dialog_effects layout to typed final fields. Its ConstraintLayout root holds a
 * RecyclerView of filters, a guideline, two tab labels and a plain View. inflate builds the view
 * tree from that layout and passes its root to bind, and bind can also be used on a root inflated
 * elsewhere. Lookups run in field order, and the first absent id aborts with a
 * NullPointerException carrying that id's resource name, so a returned instance has all five
 * children set.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class DialogEffectsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView filterRv;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView tabAnimBtn;

  @NonNull
  public final TextView tabFilterBtn;

  /**
   * Typed only as View, so callers get no widget-specific methods from it without a cast.
   */
  @NonNull
  public final View view;

  private DialogEffectsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView filterRv, @NonNull Guideline guideline2, @NonNull TextView tabAnimBtn,
      @NonNull TextView tabFilterBtn, @NonNull View view) {
    this.rootView = rootView;
    this.filterRv = filterRv;
    this.guideline2 = guideline2;
    this.tabAnimBtn = tabAnimBtn;
    this.tabFilterBtn = tabFilterBtn;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEffectsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEffectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the layout root, which bind needs, even when a
    // parent is given.
    View root = inflater.inflate(R.layout.dialog_effects, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEffectsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On any failed lookup, a break leaves this block, skips the constructor call and falls
    // through to build the error. On success, the return exits the method and the code after the
    // block never runs.
    missingId: {
      id = R.id.filterRv;
      RecyclerView filterRv = ViewBindings.findChildViewById(rootView, id);
      if (filterRv == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.tabAnimBtn;
      TextView tabAnimBtn = ViewBindings.findChildViewById(rootView, id);
      if (tabAnimBtn == null) {
        break missingId;
      }

      id = R.id.tabFilterBtn;
      TextView tabFilterBtn = ViewBindings.findChildViewById(rootView, id);
      if (tabFilterBtn == null) {
        break missingId;
      }

      // Even this generic View must be found. A layout without a child with this id fails here, as
      // the fifth and last check.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Casting to ConstraintLayout requires the layout root to be of that type.
      return new DialogEffectsBinding((ConstraintLayout) rootView, filterRv, guideline2, tabAnimBtn,
          tabFilterBtn, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
