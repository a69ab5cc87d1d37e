/*
 * Hosts the game page in a WebView and routes its navigation. Privacy and vk.com links open in an
 * external browser, AndroidPay links trigger an in-app purchase, and pages on the app's own host
 * get the app parameters appended. When loading first reaches 100%, the splash icon is hidden, the
 * WebView shown and billing product details loaded. Purchases are synced on every resume and on
 * every pay link, and billing is torn down in onDestroy.
 */
package com.soldania;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.soldania.Application.BaseApplication;
import com.soldania.Billing.BillingService;
import com.soldania.Rate.RateAppManager;
import com.soldania.Utils.AppUtil;
import com.soldania.Utils.NetworkManager;
import com.soldania.Utils.StorageHelper;
import com.soldania.WebApp.LostConnectionDialog;
import com.soldania.base.R;

public class MainActivity extends Activity {
    public WebView webView;
    public StorageHelper storageHelper;
    public RateAppManager rateAppManager;
    public BillingService billingService;
    public BaseApplication application;
    private NetworkManager networkManager;
    /**
     * Guards onInit so it runs once per activity instance, even though progress reaches 100 again
     * on later page loads.
     */
    private boolean gameLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must precede anything that reads settings, since runGame and BillingService both go
        // through application.
        application = (BaseApplication) getApplication();
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUserAgentString("soldania_android");
        webView.setBackgroundColor(Color.BLACK);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null)
                    return super.shouldOverrideUrlLoading(webView, url);

                // The checks are substring matches on the whole URL, taken in order. For example,
                // an app-host URL containing "AndroidPay" goes to billing and is not loaded.
                if (url.contains("soldania_privacy")) { // открываем политику конфиденциальности в браузере
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                if (url.contains("vk.com")) {// открываем ссылку на vk в браузере
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                if (url.contains("AndroidPay")) {
                    Uri uri = Uri.parse(url);
                    String skuId = uri.getQueryParameter("skuId");
                    buy(skuId);
                    return true;
                }

                if (isAppHost(url)) {
                    String parameters = application.getAppSettings().getAppParameters();
                    // Example: with parameters p, ".../game" becomes ".../game?p" and
                    // ".../game?x=2" becomes ".../game?x=2&p". The string is appended on every
                    // navigation to the app host.
                    if (url.contains("?"))
                        url = url + "&" + parameters;
                    else
                        url = url + "?" + parameters;
                }

                // Loading in the same view and returning true keeps every other link inside the
                // WebView instead of handing it to the system.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progress runs from 0 to 100, so this fires at 100.
                if ((progress > 99) && !gameLoaded) {
                    onInit();
                    gameLoaded = true;
                }
                super.onProgressChanged(view, progress);
            }
        });

        storageHelper = new StorageHelper(this);
        rateAppManager = new RateAppManager(this);
        networkManager = new NetworkManager(this, new NetworkManager.OnInternetConnectionLostCallback() {
            @Override
            public void run() {
                new LostConnectionDialog(MainActivity.this).show();
            }
        });

        loadGameAndCheckConnection();
        // Created after loading starts. onInit reads it from the progress callback, so it must
        // exist before the page reaches 100%.
        billingService = new BillingService(this);
    }

    private boolean isAppHost(String url) {
        // The comparison ignores case and path. If the configured URL has no host, no URL counts
        // as the app host.
        String appHost = Uri.parse(application.getAppSettings().GetAppUrl()).getHost();
        String host = Uri.parse(url).getHost();
        return appHost != null && appHost.equalsIgnoreCase(host);
    }

    private void onInit() {
        findViewById(R.id.splashIcon).setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        billingService.init();
    }

    private void buy(String skuId) {
        // Purchases are synced on every pay link, even one without a skuId, in which case no
        // purchase is started.
        billingService.syncPurchases();
        if (skuId == null)
            return;
        billingService.buy(skuId);
    }

    @Override
    public void onDestroy() {
        if (billingService != null)
            billingService.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so owned purchases are queried on the first start and
        // each time the activity returns to the foreground.
        billingService.syncPurchases();
        super.onResume();
    }

    public void showHint(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void loadGameAndCheckConnection() {
        runGame();
        // The check runs after the page load has started. A lost connection is reported through
        // the callback set in onCreate, which shows LostConnectionDialog.
        networkManager.checkInternetConnection();
    }

    private void runGame() {
        webView.loadUrl(application.getAppSettings().GetAppUrl());
    }

    public void restartActivity() {
        AppUtil.restartApp(this, MainActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is no
        // history left.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
