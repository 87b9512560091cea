/*
 * Feeds clipboard contents to a RecyclerView with multi-selection, swipe actions chosen in
 * preferences, and case-insensitive text filtering. Rows come from an ObservableList. The
 * constructor registers the ContentFilter's wrapper as a mirror of that list, so each change to
 * the shown list is copied into the filter's full list and into its shadow of the shown list.
 * Filtering reads the full list on the Filter's worker thread. Publishing swaps the shown items
 * for the matches while the mirror is detached, so hidden items survive. Swiping is allowed only
 * while the selection is empty.
 */
package com.talrolor.clipboardcontents.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.adapters.listeners.ContentListener;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.observable.ObservableList;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.preferences.options.SwipeAction;
import com.talrolor.clipboardcontents.util.ThemeAttributes;
import com.talrolor.clipboardcontents.views.text.ContentTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentsAdapter extends RecyclerView.Adapter
        implements SharedPreferences.OnSharedPreferenceChangeListener, Filterable, SwipeableItemAdapter {

    /**
     * The list the RecyclerView shows. After a filter is published it holds only the matching
     * items, and positions and ids are read from it.
     */
    final ObservableList<Content> contents;
    /**
     * Selected items in the order they were toggled on, compared by Content equality through
     * contains and remove.
     */
    public final List<Content> selected;
    public final ContentFilter filter;

    final ContentListener listener;
    /**
     * Read from preferences by loadSwipeActions and read again whenever either swipe preference
     * changes. They choose both the swipe background and the action run after a swipe.
     */
    SwipeAction swipeLeftAction, swipeRightAction;

    protected static final class Holder extends AbstractSwipeableItemViewHolder {
        @BindView(R.id.content_container) protected ViewGroup container;
        @BindView(R.id.content_content) protected ContentTextView content;
        @BindView(R.id.content_time) protected TextView time;
        @BindView(R.id.content_star) protected ImageButton star;
        @BindView(R.id.content_label) protected ImageView label;
        @BindView(R.id.content_labels) protected TextView labels;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The swipe library moves this view, while onSetSwipeBackground sets its drawable on
         * itemView.
         */
        @Override
        public View getSwipeableContainerView() {
            return container;
        }
    }

    private final AppPreferences preferences;
    private final Context context;
    private final LayoutInflater inflater;
    private final int starredColor;
    /**
     * Icon resource ids in the order the attributes are requested: index 0 for starred, index 1
     * for not starred.
     */
    private final int[] starIcons;
    /**
     * Resource id of the normal row background, restored when a swipe returns to neutral.
     */
    private final int itemBackground;

    public ContentsAdapter(Context context, ObservableList<Content> list, ContentListener listener) {
        this.context = context;
        contents = list;
        this.listener = listener;
        preferences = new AppPreferences(context);
        inflater = LayoutInflater.from(context);
        // Must come after contents is assigned, because the filter's field initializers copy
        // contents into originalContents and size filteredContents from it.
        filter = new ContentFilter();
        selected = new ArrayList<>(list.size());
        starredColor = ResourcesCompat.getColor(context.getResources(),
                ThemeAttributes.getAttributeResourceId(context, R.attr.item_content_color_starred), null);
        starIcons = ThemeAttributes.getAttributeResourceIds(context,
                R.attr.item_content_icon_starred, R.attr.item_content_icon_starred_not);
        itemBackground = ThemeAttributes.getAttributeResourceId(context, R.attr.background_item);
        // From here on, each change to contents is replayed on the filter's two lists.
        contents.addMirror(filter.listWrapper);

        // Stable ids come from getItemId, which returns the Content id.
        setHasStableIds(true);
        // The observer only reacts to removals, where it trims selected.
        registerAdapterDataObserver(new ContentsSelectionObserver());
        // Lets the swipe actions follow the two swipe preferences without recreating the adapter.
        preferences.registerOnSharedPreferenceChangeListener(this);
        loadSwipeActions();
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only Holder, so the cast holds for every holder passed here.
        Holder vh = (Holder) holder;

        // get the entry from the list
        final Content content = contents.get(position);

        /*----- CONTENT -----*/
        vh.content.setText(content.content);
        vh.content.setTag(content); // we set our content as a tag

        /*----- TIME -----*/
        String timeString = DateUtils.getRelativeDateTimeString(context, content.time.getTime(),
                                                                DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS,
                                                                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        // if it contains two parts separated by a ',', display them in two lines
        Matcher m = dateSplitPattern.matcher(timeString);
        // The first group is greedy, so the split falls at the last comma and the second part
        // keeps its leading space. For example, "3 days ago, 9:05 AM" becomes "3 days ago" over "
        // 9:05 AM". A string without a comma stays on one line.
        if (m.matches()) {
            timeString = String.format("%1$s\n%2$s", m.group(1), m.group(2));
        }
        vh.time.setText(timeString);

        /*----- STAR -----*/
        vh.star.setAlpha(content.starred ? 0.75f : 0.2f);
        // Holders are recycled, so alpha, icon and tint are set in both branches. Without
        // clearColorFilter, a reused row would keep the starred tint.
        vh.star.setImageResource(starIcons[content.starred ? 0 : 1]);
        if (content.starred) {
            vh.star.setColorFilter(starredColor);
        } else {
            vh.star.clearColorFilter();
        }

        /*----- LABEL -----*/
        List<Label> labels = content.getLabels();
        // The label icon shows only when the item has at least one label.
        vh.label.setVisibility(labels.isEmpty() ? View.GONE : View.VISIBLE);
        // generate a string containing all the labels
        StringBuilder labelStringBuilder = new StringBuilder();
        for (Label label : labels) {
            labelStringBuilder.append(label.name).append(", ");
        }
        // Drops the trailing separator. Labels "a" and "b" give "a, b, " (length 6), and delete(4,
        // 6) leaves "a, b". With no labels the length is 0, max yields 0 and nothing is removed.
        labelStringBuilder.delete(Math.max(0, labelStringBuilder.length() - 2), labelStringBuilder.length());
        vh.labels.setText(labelStringBuilder);

        /*----- CONTAINER -----*/
        vh.container.setSelected(selected.contains(content));
        // The row's selected state was set from selected.contains just above. Listeners are
        // created on each bind so they capture this position's content, not the item a recycled
        // holder showed before.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContentClick(content);
            }
        });
        vh.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onContentLongClick(content);
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });

        /*----- STAR -----*/
        vh.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onStarClick(content);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id follows the item, not its position, which the stable-id setting relies on when
        // contents is refiltered.
        return contents.get(position).getId();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Adds the item if absent and removes it if present. It then rebinds the row at the item's
     * index in contents so the selected state redraws.
     */
    public void toggleSelection(Content content) {
        if (selected.contains(content)) {
            selected.remove(content);
        } else {
            selected.add(content);
        }
        notifyItemChanged(contents.indexOf(content));
    }

    public List<Content> getOrderedContents() {
        // Returns the selection ordered by the comparator from the combine-order preference,
        // through that comparator's sortedCopy.
        return preferences.getCombineOrder().getComparator().sortedCopy(selected);
    }

    /*===== SWIPE =====================================================================================================*/

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // only allow swiping, if nothing is selected
        return selected.isEmpty()
                ? SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H
                : SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY;
    }

    /**
     * Left and right use the drawables of the configured swipe actions, and neutral restores
     * itemBackground. Any other direction throws.
     */
    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int pos, int swipeDir) {
        int drawableId;
        switch (swipeDir) {
            case SwipeableItemConstants.DRAWABLE_SWIPE_LEFT_BACKGROUND:
                drawableId = swipeLeftAction.drawableRes;
                break;
            case SwipeableItemConstants.DRAWABLE_SWIPE_RIGHT_BACKGROUND:
                drawableId = swipeRightAction.drawableRes;
                break;
            case SwipeableItemConstants.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND:
                drawableId = itemBackground;
                break;
            default:
                throw new RuntimeException("Not handled " + swipeDir);
        }
        holder.itemView.setBackgroundResource(drawableId);
    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int pos) {
    }

    /**
     * Left and right wrap the configured action in a callback that reports the action and an item
     * to the listener. A cancelled swipe gets the default result action, and anything else throws.
     */
    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, final int pos, int swipeDir) {
        SwipeResultAction action;
        switch (swipeDir) {
            case SwipeableItemConstants.RESULT_SWIPED_LEFT:
                action = swipeLeftAction.createCallback(new SwipeAction.Callback() {
                    @Override
                    public void perform() {
                        // The item is looked up by pos when perform runs, so it is whatever
                        // contents holds at that position then.
                        listener.onContentSwipe(swipeLeftAction, contents.get(pos));
                    }
                });
                break;
            case SwipeableItemConstants.RESULT_SWIPED_RIGHT:
                action = swipeRightAction.createCallback(new SwipeAction.Callback() {
                    @Override
                    public void perform() {
                        listener.onContentSwipe(swipeRightAction, contents.get(pos));
                    }
                });
                break;
            case SwipeableItemConstants.RESULT_CANCELED:
                action = new SwipeResultActionDefault();
                break;
            default:
                throw new RuntimeException("Not handled " + swipeDir);
             }
        return action;
    }

    private void loadSwipeActions() {
        swipeRightAction = preferences.getSwipeRight();
        swipeLeftAction = preferences.getSwipeLeft();
    }

    /*===== LISTENER ==================================================================================================*/

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the two swipe keys reload the actions; other preference changes are ignored here.
        if (key.equals(context.getString(R.string.preferences_contents_swipe_right)) ||
                key.equals(context.getString(R.string.preferences_contents_swipe_left))) {
            loadSwipeActions();
        }
    }

    /*===== FILTER ====================================================================================================*/

    public final class ContentFilter extends Filter {

        /**
         * Registered as a mirror of contents by the adapter constructor, and detached briefly in
         * publishResults.
         */
        private final FilteredListWrapper listWrapper = new FilteredListWrapper();
        /**
         * A snapshot of contents at construction. After that it is kept current only through
         * listWrapper. Synchronized, as filtering copies it on the Filter's worker thread.
         */
        public final List<Content> originalContents = Collections.synchronizedList(new ArrayList<>(contents));
        /**
         * Follows contents item for item. publishResults sets it to the matches before copying
         * them into contents, which keeps the two in the same order.
         */
        private final List<Content> filteredContents = new ArrayList<>(originalContents.size());
        /**
         * The last constraint passed to performFiltering, written on the worker thread.
         */
        public CharSequence constraint;

        /**
         * Private, so only the adapter creates the filter.
         */
        private ContentFilter() {}

        /**
         * Each change is applied to both copies. filteredContents holds the same items in the same
         * order as contents, so a removal or update by index finds its item there and that same
         * object in originalContents.
         */
        private final class FilteredListWrapper extends ObservableList.MirrorList {

            /**
             * pos is a position in contents and is used unchanged in both lists.
             */
            @Override
            public void add(int pos, Object item) {
                Content content = (Content) item;
                originalContents.add(pos, content);
                filteredContents.add(pos, content);
            }

            @Override
            public boolean add(Object object) {
                Content content = (Content) object;
                originalContents.add(content);
                filteredContents.add(content);
                return true;
            }

            @Override
            public Object remove(int index) {
                // filteredContents.remove(index) returns the removed item, which is then removed
                // from originalContents by equality. The return value is always null.
                originalContents.remove(filteredContents.remove(index));
                return null;
            }

            @Override
            public Object set(int index, Object object) {
                Content content = (Content) object;
                // Replaces by index in filteredContents and puts the new item where the old one
                // sat in originalContents. Take contents [A, B] and originalContents [A, C, B],
                // with C hidden: set(1, B2) makes filteredContents [A, B2], finds B at index 2,
                // and gives [A, C, B2].
                originalContents.set(originalContents.indexOf(filteredContents.set(index, content)), content);
                return null;
            }

            @Override
            public void clear() {
                originalContents.clear();
                filteredContents.clear();
            }

            @Override
            public boolean addAll(int index, Collection collection) {
                originalContents.addAll(index, collection);
                filteredContents.addAll(index, collection);
                return true;
            }

            @Override
            public boolean addAll(Collection collection) {
                originalContents.addAll(collection);
                filteredContents.addAll(collection);
                return true;
            }

            @Override
            public boolean remove(Object object) {
                originalContents.remove(object);
                filteredContents.remove(object);
                return true;
            }

            @Override
            public boolean removeAll(Collection collection) {
                originalContents.removeAll(collection);
                filteredContents.removeAll(collection);
                return true;
            }

            @Override
            public boolean retainAll(Collection collection) {
                originalContents.retainAll(collection);
                filteredContents.retainAll(collection);
                return true;
            }

            @Override
            public boolean removeIf(java.util.function.Predicate filter) {
                originalContents.removeIf(filter);
                filteredContents.removeIf(filter);
                return true;
            }

            @Override
            public void sort(Comparator comparator) {
                // Both lists are sorted with the same comparator, so they keep the same relative
                // order.
                Collections.sort(originalContents, comparator);
                Collections.sort(filteredContents, comparator);
            }
        }

        /**
         * Runs on the Filter's worker thread. An empty or null constraint keeps every item.
         * Otherwise an item matches when its text contains the constraint ignoring case, so "Foo"
         * matches "my food".
         */
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            this.constraint = constraint;
            // Copied at once, while the main thread may still change originalContents.
            final List<Content> all = new ArrayList<>(originalContents);
            final List<Content> filtered = new ArrayList<>(all.size());
            if (TextUtils.isEmpty(constraint)) {
                filtered.addAll(all);
            } else {
                // keep the contents containing the constraint, ignoring case
                Predicate predicate = new Predicate() {
                    @Override
                    public boolean apply(Object input) {
                        // Both sides are lowercased on each call, so the constraint is converted
                        // once per item tested.
                        return ((Content) input).content.toLowerCase().contains(constraint.toString().toLowerCase());
                    }
                };
                // Collections2.filter gives a view over all, and addAll copies its matches into
                // filtered in their original order.
                filtered.addAll(Collections2.filter(all, predicate));
            }

            FilterResults results = new FilterResults();
            // A new list each time; publishResults copies it into filteredContents on the main
            // thread.
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        /**
         * Runs on the main thread. The mirror is removed first so that clearing and refilling
         * contents does not reach originalContents, which must keep the hidden items. It is
         * reattached once contents equals the matches, and the whole list is then redrawn.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // replace the shown contents while the mirror is detached
            contents.mirrors.remove(listWrapper);
            filteredContents.clear();
            filteredContents.addAll((Collection) results.values);
            contents.clear();
            contents.addAll(filteredContents);
            contents.addMirror(listWrapper);
            ContentsAdapter.this.notifyDataSetChanged();
        }
    }

    /*===== SELECTION OBSERVER ========================================================================================*/

    private final class ContentsSelectionObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // After any removal, drops selected items that contents no longer holds, so a removed
            // item cannot stay selected and keep swiping disabled.
            selected.retainAll(contents);
        }
    }

    /*===== PRIVATEST =================================================================================================*/

    /**
     * pattern to split relative date time strings at the last ','
     * e.g. 'Jan 1, 12:12' or 'yesterday, 12:12'
     */
    private static final Pattern dateSplitPattern = Pattern.compile("(.*),(.*)");
}
