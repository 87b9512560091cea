/*
 * A support-library fragment that shows either inline HTML or a remote page in a WebView. Each
 * factory stores exactly one of the two argument keys. onActivityCreated checks for data first,
 * then for a url, and throws if arguments exist but hold neither key.
 */
package com.talrolor.clipboardcontents.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talrolor.clipboardcontents.R;

import java.net.URL;

public class WebViewSupportFragment extends Fragment {
    public static final String TAG = WebViewSupportFragment.class.getSimpleName();

    /**
     * Argument key holding a page address as a string.
     */
    public static final String ARGUMENT_URL = "url";
    /**
     * Argument key holding raw HTML markup.
     */
    public static final String ARGUMENT_DATA = "data";

    private static final String DATA_MIME = "text/html";
    private static final String DATA_ENCODING = "utf-8";

    public static WebViewSupportFragment newInstance(String html) {
        Bundle args = new Bundle(1);
        args.putString(ARGUMENT_DATA, html);

        WebViewSupportFragment fragment = new WebViewSupportFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static WebViewSupportFragment newInstance(URL url) {
        Bundle args = new Bundle(1);
        // The URL is stored in its string form, so the url passed in must not be null.
        args.putString(ARGUMENT_URL, url.toString());

        WebViewSupportFragment fragment = new WebViewSupportFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The WebView is found through the activity rather than the fragment's own view, so the
        // layout must be attached by now.
        WebView webView = getActivity().findViewById(R.id.webview);

        if(getArguments() != null) {
            // If both keys were somehow present, the inline data would win over the url.
            if (getArguments().containsKey(ARGUMENT_DATA)) {
                webView.loadDataWithBaseURL(null, getArguments().getString(ARGUMENT_DATA), DATA_MIME, DATA_ENCODING, null);
            } else if (getArguments().containsKey(ARGUMENT_URL)) {
                // The url string is passed to loadUrl exactly as it was stored.
                webView.loadUrl(getArguments().getString(ARGUMENT_URL));
            } else {
                throw new IllegalStateException("Not instantiated with url or data");
            }
        }
    }
}
