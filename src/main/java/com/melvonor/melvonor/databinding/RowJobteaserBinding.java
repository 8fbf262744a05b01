/*
 * Gives typed access to the seven children of the jobteaser row: six AppCompatTextView and one
 * AppCompatImageView, jobteaser_logo, inside a CardView root. The inflate overloads inflate the
 * row and then call bind, and bind can also be used alone on a row that is already inflated. bind
 * checks the children in a fixed order and returns a binding only when all seven exist. Otherwise
 * it throws on the first missing one, with that view's resource name in the message.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

public final class RowJobteaserBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView jobteaserCompany;

  @NonNull
  public final AppCompatTextView jobteaserDeadline;

  @NonNull
  public final AppCompatTextView jobteaserLocation;

  @NonNull
  public final AppCompatImageView jobteaserLogo;

  @NonNull
  public final AppCompatTextView jobteaserPosition;

  @NonNull
  public final AppCompatTextView jobteaserTitle;

  @NonNull
  public final AppCompatTextView jobteaserType;

  private RowJobteaserBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView jobteaserCompany, @NonNull AppCompatTextView jobteaserDeadline,
      @NonNull AppCompatTextView jobteaserLocation, @NonNull AppCompatImageView jobteaserLogo,
      @NonNull AppCompatTextView jobteaserPosition, @NonNull AppCompatTextView jobteaserTitle,
      @NonNull AppCompatTextView jobteaserType) {
    this.rootView = rootView;
    this.jobteaserCompany = jobteaserCompany;
    this.jobteaserDeadline = jobteaserDeadline;
    this.jobteaserLocation = jobteaserLocation;
    this.jobteaserLogo = jobteaserLogo;
    this.jobteaserPosition = jobteaserPosition;
    this.jobteaserTitle = jobteaserTitle;
    this.jobteaserType = jobteaserType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowJobteaserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned card stands alone without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowJobteaserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and attaching happens explicitly below only when
    // attachToParent is true. In that case parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.row_jobteaser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowJobteaserBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // The label lets any failed lookup jump straight to the shared error code. The id left in the
    // variable is always that of the view that was not found.
    missingId: {
      id = R.id.jobteaser_company;
      AppCompatTextView jobteaserCompany = ViewBindings.findChildViewById(rootView, id);
      if (jobteaserCompany == null) {
        break missingId;
      }

      id = R.id.jobteaser_deadline;
      AppCompatTextView jobteaserDeadline = ViewBindings.findChildViewById(rootView, id);
      if (jobteaserDeadline == null) {
        break missingId;
      }

      id = R.id.jobteaser_location;
      AppCompatTextView jobteaserLocation = ViewBindings.findChildViewById(rootView, id);
      if (jobteaserLocation == null) {
        break missingId;
      }

      id = R.id.jobteaser_logo;
      // The only image lookup in this row. A view with the jobteaser_logo id that is not an
      // AppCompatImageView fails with ClassCastException here rather than breaking out.
      AppCompatImageView jobteaserLogo = ViewBindings.findChildViewById(rootView, id);
      if (jobteaserLogo == null) {
        break missingId;
      }

      id = R.id.jobteaser_position;
      AppCompatTextView jobteaserPosition = ViewBindings.findChildViewById(rootView, id);
      if (jobteaserPosition == null) {
        break missingId;
      }

      id = R.id.jobteaser_title;
      AppCompatTextView jobteaserTitle = ViewBindings.findChildViewById(rootView, id);
      if (jobteaserTitle == null) {
        break missingId;
      }

      id = R.id.jobteaser_type;
      AppCompatTextView jobteaserType = ViewBindings.findChildViewById(rootView, id);
      if (jobteaserType == null) {
        break missingId;
      }

      // Six of the seven children are AppCompatTextView, so the compiler cannot catch arguments
      // swapped among them. Keep this order matched to the constructor. The cast needs a CardView
      // root.
      return new RowJobteaserBinding((CardView) rootView, jobteaserCompany, jobteaserDeadline,
          jobteaserLocation, jobteaserLogo, jobteaserPosition, jobteaserTitle, jobteaserType);
    }
    // getResourceName gives a readable name for the missing id. The exception is thrown as a
    // NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
