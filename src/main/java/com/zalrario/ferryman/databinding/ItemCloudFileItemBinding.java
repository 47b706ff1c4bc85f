/*
 * Binds the item_cloud_file_item layout, a LinearLayout root holding an ImageView and two
 * TextViews with ids content_file_icon, content_file_name and content_file_status. inflate creates
 * the view tree and passes its root to bind. bind finds the three children in that order, casts
 * the root to LinearLayout and returns the binding. A missing child produces a
 * NullPointerException naming its id.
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

public final class ItemCloudFileItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contentFileIcon;

  @NonNull
  public final TextView contentFileName;

  @NonNull
  public final TextView contentFileStatus;

  private ItemCloudFileItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contentFileIcon, @NonNull TextView contentFileName,
      @NonNull TextView contentFileStatus) {
    this.rootView = rootView;
    this.contentFileIcon = contentFileIcon;
    this.contentFileName = contentFileName;
    this.contentFileStatus = contentFileStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to bind. It is attached to a parent only when inflate was called with
    // attachToParent true.
    return rootView;
  }

  @NonNull
  public static ItemCloudFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCloudFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for the root's LayoutParams even when the root is not attached. When
    // attachToParent is true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_cloud_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCloudFileItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported. With both the icon and the status view
      // missing, the message names content_file_icon.
      id = R.id.content_file_icon;
      ImageView contentFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentFileIcon == null) {
        break missingId;
      }

      id = R.id.content_file_name;
      TextView contentFileName = ViewBindings.findChildViewById(rootView, id);
      if (contentFileName == null) {
        break missingId;
      }

      id = R.id.content_file_status;
      TextView contentFileStatus = ViewBindings.findChildViewById(rootView, id);
      if (contentFileStatus == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three lookups succeed, so a wrongly typed root
      // fails here with ClassCastException.
      return new ItemCloudFileItemBinding((LinearLayout) rootView, contentFileIcon, contentFileName,
          contentFileStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
