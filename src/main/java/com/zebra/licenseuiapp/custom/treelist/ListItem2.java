package com.zebra.licenseuiapp.custom.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree shown by MultiTypeAdapter: its content, its children and whether its
 * children are shown. A new node starts collapsed.
 */
public class ListItem2<T> {

    private final T content;
    private final List<ListItem2> children = new ArrayList<>();
    private ListItem2 parent;
    private boolean expanded;

    public ListItem2(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    /**
     * Appends a child and makes this node its parent.
     */
    public void addChild(ListItem2 child) {
        child.parent = this;
        children.add(child);
    }

    public List<ListItem2> getChildren() {
        return children;
    }

    /**
     * Null for a top-level node.
     */
    public ListItem2 getParent() {
        return parent;
    }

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
