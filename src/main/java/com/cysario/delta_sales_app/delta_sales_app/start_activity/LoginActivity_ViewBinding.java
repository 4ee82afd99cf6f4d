/*
 * Attaches each view field of a LoginActivity to its view in the layout, and later detaches them.
 * The one-argument constructor takes the activity's window decor view as the root. The
 * two-argument constructor looks up each id under that root with Utils.findRequiredViewAsType,
 * which throws if the view is missing or has another type. The only state is the target reference,
 * which unbind clears first. Because of that, each binding can be unbound once, and a second
 * unbind throws.
 */
package com.cysario.delta_sales_app.delta_sales_app.start_activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

/**
 * Binds the @BindView fields of LoginActivity; unbind clears them.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the activity's fields. Null after unbind, which marks the
   * bindings as cleared.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view covers the whole window, so this constructor has to run after setContentView
    // has inflated the layout, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The quoted description is only used in the error message raised when a required view is
    // absent or has the wrong type.
    target.btnLoginDemo = Utils.findRequiredViewAsType(source, R.id.btnLoginDemo, "field 'btnLoginDemo'", Button.class);
    target.etMobileEmail = Utils.findRequiredViewAsType(source, R.id.etMobileEmail, "field 'etMobileEmail'", EditText.class);
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.etCompany, "field 'etCompany'", EditText.class);
    target.cbUseMyCode = Utils.findRequiredViewAsType(source, R.id.cbUseMyCode, "field 'cbUseMyCode'", CheckBox.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.btnLoginMobile = Utils.findRequiredViewAsType(source, R.id.btnLoginMobile, "field 'btnLoginMobile'", Button.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tvRetry, "field 'tvRetry'", TextView.class);
    // Looked up as a Button, so the view with this id in the layout must be a Button or a subclass
    // of it.
    target.tvRequestForDemo = Utils.findRequiredViewAsType(source, R.id.tvRequestForDemo, "field 'tvRequestForDemo'", Button.class);
    target.login_box = Utils.findRequiredViewAsType(source, R.id.login_box, "field 'login_box'", LinearLayout.class);
    target.clVerificationHolder = Utils.findRequiredViewAsType(source, R.id.clVerificationHolder, "field 'clVerificationHolder'", ConstraintLayout.class);
    target.clLogin = Utils.findRequiredViewAsType(source, R.id.clLogin, "field 'clLogin'", ConstraintLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.privacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacyPolicy, "field 'privacyPolicy'", CheckBox.class);
    target.disclaimer = Utils.findRequiredViewAsType(source, R.id.disclaimer, "field 'disclaimer'", TextView.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.etVerificationCode, "field 'etVerificationCode'", EditText.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Checked before anything is cleared, so a repeated unbind fails at once instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLoginDemo = null;
    target.etMobileEmail = null;
    target.etCompany = null;
    target.cbUseMyCode = null;
    target.tvVersion = null;
    target.btnLoginMobile = null;
    target.tvRetry = null;
    target.tvRequestForDemo = null;
    target.login_box = null;
    target.clVerificationHolder = null;
    target.clLogin = null;
    target.ivLogo = null;
    target.etPassword = null;
    target.privacyPolicy = null;
    target.disclaimer = null;
    target.etVerificationCode = null;
  }
}
