/*
 * Shows a web page as the app's quit screen. The constructor loads a page named after the
 * activity's class, and the page flags itself ready through the JavaScript hook "app". show() then
 * swaps this view in as the content view, or ends the process if the page never reported ready or
 * is already shown. Back, the page's quit() call, or pausing while shown also end the process.
 */
package de.pelretia.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("ViewConstructor")
public class PromotionalQuitView extends WebView {
	private final Activity activity;
	public boolean shown;
	public boolean ready;

    @SuppressLint("SetJavaScriptEnabled")
	public PromotionalQuitView(final Activity activity) {
		super(activity);
		this.activity = activity;
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		WebSettings s = getSettings();
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setDomStorageEnabled(true);
		// Appends package name, version code and version name so the page can tell which build
		// loaded it.
		s.setUserAgentString(s.getUserAgentString()+" exampleApp "+activity.getPackageName()+"/"+getVersionCode()+"/"+getVersionName());
		addJavascriptInterface(new JSHook(),"app");
		setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Own pages stay in the view, everything else opens externally
		        if (url.startsWith("http://promo-host"))
		        	return false;
		        else {
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse(url));
		            try {
		                activity.startActivity(intent);
		            } catch (ActivityNotFoundException e) {
		                // No app opens this link; the page stays as it is.
		            }
		            // Returning true keeps foreign URLs out of this view even when no app can open
		            // them.
		            return true;
		        }
		    }
		});
		
		loadUrl("http://promo-host.example/promo/"+activity.getClass().getSimpleName());
	}

	public void show() {
		// A second call, or one before the page reported ready, ends the process instead.
		if (ready && !shown) {
			activity.setContentView(this);
			requestFocus();
			requestFocusFromTouch();
			// Runs the page's own init() function once the view is on screen.
			loadUrl("javascript:init();");
			shown=true;
		}
		else
			kill();
	}

	
	
	public int getVersionCode() {
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			return pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup yields version 0.
			return 0;
		}
	}
	public String getVersionName() {
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			return pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK)
			kill();
		// Returning true consumes every key-up, not only Back.
		return true;
	}
	

	public void activityOnPause() {
		// Pausing before show() leaves the process running.
		if (shown)
			kill();
	}

	public void kill() {
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public final class JSHook {
		@JavascriptInterface
		public void quit() {
			kill();
		}
		@JavascriptInterface
		public void ready() {
			// Called by the page's script; until then show() ends the process instead of
			// displaying.
			ready=true;
		}
	}
}
