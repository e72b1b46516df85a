/*
 * Holds typed references to the views of the activity_login layout. inflate builds the layout and
 * passes the tree to bind, or a caller can bind a tree it already has. bind checks each required
 * child in turn and builds the binding only when every one is found. When a view is missing, it
 * throws instead, naming that view. The root must be a FrameLayout, and it is exposed twice:
 * through getRoot and through the public rootLayout field, both holding the same object.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evrerex.app.AppResources;

/**
 * Twenty-nine final references, all set once by the constructor. Only rootView is private.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind also passes this same view as rootLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public fields follow the constructor parameter order, so a new view needs a field, a
   * parameter and a lookup step, each placed in the matching position.
   */
  @NonNull
  public final FrameLayout adContainerLogin;

  @NonNull
  public final FrameLayout bgContainer;

  /**
   * bgPick1 to bgPick5 are five separate TextViews, each looked up by its own id. If any one of
   * them is absent, bind fails.
   */
  @NonNull
  public final TextView bgPick1;

  @NonNull
  public final TextView bgPick2;

  @NonNull
  public final TextView bgPick3;

  @NonNull
  public final TextView bgPick4;

  @NonNull
  public final TextView bgPick5;

  @NonNull
  public final Button btnAutologin;

  @NonNull
  public final LinearLayout btnLang;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ImageView btnOcrLogin;

  @NonNull
  public final ImageView btnQrLogin;

  @NonNull
  public final TextView btnRegister;

  @NonNull
  public final ImageView btnTogglePass;

  @NonNull
  public final CheckBox cbRemember;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPort;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout loginCard;

  @NonNull
  public final LinearLayout logoSection;

  @NonNull
  public final LinearLayout portSection;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout registerSection;

  /**
   * Unlike the other fields, this one is not found by a lookup. bind assigns it by casting the
   * root view, with no null check, so it always refers to the same object as getRoot.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final TextView tvDeviceIp;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvLang;

  /**
   * Private so that instances come only from bind, after all twenty-seven lookups have succeeded.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adContainerLogin, @NonNull FrameLayout bgContainer,
      @NonNull TextView bgPick1, @NonNull TextView bgPick2, @NonNull TextView bgPick3,
      @NonNull TextView bgPick4, @NonNull TextView bgPick5, @NonNull Button btnAutologin,
      @NonNull LinearLayout btnLang, @NonNull Button btnLogin, @NonNull ImageView btnOcrLogin,
      @NonNull ImageView btnQrLogin, @NonNull TextView btnRegister, @NonNull ImageView btnTogglePass,
      @NonNull CheckBox cbRemember, @NonNull EditText etPassword, @NonNull EditText etPort,
      @NonNull EditText etUsername, @NonNull ImageView ivLogo, @NonNull LinearLayout loginCard,
      @NonNull LinearLayout logoSection, @NonNull LinearLayout portSection,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout registerSection,
      @NonNull FrameLayout rootLayout, @NonNull TextView tvDeviceIp, @NonNull TextView tvError,
      @NonNull TextView tvLang) {
    this.rootView = rootView;
    this.adContainerLogin = adContainerLogin;
    this.bgContainer = bgContainer;
    this.bgPick1 = bgPick1;
    this.bgPick2 = bgPick2;
    this.bgPick3 = bgPick3;
    this.bgPick4 = bgPick4;
    this.bgPick5 = bgPick5;
    this.btnAutologin = btnAutologin;
    this.btnLang = btnLang;
    this.btnLogin = btnLogin;
    this.btnOcrLogin = btnOcrLogin;
    this.btnQrLogin = btnQrLogin;
    this.btnRegister = btnRegister;
    this.btnTogglePass = btnTogglePass;
    this.cbRemember = cbRemember;
    this.etPassword = etPassword;
    this.etPort = etPort;
    this.etUsername = etUsername;
    this.ivLogo = ivLogo;
    this.loginCard = loginCard;
    this.logoSection = logoSection;
    this.portSection = portSection;
    this.progressBar = progressBar;
    this.registerSection = registerSection;
    this.rootLayout = rootLayout;
    this.tvDeviceIp = tvDeviceIp;
    this.tvError = tvError;
    this.tvLang = tvLang;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so layout params can be built from it, while
    // the returned view is still the layout's own root. Attaching, when asked for, happens in the
    // next step.
    View root = inflater.inflate(AppResources.layout.activity_login, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one is reported by name.
    int id;
    // Each failed lookup breaks out of this block with id set to the missing view's id, which
    // skips the constructor and reaches the error path.
    missingId: {
      id = AppResources.id.ad_container_login;
      // A null result means no view under rootView carries this id. A view that has the id but a
      // different type causes a ClassCastException at the cast instead.
      FrameLayout adContainerLogin = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainerLogin == null) {
        break missingId;
      }

      id = AppResources.id.bg_container;
      FrameLayout bgContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bgContainer == null) {
        break missingId;
      }

      id = AppResources.id.bg_pick_1;
      TextView bgPick1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bgPick1 == null) {
        break missingId;
      }

      id = AppResources.id.bg_pick_2;
      TextView bgPick2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bgPick2 == null) {
        break missingId;
      }

      id = AppResources.id.bg_pick_3;
      TextView bgPick3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bgPick3 == null) {
        break missingId;
      }

      id = AppResources.id.bg_pick_4;
      TextView bgPick4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bgPick4 == null) {
        break missingId;
      }

      id = AppResources.id.bg_pick_5;
      TextView bgPick5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bgPick5 == null) {
        break missingId;
      }

      id = AppResources.id.btn_autologin;
      Button btnAutologin = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnAutologin == null) {
        break missingId;
      }

      id = AppResources.id.btn_lang;
      LinearLayout btnLang = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnLang == null) {
        break missingId;
      }

      id = AppResources.id.btn_login;
      Button btnLogin = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = AppResources.id.btn_ocr_login;
      ImageView btnOcrLogin = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnOcrLogin == null) {
        break missingId;
      }

      id = AppResources.id.btn_qr_login;
      ImageView btnQrLogin = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnQrLogin == null) {
        break missingId;
      }

      id = AppResources.id.btn_register;
      TextView btnRegister = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = AppResources.id.btn_toggle_pass;
      ImageView btnTogglePass = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnTogglePass == null) {
        break missingId;
      }

      id = AppResources.id.cb_remember;
      CheckBox cbRemember = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbRemember == null) {
        break missingId;
      }

      id = AppResources.id.et_password;
      EditText etPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = AppResources.id.et_port;
      EditText etPort = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = AppResources.id.et_username;
      EditText etUsername = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = AppResources.id.iv_logo;
      ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = AppResources.id.login_card;
      LinearLayout loginCard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginCard == null) {
        break missingId;
      }

      id = AppResources.id.logo_section;
      LinearLayout logoSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (logoSection == null) {
        break missingId;
      }

      id = AppResources.id.port_section;
      LinearLayout portSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (portSection == null) {
        break missingId;
      }

      id = AppResources.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = AppResources.id.register_section;
      LinearLayout registerSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (registerSection == null) {
        break missingId;
      }

      // Taken from the root itself, with no lookup, so it cannot trigger the missing-view path. It
      // sits here to keep the constructor argument order.
      FrameLayout rootLayout = (FrameLayout) rootView;

      // The remaining lookups resume after rootLayout, so a missing tv_device_ip, tv_error or
      // tv_lang is still reported by its own name.
      id = AppResources.id.tv_device_ip;
      TextView tvDeviceIp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceIp == null) {
        break missingId;
      }

      id = AppResources.id.tv_error;
      TextView tvError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = AppResources.id.tv_lang;
      TextView tvLang = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLang == null) {
        break missingId;
      }

      // The root is cast to FrameLayout a second time here, matching rootLayout. A layout whose
      // root is another type fails already at the earlier cast.
      return new ActivityLoginBinding((FrameLayout) rootView, adContainerLogin, bgContainer,
          bgPick1, bgPick2, bgPick3, bgPick4, bgPick5, btnAutologin, btnLang, btnLogin, btnOcrLogin,
          btnQrLogin, btnRegister, btnTogglePass, cbRemember, etPassword, etPort, etUsername,
          ivLogo, loginCard, logoSection, portSection, progressBar, registerSection, rootLayout,
          tvDeviceIp, tvError, tvLang);
    }
    // Turns the numeric id into its package:type/entry name. For example, a missing et_port gives
    // a name ending in :id/et_port, because id was set just before that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the view's name, so a caller never gets a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
