/*
 * Wraps the dialog_effect_item layout, a RelativeLayout row with a check icon, an effect image and
 * a name label, in a typed holder. Both inflate methods funnel into bind, which resolves the three
 * children by id and throws a NullPointerException naming the first one that is missing.
 * filterRoot is not looked up: it is the root view itself, so getRoot() and filterRoot refer to
 * the same object.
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

public final class DialogEffectItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView effectCheckIv;

  @NonNull
  public final ImageView effectIv;

  @NonNull
  public final TextView effectName;

  @NonNull
  public final RelativeLayout filterRoot;

  private DialogEffectItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView effectCheckIv, @NonNull ImageView effectIv, @NonNull TextView effectName,
      @NonNull RelativeLayout filterRoot) {
    this.rootView = rootView;
    this.effectCheckIv = effectCheckIv;
    this.effectIv = effectIv;
    this.effectName = effectName;
    this.filterRoot = filterRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEffectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEffectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is decided by the flag below.
    View root = inflater.inflate(R.layout.dialog_effect_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; with the single-argument inflate this
      // branch never runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEffectItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Three lookups run in the order check icon, image, name. The first null jumps past the return
    // with id still set to that lookup's resource id.
    missingId: {
      id = R.id.effectCheckIv;
      ImageView effectCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (effectCheckIv == null) {
        break missingId;
      }

      id = R.id.effectIv;
      ImageView effectIv = ViewBindings.findChildViewById(rootView, id);
      if (effectIv == null) {
        break missingId;
      }

      id = R.id.effectName;
      TextView effectName = ViewBindings.findChildViewById(rootView, id);
      if (effectName == null) {
        break missingId;
      }

      // The root doubles as filterRoot, so no search is made for it and it can never be reported
      // missing.
      RelativeLayout filterRoot = (RelativeLayout) rootView;

      // The first and last constructor arguments are the same RelativeLayout. A root of any other
      // type fails at the cast above with ClassCastException.
      return new DialogEffectItemBinding((RelativeLayout) rootView, effectCheckIv, effectIv,
          effectName, filterRoot);
    }
    // Reached only through a break; id is the resource id of the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
