/*
 * A fragment that shows HTML in a WebView. newInstance stores the markup under the "data"
 * argument. Once the activity exists, the fragment loads that markup inline, or falls back to
 * loading a page from a "url" argument when no data is present.
 */
package com.talrolor.clipboardcontents.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talrolor.clipboardcontents.R;

public class WebViewFragment extends Fragment {
    /**
     * The simple class name, usable as a tag when adding or finding this fragment.
     */
    public static final String TAG = WebViewFragment.class.getSimpleName();

    public static WebViewFragment newInstance(String html) {
        Bundle args = new Bundle(1);
        args.putString("data", html);

        WebViewFragment fragment = new WebViewFragment();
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

        // The WebView is looked up through the activity, so the inflated layout must already be
        // attached to the activity's view hierarchy by this callback.
        WebView webView = getActivity().findViewById(R.id.webview);

        // Without arguments nothing is loaded. With arguments but neither key present, the
        // fragment throws.
        if(getArguments() != null) {
            if (getArguments().containsKey("data")) {
                // The markup is loaded as UTF-8 text/html, with null passed for both the base URL
                // and the history URL.
                webView.loadDataWithBaseURL(null, getArguments().getString("data"), "text/html", "utf-8", null);
            } else if (getArguments().containsKey("url")) {
                webView.loadUrl(getArguments().getString("url"));
            } else {
                throw new IllegalStateException("Not instantiated with url or data");
            }
        }
    }
}
