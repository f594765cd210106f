/*
 * Stores one shelf book as a Sugar ORM row; only position and secondPosition have setters, so the
 * reading place is the only state that can change after the row is created.
 */
package com.obtanor.yunshangshu.entity.epub;

import com.orm.SugarRecord;

/**
 * 书架上的一本书（Sugar 表）：下载的文件路径 novelUrl，文件名 name，封面，阅读位置，
 * type 1 txt / 2 epub，tag 为服务器文件名（判断是否有新版本）
 */
public class BookshelfNovelDbData extends SugarRecord {
    private String novelUrl;
    private String name;
    private String cover;
    private int chapterIndex;
    private int position;
    private int type;
    private int secondPosition;
    private String tag;

    /**
     * Sugar uses this to rebuild rows on load.
     */
    public BookshelfNovelDbData() {
    }

    /**
     * Leaves secondPosition at 0, the int default.
     */
    public BookshelfNovelDbData(String novelUrl, String name, String cover, int chapterIndex, int position, int type, String tag) {
        this.novelUrl = novelUrl;
        this.name = name;
        this.cover = cover;
        this.chapterIndex = chapterIndex;
        this.position = position;
        this.type = type;
        this.tag = tag;
    }

    /**
     * Delegates to the seven-argument constructor, then adds secondPosition.
     */
    public BookshelfNovelDbData(String novelUrl, String name, String cover, int chapterIndex, int position, int type, int secondPosition, String tag) {
        this(novelUrl, name, cover, chapterIndex, position, type, tag);
        this.secondPosition = secondPosition;
    }

    public String getNovelUrl() {
        return novelUrl;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Like the other setter, this changes only this object until Sugar's save() writes it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getSecondPosition() {
        return secondPosition;
    }

    public void setSecondPosition(int secondPosition) {
        this.secondPosition = secondPosition;
    }

    public String getTag() {
        return tag;
    }
}
