/*
 * Binds the back_button view of a BookDemoActivity to its backArrow field, using the window's
 * decor view when no source view is given, and clears the field on unbind.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class BookDemoActivity_ViewBinding implements Unbinder {
  private BookDemoActivity target;

  public BookDemoActivity_ViewBinding(BookDemoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookDemoActivity_ViewBinding(BookDemoActivity target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    BookDemoActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backArrow = null;
  }
}
