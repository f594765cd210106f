/*
 * Stores one highlight or note as a Sugar ORM row; after construction only content can be changed
 * through a setter, and type is a public field read directly.
 */
package com.obtanor.yunshangshu.entity.epub;

import com.orm.SugarRecord;

/**
 * 划线与笔记（Sugar 表）：tag 为 书名 + "/章节文件"，type 1-3 背景色、4-5 下划线、6 笔记；
 * allText 为选中文字所在的整段文字，content 为笔记内容，isOpen 为笔记是否公开
 */
public class BookmarksEntity extends SugarRecord {
    private String tag;
    private String content;
    private String time;
    private int color;
    private String allText;
    private String selectText;
    /**
     * Public and without a getter, so callers read and write it directly.
     */
    public int type;
    private int position;
    private boolean isOpen;

    /**
     * Needed by Sugar to build rows when loading.
     */
    public BookmarksEntity() {
    }

    public BookmarksEntity(String tag, String content, String time, int color, String allText, String selectText,
                           int type, int position, boolean isOpen) {
        this.tag = tag;
        this.content = content;
        this.time = time;
        this.color = color;
        this.allText = allText;
        this.selectText = selectText;
        this.type = type;
        this.position = position;
        this.isOpen = isOpen;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    /**
     * Editing a note changes only this object; Sugar writes it to the table when save() is called.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public int getColor() {
        return color;
    }

    public String getAllText() {
        return allText;
    }

    public String getSelectText() {
        return selectText;
    }

    public int getPosition() {
        return position;
    }
}
