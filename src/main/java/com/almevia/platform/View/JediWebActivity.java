/*
 * Hosts a web page full screen. onCreate loads activity_jedi_web, and initWebView loads the URL
 * from the intent extra "url" into a WebView with JavaScript and DOM storage on and zoom off.
 * Links stay inside the same WebView, and page scripts reach this activity through the "js"
 * bridge, whose onClose finishes it. File inputs on the page launch a system picker under
 * FILECHOOSER_RESULTCODE, and onActivityResult hands the picked content back through whichever
 * WebView callback is pending.
 */
package com.almevia.platform.View;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Utils.JediLogUtils;

public class JediWebActivity extends Activity {

    private WebView webView;
    /**
     * Pending callback of the single-Uri chooser path; it is set back to null once answered, so a
     * later request can start.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    /**
     * Pending callback from onShowFileChooser, answered with an array of Uris.
     */
    private ValueCallback<Uri[]> mUploadMessages = null;
    /**
     * Request code shared by both chooser paths, so onActivityResult can recognise their result.
     */
    private final int FILECHOOSER_RESULTCODE = 0x11110000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JediResourcesManager.getLayoutId(this, "activity_jedi_web"));
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(JediResourcesManager.getViewId(this, "jedi_web_view"));
        String url = getIntent().getStringExtra("url");
        JediLogUtils.doWarningLogger(this, "url: " + url);
        // 支持 JavaScript 调用
        webView.getSettings().setJavaScriptEnabled(true);
        // 不支持缩放
        webView.getSettings().setSupportZoom(false);
        // 设置回调的名称
        webView.addJavascriptInterface(this, "js");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation loads in this WebView; returning true keeps the system from
                // handing the URL to another app.
                view.loadUrl(request.getUrl().toString());// 在当前的webview中跳转到新的url
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // These overloads are not overrides, and all of them funnel into the two-argument
            // form, which ignores acceptType and always asks for images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                this.openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                this.openFileChooser(uploadMsg, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // While an earlier request is still unanswered, a new one returns without opening
                // a picker.
                if (mUploadMessage != null) {
                    return;
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Offers any MIME type without consulting fileChooserParams, and replaces any
                // callback still pending.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                mUploadMessages = filePathCallback;
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Below Lollipop the single-Uri callback is answered; a cancelled pick or a missing
            // intent yields null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (null == mUploadMessage) return;
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                if (null == mUploadMessages) return;
                // parseResult turns the result code and intent into a Uri array, or null for a
                // cancelled pick.
                mUploadMessages.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                mUploadMessages = null;
            }
        }
    }

    /**
     * Page scripts can call this as js.onClose() to close the page.
     */
    @JavascriptInterface
    public void onClose() {
        this.finish();
    }
}
