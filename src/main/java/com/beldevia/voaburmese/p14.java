/*
 * Shows one web page inside a WebView while the fragment is visible, and swaps in a message and a
 * retry button while offline. onCreateView picks the address, clears cookies, refuses new ones and
 * resets the load flags. The page itself is loaded by loadData, which runs from whichever of
 * setUserVisibleHint or onViewCreated first finds the fragment visible. pageLoaded stops a second
 * loadUrl once a page is showing, and isOnline gates every load.
 */
package com.beldevia.voaburmese;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;

public class p14 extends Fragment {
    WebView webView ;
    /**
     * 1 once loadUrl has been issued for the current view; 0 before that, or after an offline
     * check failed.
     */
    int pageLoaded=0;
    private boolean isLoaded = false;private boolean isVisibleToUser;
    View rootView;

    String web="https://burmese.voanews.com/programs/";
    public p14(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.all_view,
                container, false);
        isLoaded = false;pageLoaded=0;

        // indexOf("1")>=0 matches a "1" anywhere in the string, so a value such as "01" also
        // switches the address. web is never reset, so the switch lasts for the life of this
        // instance.
        if(MainActivity.mirror.indexOf("1")>=0){

            web="https://mirror.example/vburmese.php?q=Mfv0Kfa6bO9EJpdTnpzBbZnRoq5BJ3aSo29Tb3lOL2JOoq1Nb3dFngBR";
        }

        // CookieManager is one process-wide instance, so clearing it and refusing cookies here
        // affects every WebView in the app, not only this one.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(false);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        this.isVisibleToUser = isFragmentVisible_;
        if (this.isVisibleToUser&&isAdded()&&pageLoaded!=1) {

            loadData();
            isLoaded = true;
        }
    }


    private void loadData() {


        webView = rootView.findViewById(R.id.webView1);
        webView.setWebViewClient(new WebViewClient());
       webView.getSettings().setJavaScriptEnabled(true);
       webView.getSettings().setBuiltInZoomControls(true);
final TextView noConnectionText=rootView.findViewById(R.id.textView1);
final Button retryButton=rootView.findViewById(R.id.button1);
retryButton.setOnClickListener(
        new Button.OnClickListener(){
    public void onClick(View v) {
if (isOnline()){
    noConnectionText.setVisibility(View.GONE);retryButton.setVisibility(View.GONE);

    loadData();
    webView.setVisibility(View.VISIBLE);
    webView.reload();
    webView.scrollTo(0, 0);
}

}
});


      if(isOnline()){
        webView.setVisibility(View.VISIBLE);noConnectionText.setVisibility(View.GONE);retryButton.setVisibility(View.GONE);
        if (pageLoaded != 1){
        webView.loadUrl(web);
        pageLoaded=1;}

}else{pageLoaded=0;webView.setVisibility(View.GONE);noConnectionText.setVisibility(View.VISIBLE);retryButton.setVisibility(View.VISIBLE);}

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if  (isVisibleToUser && !isLoaded) {
            loadData();
            isLoaded = true;
        }
    }

    public boolean isOnline() {
        try {
            Process ipProcess = Runtime.getRuntime().exec(MainActivity.ping);
            int     exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            // Only exit code 2 counts as offline, so 0 or 1 both return true. A failed exec or an
            // interrupted wait falls through to false.
            return (exitValue != 2);
        }
        catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        return false;
    }
}
