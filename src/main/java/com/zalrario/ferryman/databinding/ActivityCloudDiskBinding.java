/*
 * Binds the activity_cloud_disk layout to typed fields. inflate builds the view tree from that
 * layout and hands its root to bind. bind finds five required children by id: two buttons, a
 * CornerListView, an ImageView and a TextView. It stores them with the RelativeLayout root in one
 * immutable object, which callers reach through the public final fields and getRoot. If any of
 * those ids is absent, bind throws instead of returning a partly filled binding.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;
import com.zalrario.ferryman.fragments.CornerListView;

public final class ActivityCloudDiskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cloudCloseButton;

  @NonNull
  public final CornerListView cloudReceiveFileList;

  @NonNull
  public final Button cloudSaveButton;

  @NonNull
  public final ImageView contentFileIcon;

  @NonNull
  public final TextView contentFileName;

  private ActivityCloudDiskBinding(@NonNull RelativeLayout rootView,
      @NonNull Button cloudCloseButton, @NonNull CornerListView cloudReceiveFileList,
      @NonNull Button cloudSaveButton, @NonNull ImageView contentFileIcon,
      @NonNull TextView contentFileName) {
    this.rootView = rootView;
    this.cloudCloseButton = cloudCloseButton;
    this.cloudReceiveFileList = cloudReceiveFileList;
    this.cloudSaveButton = cloudSaveButton;
    this.contentFileIcon = contentFileIcon;
    this.contentFileName = contentFileName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCloudDiskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudDiskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never attaches here, so the layout's own root comes back rather
    // than parent, while parent can still supply layout parameters. With attachToParent true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_cloud_disk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudDiskBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the id that failed.
    // For example, if cloud_save_button is absent, the icon and name lookups are skipped and the
    // message names cloud_save_button.
    missingId: {
      id = R.id.cloud_close_button;
      Button cloudCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudCloseButton == null) {
        break missingId;
      }

      id = R.id.cloud_receive_file_list;
      CornerListView cloudReceiveFileList = ViewBindings.findChildViewById(rootView, id);
      if (cloudReceiveFileList == null) {
        break missingId;
      }

      id = R.id.cloud_save_button;
      Button cloudSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudSaveButton == null) {
        break missingId;
      }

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

      // The root passed in must be a RelativeLayout, or this cast throws ClassCastException even
      // though all five children were found.
      return new ActivityCloudDiskBinding((RelativeLayout) rootView, cloudCloseButton,
          cloudReceiveFileList, cloudSaveButton, contentFileIcon, contentFileName);
    }
    // Converts the numeric id into its readable resource name, so the exception says which view is
    // missing rather than printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
