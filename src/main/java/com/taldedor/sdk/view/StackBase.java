/*
 * Hosts a full-screen WebView game page that is set up from the launching Intent's url, name,
 * screen and gameID extras. onCreate reads those extras, inflates the "task" layout, wires the
 * buttons, configures the WebView and the PYWH5Plamform bridge, then loads url. Page script
 * reaches Java through the bridge, exposed as "AndroidTaldeDor" with this activity as its
 * HybridCallback. PayWebViewClient reports URLs back through onResult. The callbacks that touch
 * views wrap the work in runOnUiThread, so they may be called from other threads. The steps in
 * onCreate must stay in order, because initViews and loadUrl use the views that initButtons and
 * initViews look up.
 */
package com.taldedor.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldedor.sdk.activity.FrTip;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.taldedor.sdk.web.interfaces.HybridCallback;

import webcache.CacheConfig;
import webcache.CacheManager;
import webcache.filter.FileTypeFilter;
import app.sdk.core.DesCipher;
import app.sdk.core.ImageCache;
import app.sdk.core.PayWebViewClient;
import app.sdk.core.UrlCallback;
import sdk.manager.GameSdkManager;
import sdk.manager.PreferencesHolder;
import sdk.manager.SettingsHolder;
import app.data.AccountInfo;
import app.data.ShowInfo;
import app.network.RequestManager;
import app.promo.util.ActivityStack;
import app.promo.util.DeviceUtils;
import app.dialog.BottomDialog;
import app.dialog.ExitDialog;
import app.dialog.ExitDialogListener;
import app.dialog.KeyboardAdjuster;
import app.dialog.WebDialog;

import java.io.File;

public class StackBase extends Activity implements HybridCallback,UrlCallback{
	/**
	 * 浏览器
	 */
	public WebView webView;
	/**
	 * 启动的url
	 */
	public String url;
	/**
	 * 游戏名字
	 */
	public String gameName;
	public TwoBall progressBar;
	public PYWH5Plamform platform;
	public RelativeLayout rootLayout;
	/**
	 * Last url passed to loadUrl, which onLogout reloads; webViewLoad and loadTaskUrl load pages
	 * without updating it.
	 */
	public String currentUrl;
	/**
	 * 游戏界面模式
	 */
	public int screen = 1;

	/**
	 * 游戏ID
	 */
	public String gameId;
	public ImageView addButton;
	public ImageView exitButton;
	public View floatView;
	/**
	 * Written by showJsUserInfo, possibly from another thread, hence volatile; onResume copies it
	 * into SettingsHolder on every resume once it is non-null.
	 */
	public volatile AccountInfo jsUserInfo;
	/**
	 * Becomes true only in showAppFloatView; until then onResume never shows floatView again after
	 * onPause hid it.
	 */
	public boolean floatEnabled;
	/**
	 * Stays null if decryption in parseIntent throws.
	 */
	public String taskUrl;

