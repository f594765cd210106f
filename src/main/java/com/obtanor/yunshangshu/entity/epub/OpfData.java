/*
 * Carries the parsed OPF fields from the parser to its users as a value object with getters only;
 * the spine list is kept as the reference passed in.
 */
package com.obtanor.yunshangshu.entity.epub;

import java.util.List;

/**
 * 解析 OPF 的结果：书名、封面图片路径、按阅读顺序的章节文件路径（spine，绝对路径，未解码）、
 * NCX 目录文件路径、OPF 所在目录
 */
public class OpfData {
    private String title;
    private String cover;
    /**
     * An index into this list is what bookmarks store as secondPosition.
     */
    private List<String> spine;
    private String ncx;
    private String parentPath;

    public OpfData(String title, String cover, List<String> spine, String ncx, String parentPath) {
        this.title = title;
        this.cover = cover;
        this.spine = spine;
        this.ncx = ncx;
        this.parentPath = parentPath;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getSpine() {
        return spine;
    }

    public String getNcx() {
        return ncx;
    }

    public String getParentPath() {
        return parentPath;
    }
}
