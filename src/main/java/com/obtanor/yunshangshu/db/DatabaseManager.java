/*
 * Lazily created singleton over the app's local storage: a writable SQLiteDatabase from
 * DatabaseHelper serves search history, while bookshelf novels, bookmarks and note entities go
 * through Sugar ORM record calls. Lookups match on one column (name, novelUrl, context, content or
 * tag), so every row sharing that value is returned, updated or deleted together.
 */
package com.obtanor.yunshangshu.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.orm.SugarRecord;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.entity.epub.BookmarkDbData;
import com.obtanor.yunshangshu.entity.epub.BookmarksEntity;
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData;

import java.util.List;

public class DatabaseManager {
    private static final String TAG = "DatabaseManager";
    private static DatabaseManager mManager;
    /**
     * Opened once in the constructor; only insertHistory uses it directly.
     */
    private SQLiteDatabase mDb;

    private DatabaseManager() {
        DatabaseHelper helper = new DatabaseHelper(App.getContext(), "FReader.db", null, 1);
        mDb = helper.getWritableDatabase();
    }

    public static DatabaseManager getInstance() {
        if (mManager == null) mManager = new DatabaseManager();
        return mManager;

    }


    /**
     * The row id returned by insert, -1 on failure, is discarded.
     */
    public void insertHistory(String word) {
        ContentValues values = new ContentValues();
        values.put("TABLE_HISTORY_WORD", word);
        mDb.insert("TABLE_HISTORY", null, values);
    }

    public void insertBookshelfNovel(BookshelfNovelDbData novelDbData) {
        novelDbData.save();
    }

    public List<BookshelfNovelDbData> queryAllBookshelfNovel() {
        return SugarRecord.listAll(BookshelfNovelDbData.class);
    }

    public void deleteBookshelfNovel(String novelUrl) {
        // Deletes each record whose novelUrl equals the argument; no match changes nothing.
        List<BookshelfNovelDbData> bean = SugarRecord.find(BookshelfNovelDbData.class, "novelUrl=?", novelUrl);
        if (bean != null && bean.size() > 0) {
            for (BookshelfNovelDbData data : bean) {
                data.delete();
            }
        }
    }

    /**
     * Matches by name only, so two files with the same name at different paths count as one book.
     */
    public boolean isExistInBookshelfNovel(String name) {
        List<BookshelfNovelDbData> bean = SugarRecord.find(BookshelfNovelDbData.class, "name=?", name);
        if (bean != null && bean.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Copies only position and secondPosition onto every record with the same name and saves each;
     * nothing is created when none matches.
     */
    public void updateBookshelfNovel(BookshelfNovelDbData data) {
        List<BookshelfNovelDbData> bean = SugarRecord.find(BookshelfNovelDbData.class, "name=?", data.getName());
        for (BookshelfNovelDbData mData : bean) {
            mData.setPosition(data.getPosition());
            mData.setSecondPosition(data.getSecondPosition());
            mData.save();
        }
    }

    public void insertBookmark(BookmarkDbData bookmark) {
        bookmark.save();
    }

    public List<BookmarkDbData> findBookmark(String name) {
        return SugarRecord.find(BookmarkDbData.class, "name=?", name);
    }

    public List<BookmarkDbData> findContextBookmark(String context) {
        return SugarRecord.find(BookmarkDbData.class, "context=?", context);
    }

    public Boolean deleteBookmark(BookmarkDbData bookmark) {
        return bookmark.delete();
    }



    public void insertBookmarksEntity(BookmarksEntity bookmarksEntity){
        bookmarksEntity.save();
    }

    /**
     * Matches on content alone, so entities with identical text under other tags are returned too.
     */
    public List<BookmarksEntity> findBookmarksEntity(BookmarksEntity bookmarksEntity){
        return SugarRecord.find(BookmarksEntity.class, "content=?", bookmarksEntity.getContent());
    }

    /**
     * Returns null, not an empty list, when nothing matches, so callers must null-check.
     */
    public List<BookmarksEntity>  queryAllBookmarksEntity(String tag){
        List<BookmarksEntity> list = SugarRecord.find(BookmarksEntity.class, "tag=?", tag);
        if (list != null && list.size() > 0){
            return list;
        }
        return null;
    }
    public List<BookmarksEntity>  findNotes(String tag,String type){
        List<BookmarksEntity> list = SugarRecord.find(BookmarksEntity.class, "tag=? and type=?", tag, type);
        if (list != null && list.size() > 0){
            return list;
        }
        return null;
    }

    /**
     * Deletes every entity sharing the argument's tag, not just that entity; returns false at the
     * first failed delete, leaving later rows in place, and true when all succeed or none match.
     */
    public Boolean deleteFindBookmarksEntity(BookmarksEntity bookmarksEntity){
        List<BookmarksEntity> list = SugarRecord.find(BookmarksEntity.class, "tag=?", bookmarksEntity.getTag());
        for (BookmarksEntity bean : list) {
            boolean delete = bean.delete();
            if (!delete){
                return false;
            }
        }
        return true;
    }
}
