package com.talrolor.clipboardcontents.fragments.base;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.common.CountsChangedEvent;
import com.talrolor.clipboardcontents.common.filter.SearchEndedEvent;
import com.talrolor.clipboardcontents.common.filter.SearchStartedEvent;
import com.talrolor.clipboardcontents.sensors.ShakeDetector;
import com.talrolor.clipboardcontents.undo.UndoBar;
import com.talrolor.clipboardcontents.views.decoration.SeparatorDecoration;
import com.talrolor.clipboardcontents.views.observer.VisibilityObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base for list screens: subclasses supply the adapter, the empty-state text, the add-button
 * action and the shake action. The host context must implement Delegate.
 */
public abstract class BaseItemsFragment<A extends RecyclerView.Adapter> extends BaseFragment {
    protected final EventBus mBus;
    protected Delegate delegate;

    @BindView(R.id.base_items_refresh) protected SwipeRefreshLayout viewRefresh;
    @BindView(R.id.base_items_list) protected RecyclerView viewList;
    @BindView(R.id.base_items_empty) protected TextView viewEmpty;
    @BindView(R.id.base_items_drag_and_drop) protected ImageView viewDragAndDrop;
    @BindView(R.id.base_items_add) protected FloatingActionButton viewAdd;

    /**
     * Undo handler for deleted or changed items
     */
    protected UndoBar undoHandler;
    /**
     * Whether or not a search is running
     */
    private boolean searching;
    /**
     * Listens for shake events
     */
    private ShakeDetector shakeListener;
    /**
     * Shows the empty view of the current view; unregistered with that view
     */
    private VisibilityObserver visibilityObserver;

    {
        // Uses the process-wide default bus, so posts from notifyChanged reach every registered
        // subscriber, not just this fragment.
        mBus = EventBus.getDefault();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement Delegate, or this cast throws ClassCastException on
        // attach.
        delegate = (Delegate) context;
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_items, container, false);
    }

    @CallSuper
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh is disabled
        viewRefresh.setEnabled(false);

        // Index -1 appends the separator after any decorations already on the list.
        viewList.addItemDecoration(new SeparatorDecoration(getActivity()), -1);
        // getListAdapter() must already be non-null here, and it is called again later, so it
        // should return the same instance each time. AlertItemsFragment creates it in onAttach,
        // which runs before this.
        viewList.setAdapter(getListAdapter());
        viewList.setLayoutManager(new LinearLayoutManager(getActivity()));

        viewEmpty.setText(getEmptyText());

        // Prepare the undo handler
        undoHandler = new UndoBar(viewAdd, notifyChanged);

        // Create the shake listener
        shakeListener = new ShakeDetector(getActivity());
        // The detector exists only after the view is created, and onResume and onPause dereference
        // it without a null check.
        shakeListener.listener = new ShakeCallback();

        // Toggle the empty view when the backing dataset changes
        visibilityObserver = new VisibilityObserver(getListAdapter(), viewEmpty);
        getListAdapter().registerAdapterDataObserver(visibilityObserver);
    }

    @Override public void onDestroyView() {
        getListAdapter().unregisterAdapterDataObserver(visibilityObserver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listen for sensor updates only if shaking is enabled
        // Sensitivity is only refreshed when registration succeeds. Reading it on every resume
        // picks up preference changes made while the fragment was away.
        if (shakeListener.preferences.isShakeToClear()) {
            if (shakeListener.sensorManager.registerListener(shakeListener, shakeListener.accelerometer,
                    SensorManager.SENSOR_DELAY_GAME)) {
                shakeListener.threshold = shakeListener.preferences.getShakeToClearSensitivity();
            } else {
                shakeListener.sensorManager.unregisterListener(shakeListener, shakeListener.accelerometer);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events are only received between onStart and onStop, so search start and end events
        // sent while stopped are not seen here.
        mBus.register(this);
    }

    @Override
    public void onPause() {
        // The enabled flag is read again here, so a preference change between resume and pause
        // decides whether unregistering happens.
        if (shakeListener.preferences.isShakeToClear() && shakeListener.sensorManager != null) {
            shakeListener.sensorManager.unregisterListener(shakeListener, shakeListener.accelerometer);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        mBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_clear);
        // Clearing is disabled when the list is empty and while a search is running.
        item.setEnabled(getListAdapter().getItemCount() > 0 && !searching);
    }

    /**
     * Meant to be overriden to handle clicks to {@link #viewAdd}.
     */
    @SuppressWarnings("JavaDoc")
    @OnClick(R.id.base_items_add)
    protected abstract void onViewAddClick();

    protected abstract A getListAdapter();

    @StringRes
    protected abstract int getEmptyText();



    /**
     * Callback for starting a search action. Hide add button.
     */
    @Subscribe public void onEvent(SearchStartedEvent event) {
        // This flag only affects the clear item in onPrepareOptionsMenu.
        this.searching = true;
        viewAdd.setVisibility(View.GONE);
    }

    /**
     * Callback for ending a search action. Show add button.
     */
    @Subscribe public void onEvent(SearchEndedEvent event) {
        this.searching = false;
        viewAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Runnable meant to tell the list adapter that the underlying data has
     * been changed, then post a content-updated event and a {@link CountsChangedEvent}.
     */
    public final Runnable notifyChanged = new Runnable() {
        @Override public final void run() {
            // This also fires the VisibilityObserver, so the empty view is updated before the bus
            // events go out. The same runnable is handed to UndoBar, so undo refreshes the list
            // the same way.
            getListAdapter().notifyDataSetChanged();
            mBus.post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
            mBus.post(new CountsChangedEvent());
        }
    };

    /**
     * Callback for shake events from {@link #shakeListener}
     */
    protected abstract void onShaken();
    /**
     * Listen for shake events and invoke {@link #onShaken()}
     */
    private final class ShakeCallback implements ShakeDetector.OnShakeListener {
        @Override public final void onShake() {
            // Forwards to the subclass, so each screen decides what a shake removes.
            BaseItemsFragment.this.onShaken();
        }
    }

    /**
     * Delegate to be implemented by the hosting context
     */
    public interface Delegate {
        void close();
    }
}
