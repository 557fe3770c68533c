/*
 * Stores a node's content, parent link, children and expanded flag. MultiTypeAdapter reads these
 * to flatten the tree and writes only the flag.
 */
package com.zebra.licenseuiapp.custom.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree shown by MultiTypeAdapter: its content, its children and whether its
 * children are shown. A new node starts collapsed.
 */
public class TreeListItem<T> {

    private final T content;
    /**
     * getChildren returns this list itself, so a child added through it gets no parent link.
     */
    private final List<TreeListItem> children = new ArrayList<>();
    private TreeListItem parent;
    private boolean expanded;

    public TreeListItem(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    /**
     * Appends a child and makes this node its parent.
     */
    public void addChild(TreeListItem child) {
        // The parent link is what collapseSiblings and the adapter's descendant check follow.
        child.parent = this;
        children.add(child);
    }

    public List<TreeListItem> getChildren() {
        return children;
    }

    /**
     * Null for a top-level node.
     */
    public TreeListItem getParent() {
        return parent;
    }

    /**
     * The adapter never toggles a leaf.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
