/*
 * Shows the privacy policy in a WebView. It loads the online page when ConnectivityChecker reports
 * a connection and a copy bundled in the assets otherwise. A non-cancelable progress dialog is
 * shown before loading and dismissed in onPageFinished, or right away if loadUrl throws. Load
 * errors appear as a short toast with the WebView's description.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class ManPrivacyPolicyActivity extends Activity {

	WebView webView;
	ImageView backButton;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manactivity_privacy_policy);
		progressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		backButton = (ImageView) findViewById(R.id.fback);
		webView = (WebView) findViewById(R.id.webView1);

		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		
		   webView.getSettings().setJavaScriptEnabled(true);

		   
		   
		   // Captured for the anonymous client, where "this" would refer to the WebViewClient
		   // rather than the activity.
		   final Activity activity=this;
        webView.setWebViewClient(new WebViewClient() {
           @Override
         public void onPageFinished(WebView view, String url) {
         progressDialog.dismiss();
            super.onPageFinished(view, url);
         }
          @Override
          public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          // Handle the error

        	  Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();

            }
         });

		if (ConnectivityChecker.getInstance(getApplicationContext())
				.isOnline(getApplicationContext())) {
			progressDialog.show();
			try {
				
				webView.loadUrl("http://policy.example/privacy_policy.html");

			}catch (Exception e) {
				progressDialog.dismiss();
			}
		} else {
			// Offline, the bundled copy is loaded and a long toast asks for a connection. The
			// dialog still closes through onPageFinished.
			progressDialog.show();
			try {
			
				 webView.loadUrl("file:///android_asset/Privacypolicy.html");

			} catch (Exception e) {
				progressDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(),
					"Please connect to internet! ", Toast.LENGTH_LONG).show();
		}

	}
}
