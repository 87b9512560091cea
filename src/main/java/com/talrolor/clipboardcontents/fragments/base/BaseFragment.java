/*
 * Ties the ButterKnife binding to the life of the fragment's view rather than the fragment, so a
 * fragment whose view is recreated is bound again each time.
 */
package com.talrolor.clipboardcontents.fragments.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the list fragments: binds the annotated views once the view exists, before subclass
 * code runs, and releases them with the view.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass that overrides onViewCreated must call super first, or its annotated views
        // are still unbound when its own code runs.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override public void onDestroyView() {
        // Unbound before the base teardown, so the bound fields are null once the view is gone.
        unbinder.unbind();
        super.onDestroyView();
    }
}
