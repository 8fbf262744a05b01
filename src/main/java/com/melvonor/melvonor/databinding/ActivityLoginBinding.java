/*
 * Gives the login screen typed access to its views, so callers never look them up by id
 * themselves. Both inflate overloads build the view tree and pass its root to bind. bind can also
 * take a root that was inflated somewhere else. bind looks up six required children in a fixed
 * order and either returns a binding holding all of them or throws on the first one it cannot
 * find. Every field is final, so a binding never changes after it is built.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns the outermost ConstraintLayout of
   * the layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout PercentRelativeLayout;

  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final TextInputLayout idLayout;

  @NonNull
  public final AppCompatEditText loginIdInput;

  @NonNull
  public final AppCompatEditText loginPwInput;

  @NonNull
  public final TextInputLayout pwLayout;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout PercentRelativeLayout, @NonNull AppCompatButton button,
      @NonNull TextInputLayout idLayout, @NonNull AppCompatEditText loginIdInput,
      @NonNull AppCompatEditText loginPwInput, @NonNull TextInputLayout pwLayout) {
    this.rootView = rootView;
    this.PercentRelativeLayout = PercentRelativeLayout;
    this.button = button;
    this.idLayout = idLayout;
    this.loginIdInput = loginIdInput;
    this.loginPwInput = loginPwInput;
    this.pwLayout = pwLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater returns the layout's own root rather than the
    // parent. A given parent only supplies layout params, and attaching happens below. If
    // attachToParent is true while parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that was not
    // found, and the error message can name that view.
    missingId: {
      id = R.id.PercentRelativeLayout;
      ConstraintLayout PercentRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (PercentRelativeLayout == null) {
        break missingId;
      }

      id = R.id.button;
      AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.id_layout;
      TextInputLayout idLayout = ViewBindings.findChildViewById(rootView, id);
      if (idLayout == null) {
        break missingId;
      }

      id = R.id.login_id_input;
      AppCompatEditText loginIdInput = ViewBindings.findChildViewById(rootView, id);
      if (loginIdInput == null) {
        break missingId;
      }

      id = R.id.login_pw_input;
      AppCompatEditText loginPwInput = ViewBindings.findChildViewById(rootView, id);
      if (loginPwInput == null) {
        break missingId;
      }

      id = R.id.pw_layout;
      TextInputLayout pwLayout = ViewBindings.findChildViewById(rootView, id);
      if (pwLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast throws ClassCastException if the
      // view passed to bind is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, PercentRelativeLayout, button,
          idLayout, loginIdInput, loginPwInput, pwLayout);
    }
    // Converts the numeric id into its resource name, so the exception message shows a readable
    // name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
