/*
 * Binds the dialog_native_ad layout, a ConstraintLayout root holding a FrameLayout ad container
 * and a close ImageButton, exposed as final fields. inflate builds the tree and calls bind, which
 * looks up both ids and throws a NullPointerException naming the first one absent, so a returned
 * binding never holds a null view.
 */
package lib.wordbit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import lib.wordbit.R;

public final class DialogNativeAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final ImageButton buttonAdClose;

  private DialogNativeAdBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adLayout,
      @NonNull ImageButton buttonAdClose) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.buttonAdClose = buttonAdClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent supplies layout params, then adds the root
    // only when asked.
    View root = inflater.inflate(R.layout.dialog_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNativeAdBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception
    int id;
    // If ad_layout is missing, id still holds it when the block breaks, so the error names
    // ad_layout rather than button_ad_close.
    missingId: {
      id = R.id.ad_layout;
      FrameLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.button_ad_close;
      ImageButton buttonAdClose = rootView.findViewById(id);
      if (buttonAdClose == null) {
        break missingId;
      }

      // The cast assumes the root of dialog_native_ad is a ConstraintLayout.
      return new DialogNativeAdBinding((ConstraintLayout) rootView, adLayout, buttonAdClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
