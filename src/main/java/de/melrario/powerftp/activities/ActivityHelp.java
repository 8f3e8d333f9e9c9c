/*
 * Shows the help pages in a WebView. It logs an analytics event for the screen start, enables
 * JavaScript, DOM storage, cookies and multiple windows, and then loads the help site.
 */
package de.melrario.powerftp.activities;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.util.BaseActivity;
import app.util.StorageHelper;

import de.melrario.powerftp.R;

public class ActivityHelp extends BaseActivity {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_help);
      this.getApplicationContext().getResources();
      StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "Activity_Help");

      WebView engine = this.findViewById(R.id.webView1);
      WebSettings webSettings = engine.getSettings();
      webSettings.setAllowUniversalAccessFromFileURLs(true);
      // setWebContentsDebuggingEnabled is static, so this setting applies to every WebView in the
      // app process, not only this one.
      WebView.setWebContentsDebuggingEnabled(false);

      CookieManager.getInstance().setAcceptCookie(true);
      webSettings.setJavaScriptEnabled(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setSupportMultipleWindows(true);

      engine.loadUrl("https://docs.example/help/");
   }
}
