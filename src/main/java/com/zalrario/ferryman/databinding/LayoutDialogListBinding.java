/*
 * Binds the layout_dialog_list layout, a LinearLayout root with one required ListView whose id is
 * listview_dialog. inflate builds the tree and passes its root to bind. bind finds the ListView,
 * casts the root and builds the binding, or throws a NullPointerException naming the id if the
 * list is absent.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;

public final class LayoutDialogListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listviewDialog;

  private LayoutDialogListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listviewDialog) {
    this.rootView = rootView;
    this.listviewDialog = listviewDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null. Otherwise parent only supplies
    // LayoutParams for the root.
    View root = inflater.inflate(R.layout.layout_dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.listview_dialog;
      ListView listviewDialog = ViewBindings.findChildViewById(rootView, id);
      if (listviewDialog == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after the lookup, so a root of another type that does
      // contain the list throws ClassCastException.
      return new LayoutDialogListBinding((LinearLayout) rootView, listviewDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
