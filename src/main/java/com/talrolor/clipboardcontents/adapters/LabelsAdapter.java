/*
 * Lists labels in a RecyclerView with multi-selection, drag to reorder from a handle, and swipe
 * right to delete. Binding fills each row's color and name, wires clicks and long clicks to the
 * LabelListener, and swaps the row background when the drag state changes. Dragging and swiping
 * are allowed only while no label is selected. onMoveItem reorders the constructor's list in
 * place, a right swipe returns a removal action that reports the label to the listener, and a data
 * observer trims the selection whenever rows are removed.
 */
package com.talrolor.clipboardcontents.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.adapters.listeners.LabelListener;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.util.ThemeAttributes;

import java.util.ArrayList;
import java.util.List;

public final class LabelsAdapter extends RecyclerView.Adapter implements DraggableItemAdapter, SwipeableItemAdapter {

    /**
     * The list passed to the constructor, read and reordered in place; its order is the on-screen
     * order.
     */
    private final List<Label> labels;
    /**
     * Selected labels in the order they were toggled on. While any is selected, dragging and
     * swiping are refused.
     */
    public final List<Label> selectedLabels;
    final LabelListener listener;

    protected static final class Holder extends AbstractDraggableSwipeableItemViewHolder {
        @BindView(R.id.label_container) protected ViewGroup container;
        @BindView(R.id.label_color) protected ImageView color;
        @BindView(R.id.label_name) protected TextView name;
        @BindView(R.id.label_handle) protected ImageButton handle;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public View getSwipeableContainerView() {
            return container;
        }
    }

    private final LayoutInflater inflater;
    /**
     * Theme resource ids: background for a resting row and a neutral swipe, draggingBackground
     * while the row is being dragged.
     */
    private final int background, draggingBackground;

    public LabelsAdapter(Context context, List<Label> list,
                         LabelListener listener) {
        labels = list;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        selectedLabels = new ArrayList<>(list.size());
        background = ThemeAttributes.getAttributeResourceId(context, R.attr.background_item);
        draggingBackground = ThemeAttributes.getAttributeResourceId(context, R.attr.background_dragging_item);

        // Ids come from the Label id, so a row keeps its id when onMoveItem changes its position.
        setHasStableIds(true);
        registerAdapterDataObserver(new LabelsSelectionObserver());
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_label, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder vh = (Holder) holder;

        // get the entry from the list
        final Label label = labels.get(position);

        /*----- COLOR -----*/
        vh.color.setColorFilter(label.color);

        /*----- NAME -----*/
        vh.name.setText(label.name);

        /*----- CONTAINER -----*/
        vh.container.setSelected(selectedLabels.contains(label));
        // Listeners are recreated on each bind so they capture this position's label rather than a
        // recycled holder's earlier one.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLabelClick(label);
            }
        });
        vh.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onLabelLongClick(label);
                return true;
            }
        });

        /*----- DRAGGING -----*/
        int dragStateFlags = vh.getDragStateFlags();
        // The background is touched only when the drag state flags report an update. An active
        // drag gets draggingBackground, and every other updated state returns to background.
        if ((DraggableItemConstants.STATE_FLAG_IS_UPDATED & dragStateFlags) != 0) {
            int bg;
            if ((dragStateFlags & DraggableItemConstants.STATE_FLAG_IS_ACTIVE) != 0) {
                bg = draggingBackground;
                vh.container.getBackground().setState(new int[0]);
            } else {
                bg = background;
            }
            vh.container.setBackgroundResource(bg);
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the label's own id, as stable ids need.
        return labels.get(position).getId();
    }

    /**
     * Toggles membership and rebinds the label's row so its selected state redraws.
     */
    public void toggleSelection(Label label) {
        if (selectedLabels.contains(label)) {
            selectedLabels.remove(label);
        } else {
            selectedLabels.add(label);
        }
        notifyItemChanged(labels.indexOf(label));
    }

    public int getSelectedCount() {
        return selectedLabels.size();
    }

    /*===== DRAGGING ==================================================================================================*/

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // A drag may start only when the selection is empty and the touch lies inside the handle's
        // hit rectangle, which is given in the coordinates of the handle's parent.
        Holder vh = (Holder) holder;
        // dragging only starts at the handle, if nothing is selected
        if (!selectedLabels.isEmpty()) {
            return false;
        } else {
            Rect rect = new Rect();
            vh.handle.getHitRect(rect);
            return rect.contains(x, y);
        }
    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // only allow swiping, if nothing is selected
        return selectedLabels.isEmpty()
                ? SwipeableItemConstants.REACTION_CAN_SWIPE_RIGHT
                : SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY;
    }

    /**
     * No draggable range is set, and onCheckCanDrop accepts every position, so a label can move
     * anywhere in the list.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    /**
     * Moving from 1 to 3 in [A, B, C, D] removes B, giving [A, C, D], then inserts it at 3, giving
     * [A, C, D, B]. notifyItemMoved then reports the same move.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) return;

        // move in list and notify adapter
        Label label = labels.remove(fromPosition);
        labels.add(toPosition, label);

        notifyItemMoved(fromPosition, toPosition);
    }

    /*===== SWIPE =====================================================================================================*/

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Only right swipes are enabled, so only the right and neutral backgrounds are expected; any
     * other direction throws.
     */
    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int pos, int swipeDir) {
        int drawableId;
        switch (swipeDir) {
            case SwipeableItemConstants.DRAWABLE_SWIPE_RIGHT_BACKGROUND:
                drawableId = R.drawable.background_swipe_delete;
                break;
            case SwipeableItemConstants.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND:
                drawableId = background;
                break;
            default:
                throw new RuntimeException("Not handled " + swipeDir);
        }
        holder.itemView.setBackgroundResource(drawableId);
    }

    /**
     * The label is read at pos when the swipe is reported and kept by the removal action. A
     * cancelled swipe gets the default action.
     */
    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, final int pos, int swipeDir) {
        SwipeResultAction action;
        switch (swipeDir) {
            case SwipeableItemConstants.RESULT_SWIPED_RIGHT:
                action = new LabelRemovalAction(labels.get(pos));
                break;
            case SwipeableItemConstants.RESULT_CANCELED:
                action = new SwipeResultActionDefault();
                break;
            default:
                throw new RuntimeException("Not handled " + swipeDir);
        }
        return action;
    }

    /**
     * Result of a right swipe. It keeps the swiped label and reports it to the listener's
     * onLabelDelete after the base action runs.
     */
    private final class LabelRemovalAction extends SwipeResultActionRemoveItem {
        private final Label label;

        private LabelRemovalAction(Label label) {
            this.label = label;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();
            listener.onLabelDelete(label);
        }
    }

    /*===== SELECTION OBSERVER ========================================================================================*/

    private final class LabelsSelectionObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // After any removal, keeps only the selected labels still in the list, so a deleted
            // label does not stay selected and block dragging or swiping.
            selectedLabels.retainAll(labels);
        }
    }
}
