/*
 * Shows a WebView in a PopupWindow placed over the current Unity activity at a caller-given
 * rectangle. Most calls post their UI work to the UI thread and then block in waitWorking until
 * that work clears the volatile working_ flag, so the calling thread sees the work done on return;
 * dispose does not wait. setViewRect stores the rectangle with its top shifted by the window's
 * visible display frame, and the popup is only placed through updateLayout, which needs both a
 * WebView and a stored rectangle. setVisible either re-places the popup or dismisses it.
 */
package plugin.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.unity3d.player.UnityPlayer;

// Unity上でのWebBoxの実装をAndroid上で行うクラス
public class WebBox {
    // メインのWebViewウィンドウ
    private PopupWindow popupWindow_;
    // popupWindow_の中に設置されているレイアウト、WebViewを保持している
    private LinearLayout linearLayout_;
    // popupWindow_.showAtLocationでウィンドウを出現させる基点となるレイアウト
    private LinearLayout mainLinearLayout_;
    // WebBox用のWebView
    private WebView webView_;
    // WebBoxに設定したいView座標、{x, y, width, height}
    private int[] viewRect_;
    // WebBoxがVisible状態かどうか
    private boolean visible_;
    // 設定されたURL
    private String url_;
    // マルチスレッドでのWebViewの作成処理における同期処理補助の目的
    private volatile boolean working_;
    
    public WebBox() {
        // create webview widget
        Activity activity = UnityPlayer.currentActivity;

        // Raised before posting so that waitWorking cannot return before the runnable has run.
        working_ = true;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Activity activity_ = UnityPlayer.currentActivity;

                    popupWindow_ = new PopupWindow(activity_);
                    linearLayout_ = new LinearLayout(activity_);
                    mainLinearLayout_ = new LinearLayout(activity_);

                     LinearLayout.MarginLayoutParams mp = new LinearLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mp.setMargins(0,0,0,0);
                    linearLayout_.setOrientation(LinearLayout.VERTICAL);
                    WebView view = new WebView(activity_);
                    linearLayout_.addView(view, mp);
                    
                    webView_ = view;

                }
                finally {
                    // Cleared in finally so a failure while building the widgets does not leave
                    // the caller spinning forever.
                    working_ = false;
                }
            }
        });

        waitWorking();
    }

    /***
     * レイアウトの更新処理を行う関数
     */
    private void updateLayout() {
        if(webView_ == null) return;
        if(viewRect_ == null) return;

        Activity activity = UnityPlayer.currentActivity;

        working_ = true;
        activity.runOnUiThread(new Runnable() {
            public void run() {

                try {
                    // The popup is dismissed and shown again on every call, so a new size and
                    // position take effect even if it was already showing.
                    popupWindow_.dismiss();
                    // viewRect_ holds {x, y, width, height}, so indices 2 and 3 size the window
                    // and 0 and 1 place it.
                    popupWindow_.setWindowLayoutMode(viewRect_[2], viewRect_[3]);
                    popupWindow_.setWidth(viewRect_[2]);
                    popupWindow_.setHeight(viewRect_[3]);
                    popupWindow_.setClippingEnabled(false);
                    popupWindow_.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow_.setContentView(linearLayout_);
                    // With NO_GRAVITY the offsets are used as given, e.g. a stored rect of {10,
                    // 124, 300, 200} puts the top-left corner at (10, 124).
                    popupWindow_.showAtLocation(mainLinearLayout_, Gravity.NO_GRAVITY, viewRect_[0], viewRect_[1]);
                    popupWindow_.update();
                }
                finally {
                    working_ = false;
                }
            }
        });

        waitWorking();
    }
    

    /***
     * 同期処理補助の目的で各処理で待ち合わせを行う際に利用
     */
    private void waitWorking() {
        // Polls every 10 ms; an interrupt is swallowed and polling continues until the flag
        // clears.
        while(true) {
            if(!working_) { return; }
            try {
                Thread.sleep(10);
            } catch(InterruptedException e) {}
        }
    }



    public void dispose() {
        // return if no webview
        if(webView_ == null) return;

        // dispose webview
        Activity activity = UnityPlayer.currentActivity;
        // Not waited on, so webView_ stays non-null to other calls until the runnable has run on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                popupWindow_.dismiss();
                linearLayout_.removeView(webView_);
                webView_.stopLoading();
                webView_.destroy();
                webView_ = null;
            }
        });
    }

    public void loadUrl(String url) {
        // return if no webview
        if(webView_ == null) return;
        
        // Stored in a field so the posted runnable reads the URL from it.
        url_ = url;
        Activity activity = UnityPlayer.currentActivity;

        working_ = true;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {    
                    // errors from stopLoading are ignored
                    try {
                        // A failure here is ignored so the new URL is still loaded.
                        webView_.stopLoading();
                    } catch (Exception ex) {
                    }
                    webView_.loadUrl(url_);
                }
                finally {
                    working_ = false;
                }
            }
        });
        

        waitWorking();

    }

    public void setViewRect(int x, int y, int width, int height) {
        // return if no webview
        if(webView_ == null) return;

        // set rect
        Rect rect = new Rect();
        Window window= UnityPlayer.currentActivity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // Converts to window coordinates, e.g. y = 100 with a visible frame top of 24 stores 124.
        int contentViewTop= y + rect.top;

        // While visible, an identical rectangle returns early to avoid dismissing and re-showing
        // the popup for nothing.
        if(visible()) {
            if(!visible()) return;
            if(viewRect_ != null
                && viewRect_[0] == x
                && viewRect_[1] == contentViewTop
                && viewRect_[2] == width
                && viewRect_[3] == height
                ) {
                return;
            }
        }


        // Allocated on first use and then overwritten in place.
        if(viewRect_ == null) viewRect_ = new int[4];

        viewRect_[0] = x;
        viewRect_[1] = contentViewTop;
        viewRect_[2] = width;
        viewRect_[3] = height;

        // update layout if visible
        if(visible()) {
            // While hidden the rectangle is only stored and gets applied by the next
            // setVisible(true).
            updateLayout();
        }

    }

    public void setVisible(boolean visible) {
        // Showing without a stored rectangle does nothing on screen, but visible_ still becomes
        // true, so a later setViewRect will show the popup.
        if(visible && viewRect_ != null) {
            updateLayout();
        }
        else if(!visible) {
            // set visible
            Activity activity = UnityPlayer.currentActivity;

            working_ = true;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        popupWindow_.dismiss();
                    }
                    finally {
                        working_ = false;
                    }
                }
            });

            waitWorking();
        }

        // Updated after the UI work, so setViewRect checks this state on its next call.
        visible_ = visible;
    }

    public boolean visible() {
        return visible_;
    }
    
}
