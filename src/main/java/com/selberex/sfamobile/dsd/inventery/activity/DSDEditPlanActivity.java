/*
 * Hosts a web page for editing a DSD plan and links that page to native controls. onCreate loads
 * the page from a module URL taken from DBManager, after setting cookies with the logged-in user's
 * domain, user and person IDs for that URL's host. While a page loads, the shared progress dialog
 * is shown. The page calls back through ControlJS, registered as "controlJS", to show or hide that
 * dialog, show toasts, close the screen, toggle the upload button or start a module download. The
 * upload button runs the page's submit(), and a broadcast with action
 * "sfa.action.sync.search.finish" closes the screen.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.db.DBManager;
import com.selberex.sfamobile.common.widget.ThemedButton;
import com.selberex.sfamobile.synchro.DownloadModuleService;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import java.net.MalformedURLException;
import java.net.URL;

import net.tsz.afinal.annotation.view.ViewInject;

public class DSDEditPlanActivity extends VisitBaseActivity {
	private WebView webView;

	@ViewInject(id = R.id.titleTV)
	private TextView titleTV;
	
	@ViewInject(id=R.id.btn_upload_data)
	private ThemedButton btn_upload_data;
	
	@ViewInject(id = R.id.backBtn)
	private ImageView backBtn;
	
	/**
	 * Shared by the page-load callbacks and the JavaScript bridge: shown when a load starts and
	 * dismissed when it finishes or when the page asks.
	 */
	protected ProgressDialog m_progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.Theme_AppCompat_Light_NoActionBar); 

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dsd_activity_edit_plan);

		String title = getIntent().getStringExtra("module_name");
		if ( ! StringUtil.isEmpty(title)) {
			titleTV.setText(title);
		} else {
			titleTV.setText(R.string.dsd_plan_edit_title);
		}
		
		this.backBtn.setOnClickListener(this);
		this.btn_upload_data.setOnClickListener(this);
		
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.setCanceledOnTouchOutside(true);
		m_progressDialog.setCancelable(true);
		m_progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialog.setIndeterminate(false);
		// This later setCancelable call overrides the earlier one, so the value in effect is
		// false.
		m_progressDialog.setCancelable(false);
		String message = this.getResources().getString(
				R.string.message_order_load);
		m_progressDialog.setMessage(message);
		
		ControlJS controlJS = new ControlJS();

		webView = findViewById(R.id.planWV);
		webView.getSettings().setAllowContentAccess(true);  
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setJavaScriptEnabled(true); 
		 
		// Each ControlJS method marked @JavascriptInterface becomes callable from the page as
		// controlJS.methodName().
		webView.addJavascriptInterface(controlJS, "controlJS");

		String peoson_center_url = DBManager.getMoudleURL("3945");
		// With no stored URL, nothing is loaded and no WebViewClient is set, though the broadcast
		// receiver below is still registered.
		if (peoson_center_url != null) {
			  String url = peoson_center_url;
			  URL hurl = null;
			  // A malformed URL leaves hurl null, so the cookies get an empty domain, but the page
			  // is still loaded from that URL.
			  try {
				hurl = new URL(url);
			  } catch (MalformedURLException e) {
				e.printStackTrace();
			  }

			  String domian = "";
			  if (hurl != null) {
				  domian = hurl.getHost();
			  }

			  // Each cookie has the form "name=value;domain=host;path=/". For a host h and a user
			  // ID 5 it gives "userid=5;domain=h;path=/".
			  String cookie_domain = "domainid=" + SFAApplication.getUser_2().getDomainID() + ";domain=" + domian + ";path=/";
			  String cookie_user = "userid=" + SFAApplication.getUser_2().getUserID() + ";domain=" +  domian + ";path=/";
			  String cookie_person = "personid=" + SFAApplication.getUser_2().getPersonID() + ";domain=" + domian + ";path=/";

			    //生成cookie信息
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);//设置当前WebView可以接收Cookie
				// Session cookies are cleared before the three ID cookies are set on the page URL.
				cookieManager.removeSessionCookie();//移除Session的Cookie
				cookieManager.setCookie(url, cookie_domain);//设置Cookie
				cookieManager.setCookie(url, cookie_user);//设置Cookie
				cookieManager.setCookie(url, cookie_person);//设置Cookie
				
				// Flushes the new cookies before loadUrl so the first request can carry them.
				CookieSyncManager.getInstance().sync();

				webView.loadUrl(url);

				webView.setWebViewClient(new WebViewClient() {
					  public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// tel: links go to a phone app through ACTION_VIEW, and every other link
						// loads in this same WebView. Returning true marks the URL as handled
						// here.
						if (url.toLowerCase().startsWith("tel:")) {
						      //处理拨打电话的代码
						      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						      startActivity(intent);
						    } else {
						      view.loadUrl(url);
						    }
					    return true;
					  }
					  
					  @Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						  // The isShowing check stops show() being called again when a new load
						  // starts while the dialog is already up, as with a redirect.
						  if (! m_progressDialog.isShowing()) 
							  m_progressDialog.show();
						  
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						m_progressDialog.dismiss();
						super.onPageFinished(view, url);
					}
				});
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("sfa.action.sync.search.finish");
		registerReceiver(receiver,intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver at the end of onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		if (view == this.backBtn) {
			finish();
		} else if (view == this.btn_upload_data) {
			// Runs the page's global submit() function. All submission work happens in the page.
			webView.loadUrl("javascript:submit()");
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true; 
		
	    // Back first walks back through the WebView history. Only when there is no history does
	    // the default handling run.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { 
	    	webView.goBack();  
	    } else { 
	    	result = super.onKeyDown(keyCode, event);
	    } 		
			
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up and home behave like back, and the method returns true for every menu item.
		if (item.getItemId() == R.id.homeAsUp || item.getItemId() == android.R.id.home) { 
			if(webView.canGoBack()){ 
				webView.goBack(); 
			} else{ 
				super.onBackPressed(); 
			} 
		}
		  
		return true;
	}
	
	
   /**
    * Bridge calls arrive on a WebView background thread, not the UI thread, so every method that
    * touches views posts its work with runOnUiThread.
    */
   class ControlJS {  
		  
		@JavascriptInterface
		public void showPB() {
			runOnUiThread(new Runnable() {
				public void run() {
					if (! m_progressDialog.isShowing()) 
						m_progressDialog.show();
				}
			});
		}
		
		@JavascriptInterface
		public void cancelPB() {
			runOnUiThread(new Runnable() {
				public void run() {
					if (m_progressDialog.isShowing()) 
						m_progressDialog.dismiss();
				}
			});
		}
	  
		@JavascriptInterface
		public void downloadPlan() {
			// Starts the module sync with ACTION_SEARCH. The receiver below closes this screen
			// when the sync-finish broadcast arrives.
			DownloadModuleService.startSyncModuleService(DSDEditPlanActivity.this, DSDEditPlanActivity.this, Intent.ACTION_SEARCH);
		}
		
		@JavascriptInterface
		public void toastShow(final String context) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(DSDEditPlanActivity.this,context,Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@JavascriptInterface
		public void goBack() {
			finish();
		}
		
		/**
		 * Shows the native upload button. unvisiabe below removes it from the layout with GONE.
		 */
		@JavascriptInterface
		public void visiabe() {
			runOnUiThread(new Runnable() {
				public void run() {
					btn_upload_data.setVisibility(View.VISIBLE);
				}
			});
		}
		
		@JavascriptInterface
		public void unvisiabe() {
			runOnUiThread(new Runnable() {
				public void run() {
					btn_upload_data.setVisibility(View.GONE);
				}
			});
		}
	}  

	/**
	 * Closes the screen only for the sync-finish action that onCreate registered.
	 */
	private BroadcastReceiver receiver = new	BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("sfa.action.sync.search.finish".equals(intent.getAction())) {
				finish();
	    	}
		}
	};

}
