/*
 * Shows one of five fixed web pages (a news home page and four social profiles) in a single
 * WebView, switched from a bottom navigation bar or a row of image buttons. Every switch sets
 * currenttab first and then calls loadweb, which arms the clearhistory flag; the WebViewClient
 * clears the history when that page finishes, so going back stays within the chosen tab. On each
 * progress update the WebChromeClient checks that the loaded URL still holds the keyword for
 * currenttab, showing a progress dialog if it does and hiding the page behind the exit dialog if
 * it does not. Links to certain external apps are handed off through an intent and never load in
 * the view.
 */
package com.velsaza.velsaza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class Dashboard extends AppCompatActivity implements View.OnClickListener {

    BottomNavigationView navView;

    WebView webview;

    ImageView imghome, imgfb, imginsta, imgtwitter, imgyoutube;
    /**
     * Holds one of the literals home, facebook, instagram, youtube or twitter, and is compared
     * with ==, which matches here because every assignment and comparison uses the same string
     * literal and Java interns literals.
     */
    String currenttab = "";
    String previousurl = "";
    /**
     * Set by loadweb and reset by onPageFinished, so the history is cleared once, after the first
     * page of a newly chosen tab finishes.
     */
    boolean clearhistory = false;
    /**
     * A single exit-confirmation dialog, built once and reused by the back button and by the
     * progress check for pages outside the current tab.
     */
    AlertDialog dialog;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        navView = findViewById(R.id.nav_view);
        webview = findViewById(R.id.webhome);
        imghome = findViewById(R.id.imghome);
        imgfb = findViewById(R.id.imgfb);
        imginsta = findViewById(R.id.imginsta);
        imgtwitter = findViewById(R.id.imgtwitter);
        imgyoutube = findViewById(R.id.imgyoutube);


        imghome.setOnClickListener(this);
        imgfb.setOnClickListener(this);
        imginsta.setOnClickListener(this);
        imgyoutube.setOnClickListener(this);
        imgtwitter.setOnClickListener(this);

        // Yes finishes the activity; No only dismisses the dialog and leaves the current page in
        // place.
        dialog = new AlertDialog.Builder(this)
                .setTitle("Do you want to exit ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();

        // initialise the progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true tells the WebView not to load the URL itself, and false lets it
                // load normally. Links starting with whatsapp or containing com.instagram are
                // always claimed, whether or not an app accepted the intent.
                boolean defaultResult = false;
                // getUrl() is checked for null before each string test, so a request without a URI
                // falls through and the WebView handles it.
                if (request.getUrl() != null && request.getUrl().toString().startsWith("whatsapp")) {
                    // hand the link to an external app
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on the device takes the link, so stay on the current page
                    }
                    defaultResult = true;
                } else if (request.getUrl() != null && request.getUrl().toString().contains("com.instagram")) {
                    // hand the link to an external app
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on the device takes the link, so stay on the current page
                    }
                    defaultResult = true;
                }
                return defaultResult;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A tab's first page is in the history only now, so drop the previous tab's pages
                if (clearhistory) {
                    clearhistory = false;
                    view.clearHistory();
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                previousurl = view.getUrl();

                // Each branch needs both the selected tab and its keyword in the current URL. For
                // example, with currenttab set to facebook, a URL containing facebook keeps the
                // view visible and shows progress, while any other URL falls to the else branch.
                if (currenttab == "home" && view.getUrl().contains("examplenews")) {
                    // Home
                    view.setVisibility(View.VISIBLE);
                    progressDialog.show();
                    setTitle("Loading...");
                } else if (currenttab == "facebook" && view.getUrl().contains("facebook")) {
                    // facebook
                    view.setVisibility(View.VISIBLE);
                    progressDialog.show();
                    setTitle("Loading...");
                } else if (currenttab == "instagram" && view.getUrl().contains("instagram")) {
                    // instagram
                    view.setVisibility(View.VISIBLE);
                    progressDialog.show();
                    setTitle("Loading...");
                } else if (currenttab == "youtube" && view.getUrl().contains("youtube")) {
                    // youtube
                    view.setVisibility(View.VISIBLE);

                    progressDialog.show();
                    setTitle("Loading...");
                } else if (currenttab == "twitter" && view.getUrl().contains("twitter")) {
                    // twitter
                    view.setVisibility(View.VISIBLE);

                    progressDialog.show();
                    setTitle("Loading...");
                } else {

                    // Runs on every progress update of a page whose URL lacks the current tab's
                    // keyword, so such a page is never shown and the exit prompt appears in its
                    // place.
                    view.setVisibility(View.INVISIBLE);
                    dialog.show();
                }
                // Activity progress runs from 0 to 10000 while WebView progress runs from 0 to
                // 100, so the value is scaled by 100; 45 percent becomes 4500.
                setProgress(newProgress * 100);
                progressDialog.setMessage("Loading " + newProgress + "%");
                // At 100 the title returns to the app name and the progress dialog is hidden, not
                // dismissed, so the same instance can be shown again on the next load.
                if (newProgress == 100) {
                    setTitle(R.string.app_name);
                    progressDialog.hide();
                    // Logs which service finished loading, testing youtube first, then instagram,
                    // then facebook, so a URL holding several keywords is logged under the first
                    // match.
                    if (view.getUrl().contains("youtube")) {
                        Log.e("web :", "YOutube");
                    } else if (view.getUrl().contains("instagram")) {
                        Log.e("web :", "insta");
                    } else if (view.getUrl().contains("facebook")) {
                        Log.e("web :", "fb");
                    }
                }

            }
        });
        // Enable javascript
        webview.getSettings().setJavaScriptEnabled(true);
        // Every tab switch repeats this clear-history-and-cache step before loading, and loadweb
        // clears the history again once the new page has finished.
        webview.clearHistory();
        webview.clearCache(true);
        // load url for initially
        currenttab = "home";
        // The first load calls loadUrl directly instead of loadweb, so clearhistory stays false
        // and no history clearing follows this page.
        webview.loadUrl("https://www.examplenews.example/");
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }

    /**
     * Like onClick, each item sets currenttab before loading, so the progress check compares
     * against the tab of the page being loaded.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The switch covers four item ids, none of them for twitter. An unknown id returns
            // false, so the bar does not mark that item as selected.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    webview.clearHistory();
                    webview.clearCache(true);
                    currenttab = "home";
                    loadweb("https://www.examplenews.example/");
                    return true;
                case R.id.navigation_dashboard:
                    webview.clearHistory();
                    webview.clearCache(true);
                    currenttab = "facebook";
                    loadweb("https://m.facebook.com/examplenews");
                    return true;
                case R.id.navigation_notifications:
                    webview.clearHistory();
                    webview.clearCache(true);
                    currenttab = "instagram";
                    loadweb("https://www.instagram.com/examplenews/");
                    return true;
                case R.id.icon_youtube:
                    webview.clearHistory();
                    webview.clearCache(true);
                    currenttab = "youtube";
                    loadweb("https://m.youtube.com/channel/examplenews");
                    return true;
            }
            return false;
        }
    };

    /**
     * Loads the URL and clears the history once it has finished. Callers are responsible for setting
     * currenttab beforehand.
     */
    public void loadweb(String url) {
        // Set before loadUrl so the flag is already true when onPageFinished fires for this URL.
        clearhistory = true;
        webview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Goes back only when there is history and the current URL still holds the current tab's
        // keyword. For example, on the instagram tab with an instagram URL it steps back, but with
        // empty history or a URL lacking the keyword the exit dialog appears instead.
        if (webview.canGoBack()) {
            if (currenttab == "home" && webview.getUrl().contains("examplenews")) {
                webview.goBack();
            } else if (currenttab == "facebook" && webview.getUrl().contains("facebook")) {
                webview.goBack();
            } else if (currenttab == "instagram" && webview.getUrl().contains("instagram")) {
                webview.goBack();
            } else if (currenttab == "youtube" && webview.getUrl().contains("youtube")) {
                webview.goBack();
            } else if (currenttab == "twitter" && webview.getUrl().contains("twitter")) {
                webview.goBack();
            } else {
                dialog.show();
            }
        } else {
            dialog.show();
        }

    }

    @Override
    public void onClick(View view) {
        // Each of the five buttons follows the same order as the navigation listener: clear
        // history and cache, set currenttab, then call loadweb. These buttons are the only shown
        // way to reach the twitter tab.
        switch (view.getId()) {
            case R.id.imghome:
                // home
                webview.clearHistory();
                // Passing true also deletes the cached files on disk, not only those in memory, so
                // the newly chosen tab loads without reusing cached content.
                webview.clearCache(true);
                currenttab = "home";
                loadweb("https://www.examplenews.example/");
                break;
            case R.id.imgfb:
                webview.clearHistory();
                webview.clearCache(true);
                currenttab = "facebook";
                loadweb("https://m.facebook.com/examplenews");
                break;
            case R.id.imginsta:
                webview.clearHistory();
                webview.clearCache(true);
                currenttab = "instagram";
                loadweb("https://www.instagram.com/examplenews/");
                break;
            case R.id.imgtwitter:
                webview.clearHistory();
                webview.clearCache(true);
                currenttab = "twitter";
                loadweb("https://mobile.twitter.com/examplenews");
                break;
            case R.id.imgyoutube:
                webview.clearHistory();
                webview.clearCache(true);
                currenttab = "youtube";
                loadweb("https://m.youtube.com/channel/examplenews");
                break;
        }
    }
}
