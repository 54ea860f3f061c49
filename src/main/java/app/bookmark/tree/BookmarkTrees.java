/*
 * Turns flat Bookmark records into linked BookmarkNode trees, lists the nodes depth-first, and
 * picks out the visible rows. buildFlatList calls buildTree, keeps only the roots and flattens
 * each one, expanding nodes according to type. collectVisible then keeps roots and the children of
 * expanded nodes, refreshing each kept node's folder icon.
 */
package app.bookmark.tree;

import com.yt.browser.core.db.Bookmark;

import app.resources.ids.DrawableRes;

import java.util.ArrayList;
import java.util.List;

public class BookmarkTrees {
    //深度优先展开为列表，层级不超过 type 的节点设为展开
    public static void flatten(List<BookmarkNode> list, BookmarkNode node, int type,int
            maxLevel) {
        list.add(node);
        // maxLevel is depth plus one, starting at 1 for roots. Type 1 expands only the roots, type
        // 2 also expands their children, and type 0 expands nothing.
        if (type >= maxLevel) node.setExpanded(true);
        if (node.isLeaf()) return;
        for (int i = 0; i < node.getChildren().size(); i++) {
            flatten(list, node.getChildren().get(i), type,maxLevel + 1);
        }
    }

    public static List<BookmarkNode> buildTree(List<Bookmark> bookmarks) {
        List<BookmarkNode> nodes = new ArrayList<BookmarkNode>();
        for (Bookmark bookmark : bookmarks) {
            long id = bookmark.getId();
            long folderId = bookmark.getFolderId();
            String title = bookmark.getTitle();
            nodes.add(new BookmarkNode(id, folderId, title));
        }
        //建立父子关系

        for (int i = 0; i < nodes.size(); i++) {
            BookmarkNode n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                BookmarkNode n2 = nodes.get(j);
                if (n2.getFolderId() == n.getId()) {
                    n.getChildren().add(n2);
                    n2.setParent(n);
                } else if (n2.getId() == n.getFolderId()) {
                    n2.getChildren().add(n);
                    n.setParent(n2);
                }
            }
        }
        //设置节点图标
        for (BookmarkNode node : nodes) {
            // Icons set here come before flatten changes expansion, so collectVisible sets them
            // again.
            applyFolderIcons(node);
        }

        return nodes;
    }

    public static List<BookmarkNode> collectVisible(List<BookmarkNode> nodes) {
        List<BookmarkNode> visible = new ArrayList<BookmarkNode>();
        for (BookmarkNode n : nodes) {
            // A node is shown only if its parent is expanded. Collapsing cascades through
            // setExpanded, so hidden ancestors never leave a grandchild showing.
            if (n.isRoot() || n.isParentExpanded()) {
                applyFolderIcons(n);
                visible.add(n);
            }
        }
        return visible;
    }

    public static List<BookmarkNode> getRoots(List<BookmarkNode> nodes) {
        List<BookmarkNode> roots = new ArrayList<BookmarkNode>();
        for (BookmarkNode node : nodes) {
            if (node.isRoot()) roots.add(node);
        }
        return roots;
    }

    /**
     * 根据传入的数据 返回全部数据的List列表
     * @return 返回全部的节点
     */
    public static List<BookmarkNode> buildFlatList(List<Bookmark> data,int type) {
        ArrayList<BookmarkNode> res = new ArrayList<BookmarkNode>();
        int maxLevel=1;
        for (BookmarkNode root : getRoots(buildTree(data))) {
            flatten(res, root,type,maxLevel);
        }
        return res;
    }

    //设置 节点的图标，默认关闭 有子节点可以展开  //
    public static void applyFolderIcons(BookmarkNode node) {
        // Only an expanded node that has children gets the open-folder day icon.
        if (node.getChildren().size() > 0 && node.isExpanded()) {
            node.setIconRes(DrawableRes.folder_open);
            node.setNightIconRes(DrawableRes.folder_open_night);
        } else if (node.getChildren().size() > 0 && !node.isExpanded()) {
            node.setIconRes(DrawableRes.folder_close);
            node.setNightIconRes(DrawableRes.folder_open_night);
        } else {
            node.setIconRes(DrawableRes.folder_close);
            node.setNightIconRes(DrawableRes.folder_open_night);
        }
    }

}
