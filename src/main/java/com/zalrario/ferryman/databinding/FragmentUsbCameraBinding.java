/*
 * Binds the fragment_usb_camera layout to typed, final references. inflate builds the view tree
 * and passes its root to bind. bind looks up twenty-one required child views by id and hands them,
 * with the root cast to ConstraintLayout, to the private constructor. A missing id stops the
 * lookups and raises a NullPointerException naming that resource, so a caller never receives a
 * binding with a field left unset.
 */
package com.zalrario.ferryman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrario.ferryman.R;
import com.jiangdg.ausbc.widget.CaptureMediaView;
import com.jiangdg.ausbc.widget.PreviewImageView;

public final class FragmentUsbCameraBinding implements ViewBinding {
  /**
   * Holds the root passed to bind and is exposed only through getRoot. It is typed
   * ConstraintLayout because bind casts the root to that class before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PreviewImageView albumPreviewIv;

  @NonNull
  public final FrameLayout cameraViewContainer;

  @NonNull
  public final CaptureMediaView captureBtn;

  /**
   * Typed as plain View, so callers get only View methods here unless they cast.
   */
  @NonNull
  public final View controlPanelLayout;

  @NonNull
  public final ImageView effectsBtn;

  @NonNull
  public final TextView frameRateTv;

  @NonNull
  public final ImageView lensFacingBtn1;

  @NonNull
  public final ConstraintLayout modeSwitchLayout;

  @NonNull
  public final ImageView recStateIv;

  @NonNull
  public final TextView recTimeTv;

  @NonNull
  public final ConstraintLayout recTimerLayout;

  @NonNull
  public final TextView recordAudioModeTv;

  @NonNull
  public final TextView recordVideoModeTv;

  @NonNull
  public final ImageView resolutionBtn;

  @NonNull
  public final TextView takePictureModeTv;

  /**
   * Holds the stub itself. Once the stub is inflated it removes itself from the hierarchy, so this
   * field goes on pointing at the stub and not at the content that replaced it.
   */
  @NonNull
  public final ViewStub takePictureTipViewStub;

  @NonNull
  public final View toolbarBg;

  /**
   * Barrier and Group are ConstraintLayout helper views, but they are found by id like any other
   * child.
   */
  @NonNull
  public final Barrier toolbarBottomBarrier;

  @NonNull
  public final Group toolbarGroup;

  @NonNull
  public final ImageView uvcLogoIv;

