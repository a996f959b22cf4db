/*
 * Shows the privacy-policy page in a WebView, with a loading dialog that closes when the page
 * finishes and a title-bar back button. On API 21 and later, mixed HTTP content is blocked.
 * JavaScript is enabled, followed links open in the same view, and any SSL error cancels the load.
 */
package com.garrelor.useraction.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.common.LoadingDialog;
import com.config.BaseActivity;
import com.galrerex.miido.teacher.R;

/**
 * 用户协议界面
 * 
 */
public class UserAgreement extends BaseActivity{
	private TextView title;
	private WebView agreementWebView;
	private ImageView backImage;
	private LinearLayout titleLeft;

	/** 加载进度 */
	private LoadingDialog loadingDialog3;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		this.agreementWebView = (WebView)this.findViewById(R.id.useraGreement);
		// setMixedContentMode exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			WebSettings webSettings = agreementWebView.getSettings();
			//https页面中不加载http内容
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		this.title = (TextView)this.findViewById(R.id.title_name);
		this.titleLeft = (LinearLayout)this.findViewById(com.galrerex.miido.lib.R.id.title_left);
		this.backImage = (ImageView)this.findViewById(R.id.title_leftimg) ;
		// The dialog is created here, shown at the end of onAfterCreate and dismissed in
		// onPageFinished.
		loadingDialog3 = new LoadingDialog(this.getDialogContext());
		this.title.setText(R.string.about_user_agreement);
		this.titleLeft.setVisibility(View.VISIBLE);
		this.titleLeft.setOnClickListener(this);
		this.backImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);

		//webview加载页面
		this.agreementWebView.loadUrl(ApiUrls2.privacyPolicyUrl);
		WebSettings settings = this.agreementWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		this.agreementWebView.setWebViewClient( new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this view and returning true keeps navigation inside this
				// screen.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				UserAgreement.this.loadingDialog3.dismiss();

			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load instead of continuing past a certificate error.
				handler.cancel();
			}
		});
		loadingDialog3.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.galrerex.miido.lib.R.id.title_left :
			this.finish();
		break; 
		default :
		break;
		}
	}


	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.useragreement_activity;
	}
}
