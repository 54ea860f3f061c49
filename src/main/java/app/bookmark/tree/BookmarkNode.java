/*
 * Holds one entry of the bookmark tree: its own id, the id of the folder that contains it, a
 * title, parent and child links, an expanded flag and day and night icon resource ids. Depth, leaf
 * and root checks are worked out from the parent and child links that BookmarkTrees.buildTree
 * fills in.
 */
package app.bookmark.tree;

import java.util.ArrayList;
import java.util.List;

/*
 * 节点实体
 */
public class BookmarkNode {
    public long id;
    /**
     * buildTree matches this value against other nodes' ids to find the parent.
     */
    public long folderId = 0;
    public String title;
    public BookmarkNode parent;
    public boolean expanded = false;
    //子节点List
    public List<BookmarkNode> children = new ArrayList<BookmarkNode>();
    public int index;
    public int iconRes;
    public int nightIconRes;

    public BookmarkNode() {
    }

    public BookmarkNode(long id, long folderId, String text) {
        this.id = id;
        this.folderId = folderId;
        this.title = text;
    }

    public List<BookmarkNode> getChildren() {
        return children;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNightIconRes() {
        return nightIconRes;
    }

    public long getFolderId() {
        return folderId;
    }

    public int getIndex() {
        return index;
    }

    public long getId() {
        return id;
    }

    /*
     *   根节点的深度为0
     *   第一级子节点为 1...
     */
    public int getDepth() {
        // The depth is found by walking up the parent chain, so a node three levels below a root
        // returns 3.
        if (parent == null) {
            return 0;
        } else {
            return parent.getDepth() + 1;
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * 当前条目是否展开
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 当前条目是否没有子条目
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }

    /*
     * 父条目是否展开
     */
    public boolean isParentExpanded() {
        // A root has no parent and returns false here, which is why callers test isRoot
        // separately.
        if (parent == null) return false;
        return parent.isExpanded();
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 设置当前条目状态，收起时递归收起子条目
     * @param expanded 是否展开
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Only collapsing spreads down the tree. Expanding leaves descendants as they were, so
        // reopening a folder shows its children collapsed.
        if (!expanded) {
            for (BookmarkNode node : children) {
                node.setExpanded(expanded);
            }
        }
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setNightIconRes(int nightIconRes) {
        this.nightIconRes = nightIconRes;
    }

    public void setParent(BookmarkNode parent) {
        this.parent = parent;
    }
}
