/*
 * Dagger binding that supplies WebViewUtils by calling its no-argument constructor; the true flag
 * passed to the superclass marks the binding as a singleton.
 */
package com.alsatro.ajemag.andro.web;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class WebViewUtils$$InjectAdapter extends Binding<WebViewUtils> implements Provider<WebViewUtils> {
  public WebViewUtils$$InjectAdapter() {
    super("com.alsatro.ajemag.andro.web.WebViewUtils", "members/com.alsatro.ajemag.andro.web.WebViewUtils", true, WebViewUtils.class);
  }

  @Override
  public WebViewUtils get() {
    return new WebViewUtils();
  }
}
