/*
 * Finds the word and meaning text views under a layout_learning_word root and keeps them with the
 * root for view binding. bind fails with a NullPointerException that names the first view it could
 * not find.
 */
package lib.wordbit.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import lib.wordbit.R;

/**
 * Holds the views of layout_learning_word that a caller uses, both required.
 */
public final class LayoutLearningWordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textMeaning;

  @NonNull
  public final TextView textWord;

  private LayoutLearningWordBinding(@NonNull LinearLayout rootView, @NonNull TextView textMeaning,
      @NonNull TextView textWord) {
    this.rootView = rootView;
    this.textMeaning = textMeaning;
    this.textWord = textWord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLearningWordBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception
    int id;
    // Breaking out of this labeled block skips the return and reaches the exception with id still
    // set to the missing view.
    missingId: {
      // text_meaning is checked first, so when both views are missing the message names
      // text_meaning.
      id = R.id.text_meaning;
      TextView textMeaning = rootView.findViewById(id);
      if (textMeaning == null) {
        break missingId;
      }

      id = R.id.text_word;
      TextView textWord = rootView.findViewById(id);
      if (textWord == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new LayoutLearningWordBinding((LinearLayout) rootView, textMeaning, textWord);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
