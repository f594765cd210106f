/*
 * Pairs the reading screen with its presenter. The View receives a success and an error callback
 * for four kinds of result: chapter URL and name lists, chapter details, OPF data and epub chapter
 * data. The Presenter here exposes only the OPF request.
 */
package com.obtanor.yunshangshu.epud.model;

import com.obtanor.yunshangshu.entity.epub.DetailedChapterData;
import com.obtanor.yunshangshu.entity.epub.EpubData;
import com.obtanor.yunshangshu.entity.epub.OpfData;

import java.util.List;

/**
 * 阅读界面的契约
 */
public interface IReadContract {

    interface View {
        void getChapterUrlListSuccess(List<String> chapterUrlList, List<String> chapterNameList);

        void getChapterUrlListError(String msg);

        void getDetailedChapterDataSuccess(DetailedChapterData chapterData);

        void getDetailedChapterDataError(String msg);

        /**
         * Declared to throw, so a caller has to catch whatever the view's handling of the OPF data
         * throws.
         */
        void getOpfDataSuccess(OpfData opfData) throws Exception;

        void getOpfDataError(String msg);

        void getEpubChapterDataSuccess(List<EpubData> epubDataList);

        void getEpubChapterDataError(String msg);
    }

    interface Presenter {
        /**
         * 读取已解压的 epub 的 OPF，novelUrl 为下载的 epub 文件路径
         */
        void getOpfData(String novelUrl);
    }
}
