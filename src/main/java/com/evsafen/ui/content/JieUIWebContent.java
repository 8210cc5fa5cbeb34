package com.evsafen.ui.content;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.vo.JieHTML;

import java.util.ArrayList;

/**
 * A web page that subclasses script. Page events reach the hooks onPageStarted, onLoadResource,
 * onProgressComplete and onPageFinished. Scripts are built as strings: getElement… gives an
 * element expression, clickElement and the other actions give statements, which addJavaScript
 * queues and runJavaScript runs together. printHtml hands the page's HTML to loadHTMLComplete.
 */
public class JieUIWebContent extends JieUIContent {

    public WebView webView = null;
    private final ArrayList<String> javaScriptList = new ArrayList<>();

    @Override
    protected View createContentView() {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                JieUIWebContent.this.onPageStarted(url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                JieUIWebContent.this.onLoadResource(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                JieUIWebContent.this.onPageFinished(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    onProgressComplete(view.getUrl());
                }
            }
        });
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /*
     * Page hooks for subclasses
     */
    protected void onPageStarted(String url) {
    }

    protected void onLoadResource(String url) {
    }

    protected void onProgressComplete(String url) {
    }

    protected void onPageFinished(String url) {
    }

    /** Receives the page HTML that printHtml read, under the tag it was given. */
    protected void loadHTMLComplete(JieHTML html) {
    }

    /** Reads the page's HTML and hands it to loadHTMLComplete as JieHTML(tag, url, html). */
    public void printHtml(final String tag, final String url) {
        webView.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String html = JieObjectTools.JSONToObject(value, String.class);
                loadHTMLComplete(new JieHTML(tag, url, html == null ? "" : html));
            }
        });
    }

    /*
     * Scripts
     */
    public String getElementById(String id) {
        return "document.getElementById(" + quote(id) + ")";
    }

    public String getElementByClassName(String className) {
        return "document.getElementsByClassName(" + quote(className) + ")[0]";
    }

    public String getElementsByName(String name, int index) {
        return "document.getElementsByName(" + quote(name) + ")[" + index + "]";
    }

    public String clickElement(String element) {
        return element + ".click();";
    }

    public String setElementValue(String element, String value) {
        return element + ".value=" + quote(value) + ";";
    }

    public String setElementSelectedIndex(String element, int index) {
        return element + ".selectedIndex=" + index + ";";
    }

    public String hideElement(String element) {
        return element + ".style.display='none';";
    }

    public String insertElementToTop(String element) {
        return "document.body.insertBefore(" + element + ",document.body.firstChild);";
    }

    public void addJavaScript(String script) {
        javaScriptList.add(script);
    }

    /**
     * Runs the queued statements as one script and empties the queue. The callback gets true
     * when every statement ran, false when one failed (for example a missing element).
     */
    public void runJavaScript(final JieCallback callback) {
        StringBuilder script = new StringBuilder("(function(){try{");
        for (String javaScript : javaScriptList) {
            script.append(javaScript);
        }
        script.append("return true;}catch(e){return false;}})()");
        javaScriptList.clear();
        webView.evaluateJavascript(script.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onComplete(Boolean.valueOf("true".equals(value)));
            }
        });
    }

    private static String quote(String text) {
        return JieObjectTools.objectToJSON(text);
    }
}
