// Stand-in for the 2.x API of BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), which
// is not served by the package registry; only the members this app uses.
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter: its type picks the row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