  @NonNull
  public final ImageView voiceBtn;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found. The constructor itself only stores the references.
   */
  private FragmentUsbCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreviewImageView albumPreviewIv, @NonNull FrameLayout cameraViewContainer,
      @NonNull CaptureMediaView captureBtn, @NonNull View controlPanelLayout,
      @NonNull ImageView effectsBtn, @NonNull TextView frameRateTv, @NonNull ImageView lensFacingBtn1,
      @NonNull ConstraintLayout modeSwitchLayout, @NonNull ImageView recStateIv,
      @NonNull TextView recTimeTv, @NonNull ConstraintLayout recTimerLayout,
      @NonNull TextView recordAudioModeTv, @NonNull TextView recordVideoModeTv,
      @NonNull ImageView resolutionBtn, @NonNull TextView takePictureModeTv,
      @NonNull ViewStub takePictureTipViewStub, @NonNull View toolbarBg,
      @NonNull Barrier toolbarBottomBarrier, @NonNull Group toolbarGroup,
      @NonNull ImageView uvcLogoIv, @NonNull ImageView voiceBtn) {
    this.rootView = rootView;
    this.albumPreviewIv = albumPreviewIv;
    this.cameraViewContainer = cameraViewContainer;
    this.captureBtn = captureBtn;
    this.controlPanelLayout = controlPanelLayout;
    this.effectsBtn = effectsBtn;
    this.frameRateTv = frameRateTv;
    this.lensFacingBtn1 = lensFacingBtn1;
    this.modeSwitchLayout = modeSwitchLayout;
    this.recStateIv = recStateIv;
    this.recTimeTv = recTimeTv;
    this.recTimerLayout = recTimerLayout;
    this.recordAudioModeTv = recordAudioModeTv;
    this.recordVideoModeTv = recordVideoModeTv;
    this.resolutionBtn = resolutionBtn;
    this.takePictureModeTv = takePictureModeTv;
    this.takePictureTipViewStub = takePictureTipViewStub;
    this.toolbarBg = toolbarBg;
    this.toolbarBottomBarrier = toolbarBottomBarrier;
    this.toolbarGroup = toolbarGroup;
    this.uvcLogoIv = uvcLogoIv;
    this.voiceBtn = voiceBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind. It is attached to a parent only if inflate
    // was called with attachToParent true.
    return rootView;
  }

  @NonNull
  public static FragmentUsbCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsbCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams of the parent's
    // type for the root without attaching it; the explicit addView below attaches it once. When
    // attachToParent is true, parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_usb_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentUsbCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup writes its id into id before searching, so at any break id holds the resource
    // that was not found. Lookups run in field-name order: if captureBtn and voiceBtn are both
    // absent, only captureBtn is reported.
    missingId: {
      id = R.id.albumPreviewIv;
      // findChildViewById searches the children of rootView for the id and returns null when
      // nothing matches. The result is assigned to the declared type without a check, so a view of
      // another class under this id fails with ClassCastException.
      PreviewImageView albumPreviewIv = ViewBindings.findChildViewById(rootView, id);
      if (albumPreviewIv == null) {
        break missingId;
      }

      id = R.id.cameraViewContainer;
      FrameLayout cameraViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraViewContainer == null) {
        break missingId;
      }

      id = R.id.captureBtn;
      CaptureMediaView captureBtn = ViewBindings.findChildViewById(rootView, id);
      if (captureBtn == null) {
        break missingId;
      }

      id = R.id.controlPanelLayout;
      View controlPanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlPanelLayout == null) {
        break missingId;
      }

      id = R.id.effects_btn;
      ImageView effectsBtn = ViewBindings.findChildViewById(rootView, id);
      if (effectsBtn == null) {
        break missingId;
      }

      id = R.id.frameRateTv;
      TextView frameRateTv = ViewBindings.findChildViewById(rootView, id);
      if (frameRateTv == null) {
        break missingId;
      }

      id = R.id.lensFacingBtn1;
      ImageView lensFacingBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (lensFacingBtn1 == null) {
        break missingId;
      }

      id = R.id.modeSwitchLayout;
      ConstraintLayout modeSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (modeSwitchLayout == null) {
        break missingId;
      }

      id = R.id.recStateIv;
      ImageView recStateIv = ViewBindings.findChildViewById(rootView, id);
      if (recStateIv == null) {
        break missingId;
      }

      id = R.id.recTimeTv;
      TextView recTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (recTimeTv == null) {
        break missingId;
      }

      id = R.id.recTimerLayout;
      ConstraintLayout recTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (recTimerLayout == null) {
        break missingId;
      }

      id = R.id.recordAudioModeTv;
      TextView recordAudioModeTv = ViewBindings.findChildViewById(rootView, id);
      if (recordAudioModeTv == null) {
        break missingId;
      }

      id = R.id.recordVideoModeTv;
      TextView recordVideoModeTv = ViewBindings.findChildViewById(rootView, id);
      if (recordVideoModeTv == null) {
        break missingId;
      }

      id = R.id.resolutionBtn;
      ImageView resolutionBtn = ViewBindings.findChildViewById(rootView, id);
      if (resolutionBtn == null) {
        break missingId;
      }

      id = R.id.takePictureModeTv;
      TextView takePictureModeTv = ViewBindings.findChildViewById(rootView, id);
      if (takePictureModeTv == null) {
        break missingId;
      }

      id = R.id.takePictureTipViewStub;
      // The stub is found only while it is still in the tree. A ViewStub removes itself when
      // inflated, so binding a root after inflating the stub would stop at this id.
      ViewStub takePictureTipViewStub = ViewBindings.findChildViewById(rootView, id);
      if (takePictureTipViewStub == null) {
        break missingId;
      }

      id = R.id.toolbarBg;
      View toolbarBg = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBg == null) {
        break missingId;
      }

      id = R.id.toolbarBottomBarrier;
      Barrier toolbarBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBottomBarrier == null) {
        break missingId;
      }

      id = R.id.toolbarGroup;
      Group toolbarGroup = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGroup == null) {
        break missingId;
      }

      id = R.id.uvcLogoIv;
      ImageView uvcLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (uvcLogoIv == null) {
        break missingId;
      }

      id = R.id.voiceBtn;
      ImageView voiceBtn = ViewBindings.findChildViewById(rootView, id);
      if (voiceBtn == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all twenty-one lookups succeed. A root of
      // another type can pass every lookup and still throw ClassCastException here.
      return new FragmentUsbCameraBinding((ConstraintLayout) rootView, albumPreviewIv,
          cameraViewContainer, captureBtn, controlPanelLayout, effectsBtn, frameRateTv,
          lensFacingBtn1, modeSwitchLayout, recStateIv, recTimeTv, recTimerLayout,
          recordAudioModeTv, recordVideoModeTv, resolutionBtn, takePictureModeTv,
          takePictureTipViewStub, toolbarBg, toolbarBottomBarrier, toolbarGroup, uvcLogoIv,
          voiceBtn);
    }
    // Turns the numeric id into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, which keeps the @NonNull return contract. With only
    // voiceBtn absent, the message ends with id/voiceBtn.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
