/*
 * Binds the about-item row layout and exposes its text view and image view as final fields beside
 * the LinearLayoutCompat root. inflate builds the view tree and passes it to bind. bind finds the
 * two children by id and either builds the binding or throws, naming the first child that is
 * missing.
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

public final class RowAboutItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView aboutContent;

  @NonNull
  public final AppCompatImageView aboutImg;

  private RowAboutItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView aboutContent, @NonNull AppCompatImageView aboutImg) {
    this.rootView = rootView;
    this.aboutContent = aboutContent;
    this.aboutImg = aboutImg;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAboutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAboutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root by itself. When attachToParent is true, the root is
    // added to parent afterward, so parent must then be non-null.
    View root = inflater.inflate(R.layout.row_about_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAboutItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.about_content;
      // about_content is checked before about_img. If both are absent, the error names only
      // about_content.
      AppCompatTextView aboutContent = ViewBindings.findChildViewById(rootView, id);
      if (aboutContent == null) {
        break missingId;
      }

      id = R.id.about_img;
      AppCompatImageView aboutImg = ViewBindings.findChildViewById(rootView, id);
      if (aboutImg == null) {
        break missingId;
      }

      // The root must itself be a LinearLayoutCompat. Otherwise this cast throws
      // ClassCastException even though both children were found.
      return new RowAboutItemBinding((LinearLayoutCompat) rootView, aboutContent, aboutImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
