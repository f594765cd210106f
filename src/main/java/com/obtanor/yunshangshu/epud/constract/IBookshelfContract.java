/*
 * Pairs the bookshelf view with its presenter. Each presenter request, listing the stored books or
 * unzipping an epub, answers through one success callback and one error callback on the view.
 */
package com.obtanor.yunshangshu.epud.constract;

import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData;
import com.obtanor.yunshangshu.entity.epub.OpfData;

import java.util.List;

/**
 * 书架的契约：查询本地书架、解压 epub
 */
public interface IBookshelfContract {

    interface View {
        void queryAllBookSuccess(List<BookshelfNovelDbData> dataList);

        void queryAllBookError(String errorMsg);

        void unZipEpubSuccess(String filePath, OpfData opfData);

        void unZipEpubError(String errorMsg);
    }

    interface Presenter {
        void queryAllBook();

        void unZipEpub(String filePath);
    }
}
