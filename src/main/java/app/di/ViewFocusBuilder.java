/*
 * Hilt view component builder that also offers two keyboard helpers for the view it holds.
 * view(View) or the one-argument constructor sets the view. build checks that the view is set and
 * returns a new ViewComponentImpl, while both helpers do nothing until a view is present.
 */
package app.di;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.internal.Preconditions;

import java.util.Objects;

public class ViewFocusBuilder implements ViewComponentBuilder {
  public View view;

  public ViewFocusBuilder(View view) {
    this.view = view;
  }

  public void hideKeyboard() {
    if(view == null) {
      return;
    }
    InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public void requestFocus() {
    if(view == null) {
      return;
    }
    View viewToFocus;
    // Outside edit mode, a view that is not a text editor takes no typing itself, so the currently
    // focused view in its hierarchy is used instead. Otherwise the view takes focus itself.
    if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
      viewToFocus = view.getRootView().findFocus();
    } else {
      view.requestFocus();
      viewToFocus = view;
    }
    if(viewToFocus == null) {
      viewToFocus = view.getRootView().findViewById(android.R.id.content);
    }
    if(viewToFocus == null || !viewToFocus.hasWindowFocus()) {
      return;
    }
    // Copied into a variable that is never reassigned, because the lambda can only capture
    // effectively final locals.
    View focusTarget = viewToFocus;
    // post runs the focus request and showSoftInput later on the view's message queue, after this
    // method returns.
    focusTarget.post( () -> {
      InputMethodManager inputMethodManager = (InputMethodManager)focusTarget.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      focusTarget.requestFocus();
      inputMethodManager.showSoftInput(focusTarget, InputMethodManager.SHOW_IMPLICIT);
    });
  }

  @Override
  public ViewComponent build() {
    // Throws while view is still null, for example after the no-argument constructor.
    Preconditions.checkBuilderRequirement(view, View.class);
    return new ViewComponentImpl();
  }

  @Override
  public ViewComponentBuilder view(View view) {
    this.view = Objects.requireNonNull(view);
    return this;
  }

  public ViewFocusBuilder() {
  }
}
