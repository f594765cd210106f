/*
 * Stores one reading bookmark as a Sugar ORM row; all nine fields are set through the full
 * constructor and read back through getters, with no setters.
 */
package com.obtanor.yunshangshu.entity.epub;

import com.orm.SugarRecord;

/**
 * 书签（Sugar 表）：书、章节（secondPosition 为 spine 序号）、滚动位置、添加时间，
 * context 为书签处的前 20 个字
 */
public class BookmarkDbData extends SugarRecord {
    private String novelUrl;
    private String name;
    private String cover;
    private int chapterIndex;
    private int position;
    private int type;
    private int secondPosition;
    private String time;
    /**
     * Holds bookmark text, not an Android Context.
     */
    private String context;

    /**
     * Sugar needs this no-argument constructor to build rows when it loads them.
     */
    public BookmarkDbData() {
    }

    /**
     * Arguments follow field order; chapterIndex, position, type and secondPosition are all int,
     * so swapping two of them still compiles.
     */
    public BookmarkDbData(String novelUrl, String name, String cover, int chapterIndex, int position, int type,
                          int secondPosition, String time, String context) {
        this.novelUrl = novelUrl;
        this.name = name;
        this.cover = cover;
        this.chapterIndex = chapterIndex;
        this.position = position;
        this.type = type;
        this.secondPosition = secondPosition;
        this.time = time;
        this.context = context;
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

    public int getType() {
        return type;
    }

    public int getSecondPosition() {
        return secondPosition;
    }

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
