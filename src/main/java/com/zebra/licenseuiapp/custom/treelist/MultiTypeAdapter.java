/*
 * Keeps visibleItems as the tree flattened into rows. It edits that list in place when items
 * expand or collapse and sends range notifications, so only the affected rows change on screen.
 * Each row's view type is the layout id of its content, and getDelegate maps that id to the
 * ItemDelegate that inflates and binds the row. A click goes to the optional ItemClickListener
 * first, then to toggle. visibleItems is built only in the constructor and by these edits, so
 * changes made to the tree elsewhere are not picked up.
 */
package com.zebra.licenseuiapp.custom.treelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zebra.licenseuiapp.custom.adapter.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of TreeListItem as a flat list: the top-level items, and below each expanded item
 * its visible descendants, depth first. Every item's content must be a ListItem, and its layout id
 * is the row's view type. Clicking a row expands or collapses it.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The top-level items. collapseSiblings also uses them as the siblings of a top-level item.
     */
    private final List<TreeListItem> items;
    private final List<ItemDelegate> delegates;
    /** The rows on screen, in order. */
    private final List<TreeListItem> visibleItems = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public MultiTypeAdapter(List<TreeListItem> items, List<ItemDelegate> delegates) {
        // Neither list is copied.
        this.items = items;
        this.delegates = delegates;
        // The start follows the items' expanded flags. For example, A expanded with children B and
        // C, followed by D, gives the rows A, B, C, D.
        for (TreeListItem item : items) {
            visibleItems.add(item);
            addVisibleDescendants(item, visibleItems);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Throws ClassCastException if an item's content is not a ListItem.
        return ((ListItem) visibleItems.get(position).getContent()).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDelegate delegate = getDelegate(viewType);
        // Passing the parent with false gives the view the parent's layout params without
        // attaching it; RecyclerView attaches it later.
        View view = LayoutInflater.from(parent.getContext()).inflate(delegate.getLayoutResId(), parent, false);
        return delegate.createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TreeListItem item = visibleItems.get(position);
        // The view type is worked out again from the row, so the delegate that created the holder
        // is the one that binds it.
        getDelegate(getItemViewType(position)).bindViewHolder(holder, position, item);

        // A holder keeps its item until it is bound again, so the item is captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that returns true handles the click itself, and the item keeps its
                // state.
                if (itemClickListener != null && itemClickListener.onItemClick(item, holder)) {
                    return;
                }
                toggle(item);
            }
        });
    }

    /**
     * Collapses every other expanded item with the same parent (or every other expanded
     * top-level item), removes their rows and has their own rows bound again.
     */
    public void collapseSiblings(TreeListItem item) {
        // A top-level item has no parent, so its siblings are the top-level list.
        List<TreeListItem> siblings = item.getParent() != null ? item.getParent().getChildren() : items;
        for (TreeListItem sibling : siblings) {
            if (sibling != item && sibling.isExpanded()) {
                collapse(sibling);
                // The index is looked up after the collapse, which removes rows only below the
                // sibling, so it points at the sibling's own row.
                notifyItemChanged(visibleItems.indexOf(sibling));
            }
        }
    }

    private void toggle(TreeListItem item) {
        // Leaves have nothing to show, so clicking them changes nothing.
        if (item.isLeaf()) {
            return;
        }
        if (item.isExpanded()) {
            collapse(item);
        } else {
            expand(item);
        }
    }

    /**
     * Marks the item expanded and, when the item is on screen, inserts its visible descendants
     * right after it.
     */
    private void expand(TreeListItem item) {
        // The flag is set even when the item is off screen, so its children appear once an
        // ancestor expands.
        item.setExpanded(true);
        int position = visibleItems.indexOf(item);
        if (position < 0) {
            return;
        }
        List<TreeListItem> rows = new ArrayList<>();
        // Children that are themselves expanded bring their own visible descendants in depth-first
        // order.
        addVisibleDescendants(item, rows);
        visibleItems.addAll(position + 1, rows);
        notifyItemRangeInserted(position + 1, rows.size());
    }

    /**
     * Marks the item collapsed and, when the item is on screen, removes the rows of its
     * descendants. The descendants keep their own expanded flags.
     */
    private void collapse(TreeListItem item) {
        int position = visibleItems.indexOf(item);
        if (position >= 0) {
            int count = 0;
            // Depth-first order keeps the descendants right after the item, so counting stops at
            // the first row that is not one. For example, with rows A, B, C, D where B and C are
            // children of A, A's position is 0, the count is 2, and rows 1 and 2 go.
            while (position + 1 + count < visibleItems.size()
                    && isDescendant(visibleItems.get(position + 1 + count), item)) {
                count++;
            }
            // Clearing the subList removes that range from visibleItems itself.
            visibleItems.subList(position + 1, position + 1 + count).clear();
            item.setExpanded(false);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            item.setExpanded(false);
        }
    }

    private static void addVisibleDescendants(TreeListItem item, List<TreeListItem> out) {
        // A collapsed item contributes no rows, which hides its whole subtree whatever the
        // descendants' own flags are.
        if (!item.isExpanded()) {
            return;
        }
        for (Object child : item.getChildren()) {
            // Each child is added before its own descendants, which gives the depth-first order
            // that collapse relies on.
            out.add((TreeListItem) child);
            addVisibleDescendants((TreeListItem) child, out);
        }
    }

    private static boolean isDescendant(TreeListItem candidate, TreeListItem ancestor) {
        // The walk starts at the parent, so an item is never its own descendant.
        for (TreeListItem p = candidate.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private ItemDelegate getDelegate(int layoutResId) {
        // The first delegate with a matching layout wins.
        for (ItemDelegate delegate : delegates) {
            if (delegate.getLayoutResId() == layoutResId) {
                return delegate;
            }
        }
        // A row whose layout no delegate handles fails here when its holder is created or bound.
        throw new IllegalArgumentException("No delegate for layout " + layoutResId);
    }

    public interface ItemClickListener {

        /**
         * Lets the listener react to an item about to be expanded (true) or collapsed (false).
         * The adapter does not call it itself.
         */
        void onExpandToggled(boolean isExpand, RecyclerView.ViewHolder holder);

        /**
         * Called before the adapter toggles the clicked item. Returning true skips the toggle.
         */
        boolean onItemClick(TreeListItem item, RecyclerView.ViewHolder holder);
    }
}
