/*
 * Directory browser for choosing a backup location. The list shows the parent of currentDirectory
 * as "..", followed by its subdirectories sorted by name. Tapping a row calls loadDirectory on
 * that row's file, which refills the list, refreshes the view and reports the new directory to the
 * listener. The roots array limits upward moves: while currentDirectory is one of the roots, no
 * ".." row appears. The constructor calls loadDirectory itself, so the listener hears the starting
 * directory before the constructor returns.
 */
package com.talrolor.clipboardcontents.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.talrolor.clipboardcontents.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class BackupLocationDirectoriesAdapter extends RecyclerView.Adapter {

    public interface OnDirectorySelectedListener {
        void onDirectoryChosen(File newCurrentDirectory);
    }

    private final List<File> entries = new ArrayList<>();
    private final OnDirectorySelectedListener listener;
    private final File[] roots;
    /**
     * Replaced by every loadDirectory call, so it always holds the directory the list shows.
     */
    public File currentDirectory;

    private final static FileFilter directoryFilter = new FileFilter() {
        @Override
        public final boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    };
    /**
     * Names are compared with String.compareTo, which is case-sensitive: "Zeta" sorts before
     * "alpha" because uppercase letters have lower code points.
     */
    private final static Ordering<File> fileNameComparator = Ordering.from(new Comparator<File>() {
        @Override
        public final int compare(File o1, File o2) {
            return o1.getName().compareTo(o2.getName());
        }
    });

    public BackupLocationDirectoriesAdapter(OnDirectorySelectedListener listener,
                                            File[] roots, File currentDirectory) {
        this.listener = listener;
        this.roots = roots;
        loadDirectory(currentDirectory);

        setHasStableIds(true);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_backup_location, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Holder h = (Holder) holder;
        final File file = entries.get(position);

        // Only the row for the parent of currentDirectory is labelled ".."; every other row shows
        // its directory name.
        if (file.equals(currentDirectory.getParentFile()))
            h.title.setText("..");
        else
            h.title.setText(file.getName());

        // A new click listener is made on each bind so it captures this row's File.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadDirectory(file);
            }
        });
    }

    @Override
    public final int getItemCount() {
        return entries.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id comes from File.hashCode, which depends on the path, so a directory keeps the
        // same id while it is listed.
        return entries.get(position).hashCode();
    }

    public final void loadDirectory(File directory) {
        currentDirectory = directory;
        entries.clear();

        // The parent is null at the top of the file system, and then no ".." row is added.
        File parent = currentDirectory.getParentFile();
        if (parent != null) {
            // The parent's contents are not used. The listing only checks that the parent can be
            // read, because listFiles returns null for an unreadable directory or on an I/O error.
            File[] parentFiles = parent.listFiles();
            if (parentFiles != null) {
                // The parent is offered as ".." unless the current directory is one of the roots
                if (!Iterables.contains(Arrays.asList(roots), currentDirectory)) {
                    entries.add(parent);
                }
            }
        }

        // Only subdirectories are listed. If the listing fails, the list holds at most the ".."
        // row.
        File[] files = currentDirectory.listFiles(directoryFilter);
        if (files != null)
            entries.addAll(fileNameComparator.sortedCopy(Arrays.asList(files)));

        // The view is refreshed before the listener is told, so the listener runs with the new
        // entries already in place.
        notifyDataSetChanged();
        listener.onDirectoryChosen(currentDirectory);
    }

    protected static final class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.backup_location_title)
        protected TextView title;

        public Holder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }
}
