/*
 * Gives typed access to the six children of a grade detail row: two AppCompatImageView and four
 * AppCompatTextView, under a LinearLayoutCompat root. Both inflate overloads inflate the row and
 * delegate to bind, which also accepts a row that was already inflated. bind succeeds only if
 * every child is present, so a row in use always has all six references set.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

public final class RowDetailGradesBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView backgroundGradeItem;

  @NonNull
  public final AppCompatTextView commentGradeItem;

  @NonNull
  public final AppCompatImageView gradeFlag;

  @NonNull
  public final AppCompatTextView gradeGradeItem;

  @NonNull
  public final AppCompatTextView subtitleGradeItem;

  @NonNull
  public final AppCompatTextView titleGradeItem;

  private RowDetailGradesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView backgroundGradeItem, @NonNull AppCompatTextView commentGradeItem,
      @NonNull AppCompatImageView gradeFlag, @NonNull AppCompatTextView gradeGradeItem,
      @NonNull AppCompatTextView subtitleGradeItem, @NonNull AppCompatTextView titleGradeItem) {
    this.rootView = rootView;
    this.backgroundGradeItem = backgroundGradeItem;
    this.commentGradeItem = commentGradeItem;
    this.gradeFlag = gradeFlag;
    this.gradeGradeItem = gradeGradeItem;
    this.subtitleGradeItem = subtitleGradeItem;
    this.titleGradeItem = titleGradeItem;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDetailGradesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means no container layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDetailGradesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false, so the returned view is the row itself. Attaching is left to
    // the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_detail_grades, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDetailGradesBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // The lookups run in order of field name, and the first null stops the chain. For example, if
    // comment_grade_item and title_grade_item are both missing, the break happens at
    // comment_grade_item, and only that view is reported.
    missingId: {
      id = R.id.background_grade_item;
      AppCompatImageView backgroundGradeItem = ViewBindings.findChildViewById(rootView, id);
      if (backgroundGradeItem == null) {
        break missingId;
      }

      id = R.id.comment_grade_item;
      AppCompatTextView commentGradeItem = ViewBindings.findChildViewById(rootView, id);
      if (commentGradeItem == null) {
        break missingId;
      }

      id = R.id.grade_flag;
      AppCompatImageView gradeFlag = ViewBindings.findChildViewById(rootView, id);
      if (gradeFlag == null) {
        break missingId;
      }

      id = R.id.grade_grade_item;
      // A view with this id but a different class fails with ClassCastException at this assignment
      // instead of breaking out.
      AppCompatTextView gradeGradeItem = ViewBindings.findChildViewById(rootView, id);
      if (gradeGradeItem == null) {
        break missingId;
      }

      id = R.id.subtitle_grade_item;
      AppCompatTextView subtitleGradeItem = ViewBindings.findChildViewById(rootView, id);
      if (subtitleGradeItem == null) {
        break missingId;
      }

      id = R.id.title_grade_item;
      AppCompatTextView titleGradeItem = ViewBindings.findChildViewById(rootView, id);
      if (titleGradeItem == null) {
        break missingId;
      }

      // The six children are passed in the constructor's parameter order. Four of them share the
      // AppCompatTextView type, so swapping two of those would still compile. The cast requires a
      // LinearLayoutCompat root.
      return new RowDetailGradesBinding((LinearLayoutCompat) rootView, backgroundGradeItem,
          commentGradeItem, gradeFlag, gradeGradeItem, subtitleGradeItem, titleGradeItem);
    }
    // Turns the numeric id into its resource name. If the id is not known to the root's resources,
    // getResourceName throws Resources.NotFoundException rather than the NullPointerException
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
