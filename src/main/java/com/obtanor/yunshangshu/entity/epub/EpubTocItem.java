/*
 * Holds one table-of-contents entry as a node with no setters, whose children list forms the tree
 * of sub-entries.
 */
package com.obtanor.yunshangshu.entity.epub;

import java.util.List;

/**
 * NCX 目录的一项（navPoint）：标题、指向的文件（可带 #片段）、阅读顺序、下级目录
 */
public class EpubTocItem {
    private String title;
    private String src;
    private int playOrder;
    /**
     * Stored as passed, so whether a leaf holds null or an empty list depends on the caller.
     */
    private List<EpubTocItem> children;

    public EpubTocItem(String title, String src, int playOrder, List<EpubTocItem> children) {
        this.title = title;
        this.src = src;
        this.playOrder = playOrder;
        this.children = children;
    }

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public List<EpubTocItem> getChildren() {
        return children;
    }
}
