/*
 * Wraps a layout_learning_pattern root for view binding: bind rejects null, casts the view to
 * LinearLayout and keeps it, and getRoot returns that same view.
 */
package lib.wordbit.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the root of layout_learning_pattern, which has no view a caller uses.
 */
public final class LayoutLearningPatternBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutLearningPatternBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLearningPatternBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other type fails here with ClassCastException.
    return new LayoutLearningPatternBinding((LinearLayout) rootView);
  }
}
