/*
 * Imports a picked file into the bookshelf table and opens a reader: onActivityResult turns the
 * chooser Uri into a File, chooses by extension and rejects names already stored; txt is stored at
 * once with 1 where epub uses 2, while epub goes to the presenter for unzipping and is stored in
 * unZipEpubSuccess with the OPF cover. Both paths end in queryAllBook, whose success callback
 * starts WebReadActivity. The other buttons act on every BookmarksEntity row: list, delete all, or
 * rewrite those tagged 19.
 */
package com.obtanor.yunshangshu.epud;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.db.DatabaseManager;
import com.obtanor.yunshangshu.entity.epub.BookmarksEntity;
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData;
import com.obtanor.yunshangshu.entity.epub.OpfData;
import com.obtanor.yunshangshu.epud.base.EpubBaseAvtivity;
import com.obtanor.yunshangshu.epud.constract.IBookshelfContract;
import com.obtanor.yunshangshu.epud.presenter.BookshelfPresenter;
import com.obtanor.yunshangshu.utils.FileUtil;
import com.obtanor.yunshangshu.utils.LogUtils;
import com.obtanor.yunshangshu.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * Bookshelf screen. It picks a txt or epub file, stores it as a bookshelf record, and then opens
 * the last stored book (the one just stored) in WebReadActivity.
 */
public class EpubBooksActivity extends EpubBaseAvtivity<BookshelfPresenter> implements IBookshelfContract.View {


    /**
     * Set in initData; every callback below uses it, so they rely on initData having run.
     */
    private DatabaseManager mDbManager;

    @Override
    protected int initView() {
        return R.layout.activty_bookshelf;
    }

    @Override
    protected void initData() {
        mDbManager = DatabaseManager.getInstance();
        TextView bookshelfTv = findViewById(R.id.bookshelf_tv);
        Button bookshelfBt = findViewById(R.id.bookshelf_bt);
        Button bookshelfAdd = findViewById(R.id.bookshelf_add);
        Button bookshelfFind = findViewById(R.id.bookshelf_find);
        Button bookshelfDelete = findViewById(R.id.bookshelf_delete);
        Button bookshelfUpdate = findViewById(R.id.bookshelf_update);
        bookshelfTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type with CATEGORY_OPENABLE lets the user pick any openable file; the
                // result arrives in onActivityResult, which does not check request code 1.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置类型
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
            }
        });
        bookshelfBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the most recently listed book through queryAllBookSuccess without
                // importing anything.
                mPresenter.queryAllBook();
            }
        });
        bookshelfAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bookshelfFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BookmarksEntity> all = BookmarksEntity.listAll(BookmarksEntity.class);
                for (BookmarksEntity bean : all) {
                    LogUtils.i("tag=" + bean.getTag() + "content=" + bean.getContent() + "time=" + bean.getTime() + "color=" + bean.getColor());
                }
            }
        });
        bookshelfDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes every BookmarksEntity row, across all books.
                SugarRecord.deleteAll(BookmarksEntity.class);
            }
        });
        bookshelfUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Overwrites the content of every entity tagged "19" with a fixed string, then
                // saves and logs each.
                List<BookmarksEntity> bookmarksEntities = SugarRecord.find(BookmarksEntity.class, "tag=?", ("19"));
                for (BookmarksEntity bean : bookmarksEntities) {
                    bean.setContent("更新");
                    bean.save();
                    LogUtils.e("tag=" + bean.getTag() + "content=" + bean.getContent() + "time=" + bean.getTime() + "color=" + bean.getColor());
                }
            }
        });
    }

    @Override
    protected BookshelfPresenter getPresenter() {
        return new BookshelfPresenter();
    }

    @Override
    public void queryAllBookSuccess(List<BookshelfNovelDbData> dbDatas) {
        // dbDatas must hold at least one record: an empty list makes get(-1) throw.
        BookshelfNovelDbData novelDbData = dbDatas.get(dbDatas.size() - 1);
        // Every stored field travels as its own read_key_* extra, including chapter index, both
        // positions and tag.
        Intent intent = new Intent(EpubBooksActivity.this, WebReadActivity.class);
        //带数据跳
        intent.putExtra("read_key_novel_url", novelDbData.getNovelUrl());
        intent.putExtra("read_key_name", novelDbData.getName());
        intent.putExtra("read_key_cover", novelDbData.getCover());
        intent.putExtra("read_key_type", novelDbData.getType());
        intent.putExtra("read_key_chapter_index", novelDbData.getChapterIndex());
        intent.putExtra("read_key_position", novelDbData.getPosition());
        intent.putExtra("read_key_second_position", novelDbData.getSecondPosition());
        intent.putExtra("read_key_tag", novelDbData.getTag());
        startActivity(intent);
    }

    @Override
    public void queryAllBookError(String errorMessage) {

    }

    @Override
    public void unZipEpubSuccess(String novelUrl, OpfData opfData) {
        File file = new File(novelUrl);
        // The name is the file name, the key isExistInBookshelfNovel checks later; the cover comes
        // from the unpacked OPF data, and 2 sits where txt imports pass 1.
        BookshelfNovelDbData novelDbData = new BookshelfNovelDbData(novelUrl, file.getName(), opfData.getCover(), 0, 0, 2, "测试");
        mDbManager.insertBookshelfNovel(novelDbData);

        // Re-querying makes queryAllBookSuccess open what was just stored.
        mPresenter.queryAllBook();
    }

    @Override
    public void unZipEpubError(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled pick, is ignored.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            File file = null;
            String filePath = null;
            // Android Q and later resolve the Uri straight to a File and read its path; earlier
            // versions resolve a path first and build the File only when that path is non-null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = FileUtil.uri2FileQ(this, uri);
                filePath = file.getPath();
            } else {
                filePath = FileUtil.uri2FilePath(this, uri);
                if (filePath != null) {
                    file = new File(filePath);
                }
            }

            if (file != null) {
                if (!TextUtils.isEmpty(filePath)) {
                    String fileName = file.getName();
                    //取得文件后缀名。
                    String end = fileName.substring(fileName.lastIndexOf(".") + 1);
                    // The extension is the text after the last dot, compared case-sensitively:
                    // "a.TXT" gives "TXT" and is reported unsupported, and a name without a dot
                    // gives the whole name, since lastIndexOf returns -1 and +1 makes it 0.
                    if (end.equals("txt")) {
                        // Duplicates are detected by file name before anything is stored.
                        if (mDbManager.isExistInBookshelfNovel(file.getName())) {
                            ToastUtils.showShort("该小说已导入");
                            return;
                        }
                        //文本文本
                        BookshelfNovelDbData novelDbData = new BookshelfNovelDbData(filePath, file.getName(), "", 0, 0, 1, "测试");
                        // Empty cover and 1 where epub uses 2; queryAllBook then opens the book.
                        mDbManager.insertBookshelfNovel(novelDbData);
                        mPresenter.queryAllBook();
                    } else if (end.equals("epub")) {
                        //epub
                        if (mDbManager.isExistInBookshelfNovel(file.getName())) {
                            ToastUtils.showShort("该小说已导入");
                            return;
                        }
                        // The epub is stored only once unzipping succeeds; failures reach
                        // unZipEpubError, which shows the message.
                        mPresenter.unZipEpub(filePath);
                    } else {
                        ToastUtils.showShort("不支持该类型");
                    }
                }
            }
        }
    }
}
