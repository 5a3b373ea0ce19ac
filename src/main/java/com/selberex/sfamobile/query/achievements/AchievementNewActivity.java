/*
 * Shows a web page inside the app, with a spinner while each page loads. Every onResume first
 * rebuilds the progress dialog and binds the WebView in initView, then callWeb loads the page, so
 * returning to the screen reloads it from the start. callWeb relies on initView having set both
 * fields. The back key and the home button step back through the page history before leaving the
 * screen.
 */
package com.selberex.sfamobile.query.achievements;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;
import com.selberex.sfamobile.common.db.DBManager;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

public class AchievementNewActivity extends VisitBaseActivity {
  protected ProgressDialog m_progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_day_work_trancert);

    CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
    String module_title = getIntent().getStringExtra("module_name");
    if (!StringUtil.isEmpty(module_title)) {
      CustomActionBarHelper.setTitle(module_title, this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    initView();
    callWeb();
  }

  private WebView webView;

  public void callWeb(){
    // If no URL is stored for this module key, nothing loads and no page client is set. Otherwise
    // a fresh random token is made on every load, and the domain, user and person ids are appended
    // as query parameters without encoding.
    String peoson_center_url = DBManager.getMoudleURL("11552");
    if(!StringUtil.isEmpty(peoson_center_url)){

      String token = StringUtil.getUUID();
      String domainid = SFAApplication.getUser_2().getDomainID();
      String userid = SFAApplication.getUser_2().getUserID();
      String personid = SFAApplication.getUser_2().getPersonID();
      String url = peoson_center_url + "?token=" + token + "&domainid=" + domainid + "&userid=" + userid + "&personid=" + personid;

      webView.loadUrl(url);

      webView.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          if(!m_progressDialog.isShowing()){
            m_progressDialog.show();
          }
          super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          m_progressDialog.dismiss();
          super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          if(url.toLowerCase().startsWith("tel:")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
          }else{
            view.loadUrl(url);
          }
          return true;
        }
      });

    }
  }

  public void initView(){
    // A dialog still showing from before the screen was left is closed before it is replaced.
    if (m_progressDialog != null) {
      m_progressDialog.dismiss();
    }
    m_progressDialog = new ProgressDialog(this);
    m_progressDialog.setCanceledOnTouchOutside(true);
    m_progressDialog.setCancelable(true);
    m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    m_progressDialog.setIndeterminate(false);
    // This later call overrides the setCancelable(true) above, so the user cannot cancel the
    // spinner; it closes when onPageFinished dismisses it.
    m_progressDialog.setCancelable(false);
    m_progressDialog.setMessage(getResources()
        .getString(R.string.message_order_load));

    webView = findViewById(R.id.planWV);
    webView.getSettings().setAllowContentAccess(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    webView.getSettings().setJavaScriptEnabled(true);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK&&webView.canGoBack()){
      webView.goBack();
      return true;
    }
    else{
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    menu.clear();
    menu.add(1, 100, 1, R.string.GENERAL_DONE)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home steps back in page history while there is any, and with none it leaves the screen. Item
    // 100 is the Done entry added in onPrepareOptionsMenu and leaves the screen whatever the
    // history. Every path reports the item as handled.
    if(item.getItemId()== R.id.homeAsUp || item.getItemId() == android.R.id.home){
      if(webView.canGoBack()){
        webView.goBack();
        return true;
      }else{
        super.onBackPressed();
      }
    }
    switch (item.getItemId()) {
      case 100:
        onBackPressed();
        break;
    }
    return true;
  }
}
