/*
 * Searches the text of one HTML file: init parses the file named by the FileUrl extra with Jsoup
 * into plain text, and each submitted query scans that text for literal, case-sensitive
 * occurrences. Each hit becomes a snippet of up to 5 characters before and 20 after, kept twice at
 * the same index: once with the keyword wrapped in a red font tag for display, and once plain.
 * Tapping a hit closes the screen and posts an EpudSearchEvent with the plain snippet and hit
 * index on the default EventBus, on which this activity stays registered until onDestroy.
 */
package com.obtanor.yunshangshu.epud;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.adapter.EpudSearchAdapter;
import com.obtanor.yunshangshu.base.BaseActivity;
import com.obtanor.yunshangshu.event.EpudSearchEvent;
import com.obtanor.yunshangshu.utils.CommonUtil;
import com.obtanor.yunshangshu.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.simple.eventbus.EventBus;

/**
 * epub查询
 */
public class EpudSearchActivity extends BaseActivity {
    private RecyclerView epudSearchRv;
    private TextView sousuoTv;
    private Boolean isSouSuo = true;
    /**
     * The adapter is built on this list, so it is cleared and refilled in place rather than
     * replaced.
     */
    List queryList = new ArrayList();
    /**
     * Plain snippets matching queryList index for index; clicks read from here.
     */
    ArrayList<String> originalList = new ArrayList<>();
    private EpudSearchAdapter epudSearchAdapter;
    /**
     * Stays null when parsing fails, which search reports with a toast.
     */
    private String textContent;

    @Override
    public void createPresenter() {
        epudSearchRv = findViewById(R.id.epud_search_rv);
        sousuoTv = findViewById(R.id.sousuo_tv);
        SearchView contextEt = findViewById(R.id.context_et);
        // Keeps the field expanded instead of collapsed to an icon.
        contextEt.setIconifiedByDefault(false);
        contextEt.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                return false;
            }
        });
        sousuoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
        String fileUrl = getIntent().getStringExtra("FileUrl");
        parsingFile(fileUrl);
    }

    void parsingFile(String path) {
        // 读入本地 html 文件
        File input = new File(path);
        Document doc = null;
        try {
            // A null charset lets Jsoup detect the encoding from a byte-order mark or meta tag,
            // falling back to UTF-8.
            doc = Jsoup.parse(input, null);

        } catch (IOException e) {
            // A read failure is only printed; doc stays null and textContent keeps its earlier
            // value.
            e.printStackTrace();
        }

        if (doc != null) {
            textContent = doc.text();
        }

    }

    private void search(String keyword) {
        if (!CommonUtil.isNotEmpty(textContent)) {
            ToastUtils.showShort("文件获取错误！！");
            return;
        }
        queryList.clear();
        originalList.clear();
        // 按字面文本查找关键字
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(textContent);
        // find resumes after the previous match, so hits never overlap: "aa" in "aaa" gives one
        // hit.
        while (matcher.find()) {
            String before;
            String after;
            // A match at index 8 takes indexes 3 to 7 before it; at index 3 only indexes 0 to 2.
            // Index 5 falls to the else branch but still yields 5 characters.
            if (matcher.start() > 5) {
                before = textContent.substring(matcher.start() - 5, matcher.start());
            } else {
                before = textContent.substring(0, matcher.start());
            }
            // With 30 characters left after the match the next 20 are taken; with 20 or fewer,
            // everything to the end.
            if (textContent.length() - matcher.end() > 20) {
                after = textContent.substring(matcher.end(), matcher.end() + 20);
            } else {
                after = textContent.substring(matcher.end(), textContent.length());
            }
            // Matching is literal and case-sensitive, so the keyword as typed equals the matched
            // text.
            queryList.add(before + "<font style='color:red'>" + keyword + "</font>" + after);
            originalList.add(before + keyword + after);
        }
        // Only the first search creates the layout manager and adapter; later ones just notify it.
        if (epudSearchAdapter == null) {
            LinearLayoutManager manager1 = new LinearLayoutManager(this);
            manager1.setOrientation(RecyclerView.VERTICAL);
            epudSearchRv.setLayoutManager(manager1);
            epudSearchRv.setNestedScrollingEnabled(false);
            epudSearchAdapter = new EpudSearchAdapter(R.layout.item_epud_search, queryList);

            epudSearchRv.setAdapter(epudSearchAdapter);
        } else {

            epudSearchAdapter.notifyDataSetChanged();
        }
        // Set again on each search; it reads originalList at click time, so it sees the latest
        // hits.
        epudSearchAdapter.setItemEpudSearchClickListener(new EpudSearchAdapter.OnEpudSearchClickListener() {
            @Override
            public void onEpudSearchClick(int position, String type) {
                finish();
                EpudSearchEvent epudSearchEvent = new EpudSearchEvent();
                epudSearchEvent.queryText = originalList.get(position);
                // Index of the hit in search order, counted from 0.
                epudSearchEvent.theNumber = position;
                EventBus.getDefault().post(epudSearchEvent);


            }

        });
    }


    public Map<Integer, Integer> highlight2(String content, String keyword) {
        StringBuilder builder = new StringBuilder();
        boolean match = false;
        int kStart = 0;
        int kEnd = 0;
        Map<Integer, String> map = new HashMap<>();
        Map<Integer, Integer> hashMap = new HashMap<>();
        for (int i = 0; i < content.length(); i++) {
            for (char c : keyword.toCharArray()) {
                //相等的情况下第一次，记录首次坐标
                if (Character.toLowerCase(content.charAt(i)) == Character.toLowerCase(c)) {
                    if (!match) {
                        match = true;
                        kStart = i;
                    } else {
                        i = kEnd;
                    }
                    if (match) {
                        i++;
                    }
                    kEnd = i;
                } else {
                    match = false;
                }
            }
            //当关键字匹配完毕，记录高亮标签的位置
            if (kEnd - kStart == keyword.length()) {
                map.put(kStart, "<font style='color:red'>");
                map.put(kEnd, "</font>");
                hashMap.put(kStart, kEnd);
                match = false;
            }

        }
        return hashMap;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_epud_search;
    }
}
