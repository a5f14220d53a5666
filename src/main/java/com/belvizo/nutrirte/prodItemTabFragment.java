package com.belvizo.nutrirte;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class prodItemTabFragment extends Fragment {
    public WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_prod_item_tab, container, false);

        Bundle args = getArguments();
        if (args != null) {
            String contentHeader = args.getString("Contenido");

            //get the webview object
            mWebView = v.findViewById(R.id.contentRenderer);

            mWebView.loadDataWithBaseURL("", contentHeader, "text/html", "UTF-8", "");

            // Enable Javascript
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            // Force links and redirects to open in the WebView instead of in a browser
            mWebView.setWebViewClient(new WebViewClient());
        }

        return v;
    }
}