	/**
	 * Shared by the exit and add buttons; exit moves the whole task to the background rather than
	 * finishing, so the page keeps running.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == exitButton) {
				moveTaskToBack(true);//退回桌面
			}else if (v == addButton) {
				showShareDialog();
			}
		}
	};

	public final void showShareDialog(){
		// Passes the launch url, not currentUrl, even after the page has navigated elsewhere.
		BottomDialog dialog = new BottomDialog(this,gameName,url);
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly; only the dialog's confirm does, and cancel leaves
		// everything as is.
		ExitDialog dialog = new ExitDialog(this, new ExitDialogListener() {
			@Override
			public void onConfirm() {
				finish();
			}
			@Override
			public void onCancel() {

			}
		});
		dialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Networking and the web cache are set up here only when the SDK manager reports it is not
		// initialized.
		if (!GameSdkManager.getInstance().isInitialized()) {
			RequestManager.init(getApplicationContext());
			initCache();
		}
        // Runs before setContentView, so orientation and the task description come from the Intent
        // first.
        parseIntent();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getResourceId("task", "layout"));	
        initButtons();
        //软键盘弹出
        KeyboardAdjuster.attach(this);
        initViews();
        // Must follow initViews, which assigns webView; with a null webView loadUrl only shows a
        // toast.
        loadUrl(url);
        
 		ActivityStack.register(this, this.getClass());
	}

	public final void initCache() {
		CacheConfig.Builder builder = new CacheConfig.Builder(this);
		builder.setCachePath(new File(getCacheDir(), "cache_path_name"));
		builder.setDynamicCachePath(new File(getCacheDir(), "dynamic_webview_cache"));
		// 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int.
		builder.setCacheSize(1024 * 1024 * 1024); //1GB disk cache
		builder.setConnectTimeout(20);
		builder.setReadTimeout(20);
		FileTypeFilter fileTypeFilter = new FileTypeFilter();
		fileTypeFilter.addExtension("json");
		fileTypeFilter.removeExtension("swf");
		builder.setExtensionConfig(fileTypeFilter);
		builder.setDebug(false);
		CacheManager.getInstance().init(builder);
	}

	@Override
	public void onDestroy() {
		// The platform reference is dropped before super.onDestroy; unregistering from
		// ActivityStack happens after it.
		if (platform!=null) {
			platform = null;
		}
		super.onDestroy();
		
		ActivityStack.unregister(this);
	}

	@Override
	public void onLogout() {
		if (webView!=null) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Reloads the last url given to loadUrl, on the UI thread.
					webView.loadUrl(currentUrl);
				}
			});
		}
	}

	@Override
	public void onLogouts() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Unlike onLogout, the page is not reloaded; only the float view is hidden.
				floatView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hidden on every pause; onResume decides whether it comes back.
		floatView.setVisibility(View.GONE);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (jsUserInfo!=null) {
			SettingsHolder.getInstance().setConfig(jsUserInfo);
		}
		// If the saved ShowInfo has both get and add set, the view stays hidden. Otherwise it is
		// shown only when the saved game url equals this activity's launch url, so a different
		// game's url leaves it hidden.
		if (floatEnabled) {
			ShowInfo info = PreferencesHolder.getInstance().getSettings();
			if (info.isGet()&&info.isAdd()) {
				floatView.setVisibility(View.GONE);
			}else if (info.getGameUrl().equals(url)) {
				floatView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// On API 21 and later, cookies are flushed to persistent storage whenever the activity
		// stops.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
	        CookieManager.getInstance().flush();  
	    }  
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
    	// Re-applies immersive mode on every focus change, whether focus is gained or lost.
    	hideSystemUi(this);
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	public void showAppFloatView() {
		// Unlike onResume, this shows the view without comparing the saved game url.
		floatEnabled = true;
		ShowInfo info = PreferencesHolder.getInstance().getSettings();
		if (info.isGet()&&info.isAdd()) {
			floatView.setVisibility(View.GONE);
		}else {
			floatView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showJsUserInfo(AccountInfo userInfo) {
		jsUserInfo = userInfo;
	}
	@Override
	public void showMask() {
		// Hides and removes the progress view 1800 ms after loading reaches 100. Every time a page
		// reaches 100, another delayed removal is posted.
		Handler handler = new Handler(getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				rootLayout.removeView(progressBar);
			}
		}, 1800);
	}
	@Override
	public void webViewLoad(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// currentUrl is not updated, so a later onLogout reloads the earlier page.
				webView.loadUrl(url);
			}
		});
	}

	@Override
	public void onResult(final String url, final int type,String message) {
		// Type 3 hands the url to DeviceUtils.openQqScan and shows the install-QQ toast when that
		// returns false. Every other type opens a WebDialog in the current screen mode, and
		// dismissing it loads taskUrl.
		if (type == 3) {
			if (!DeviceUtils.openQqScan(this, url)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("请先安装qq");
					}
				});
			}
		} else {
			new WebDialog(this, url, screen, new WebDialog.WebDialogCallback() {
				@Override
				public void onWebDialogDismiss() {
					loadTaskUrl();
				}
			}).show();
		}
	}

	public final void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	
	@SuppressLint("NewApi")
	public final void initViews() {
		loadAppInfo();
		// Views are looked up by name through getResourceId, which yields 0 when the name is
		// missing.
		rootLayout = findViewById(getResourceId("root", "id"));
		webView = findViewById(getResourceId("pyw_webview", "id"));
		progressBar = findViewById(getResourceId("pyw_progress", "id"));
		initWebSettings();
		
		
		platform = PYWH5Plamform.getInstance(this);
		// The bridge gets the Intent values and is reset before this activity registers as its
		// callback.
		platform.setDepartmentCode("2");
		platform.setData(url, gameName, screen, gameId);
		platform.reset();
		platform.setHybridCall(this);
		webView.addJavascriptInterface(platform, "AndroidTaldeDor");
		// This activity is passed both as the Context and as the UrlCallback that receives
		// onResult.
		webView.setWebViewClient(new PayWebViewClient(this,this));
		setUiVisibilityListener();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and later, third-party cookies are accepted and mixed content is blocked.
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true); 
			WebSettings settings = webView.getSettings();
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			
		}
	}

	public final void loadAppInfo() {
		String[] promo = DeviceUtils.readPromoChannel(this);
		if (promo != null) {
			// Index 0 is the id; index 1 is the tag when present, otherwise an empty string.
			String promoTag = promo.length > 1 ? promo[1] : "";
			String promoId = promo[0];
		}
	}

	@SuppressLint("NewApi")
	public final void parseIntent() {
		Intent intent = getIntent();
		// Each extra is read only when present, so missing ones keep their defaults: screen stays
		// 1 and the strings stay null.
		if (intent.hasExtra("url")) {
			url = intent.getStringExtra("url");
		}
		if (intent.hasExtra("name")) {
			gameName = intent.getStringExtra("name");
		}
		if (intent.hasExtra("screen")) {
			screen = intent.getIntExtra("screen", 1);
		}
		if (intent.hasExtra("gameID")) {
			gameId = intent.getStringExtra("gameID");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setTaskDescription(new ActivityManager.TaskDescription(gameName, ImageCache.getCachedBitmapByUrl(url, this)));
		}
		// screen 2 gives portrait; 1 or any other value gives landscape.
		setRequestedOrientation(screen == 2 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		try {
			// taskUrl is decrypted from a hex string by DesCipher; a failure only prints the stack
			// trace.
			DesCipher desCipher = new DesCipher();  
			taskUrl = desCipher.decryptHex("d623ff3d1766c218ea12fefe2937e67f1ddc190ac541f9b17b5faf80c89a9ffe89aae147727f55e628b34a1cda4bac9e");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化各个组件
	 */
	public final void initButtons() {
		floatView = findViewById(getResourceId("pyw_imageView1", "id"));
		addButton = findViewById(getResourceId("but_add", "id"));
		exitButton = findViewById(getResourceId("but_exit", "id"));
		floatView.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {   
				// Opens FrTip with the current screen mode.
				FrTip.start(StackBase.this,screen);
			}
		});
		exitButton.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
	}
	/**
	 * 设置websettings参数
	 */
	public final void initWebSettings() {
		 WebSettings webSettings = webView.getSettings();
		 webSettings.setSupportZoom(false);
		 // JavaScript must stay enabled for the "AndroidTaldeDor" bridge to be reachable from the
		 // page.
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setAllowFileAccess(true);
		 webSettings.setUseWideViewPort(true);
		 webSettings.setLoadWithOverviewMode(true);
		 webSettings.setDomStorageEnabled(true);
		 webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		 webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		 String useragent = webSettings.getUserAgentString();
		 // Appends " is_app_android_3" to the default user agent string.
		 webSettings.setUserAgentString(useragent+" is_app_android_3"); 
		 
		 webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		 webSettings.setDomStorageEnabled(true);
		 webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only an exact 100 triggers showMask; intermediate progress values do nothing.
				if (newProgress == 100) {
                    showMask();
				}
			}
		 });
	}
	
	/**
	 * 加载url
	 */
	public final void loadUrl(String url) {
		if (webView != null) {
			// currentUrl is recorded only when the WebView exists.
			this.currentUrl = url;
			webView.loadUrl(url);
		}else {
			Toast.makeText(this, "控件加载有误", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 项目布局铺满全屏
	 */
	public final void setUiVisibilityListener() {
		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// When the navigation bar becomes visible, for example after a swipe,
						// immersive mode is applied again.
						if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
							hideSystemUi(StackBase.this);
						}
					}
				});
	}

	public void hideSystemUi(Context context) {
		// Below KitKat there is no immersive sticky flag, so only hide-navigation and fullscreen
		// are set. From KitKat on, the layout flags keep content full-size and sticky mode lets
		// bars reappear temporarily.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}
	/**
	 * resource id
	 * @param idName
	 * @param type
	 * @return 0 if resource id not exist
	 */
	public int getResourceId(String idName, String type) {
		// Resolves the name in this app's package. A missing name logs under "PYW" and returns 0,
		// so the matching findViewById call gets no view.
		int i = getResources().getIdentifier(idName, type, getPackageName());
		if (i==0) {
			Log.i("PYW", "can not find id："+idName);
		}
		return i;
	}

	public final void loadTaskUrl() {
		if (webView != null) {
			// currentUrl is not updated here either.
			webView.loadUrl(taskUrl);
		}
	} 
}
