/*
 * Displays an EPUB book one spine chapter at a time in a WebView, keeping highlights, notes,
 * bookmarks, reading position and reading time. initData reads the intent extras and asks the
 * presenter for the OPF data. getOpfDataSuccess turns the spine entry at mSecondPosition into an
 * .html file path and loads it. When a page reaches 100% progress, the chrome client restores the
 * scroll offset and replays the saved highlights for that chapter through the injected forBody
 * script. Text selection opens a popup that stores new highlights and notes, and EventBus
 * subscribers handle search, catalogue, bookmark and reload requests from other screens. State is
 * shared through mSecondPosition, mPosition, selectChapter and htmlUrl, and onDestroy saves it.
 */
package com.obtanor.yunshangshu.epud;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.obtanor.clearbluecloudstudent.widget.HintDialog;
import com.obtanor.clearbluecloudstudent.widget.NoteDialog;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.db.DatabaseManager;
import com.obtanor.yunshangshu.entity.epub.BookmarkDbData;
import com.obtanor.yunshangshu.entity.epub.BookmarksEntity;
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData;
import com.obtanor.yunshangshu.entity.epub.DetailedChapterData;
import com.obtanor.yunshangshu.entity.epub.EpubData;
import com.obtanor.yunshangshu.entity.epub.EpubTocItem;
import com.obtanor.yunshangshu.entity.epub.OpfData;
import com.obtanor.yunshangshu.entity.epub.TextSelection;
import com.obtanor.yunshangshu.epud.base.EpubBaseAvtivity;
import com.obtanor.yunshangshu.epud.model.IReadContract;
import com.obtanor.yunshangshu.epud.presenter.ReadPresenter;
import com.obtanor.yunshangshu.event.DirectoryEvent;
import com.obtanor.yunshangshu.event.EpudSearchEvent;
import com.obtanor.yunshangshu.event.NotesEvent;
import com.obtanor.yunshangshu.event.SaveTime;
import com.obtanor.yunshangshu.event.UpWeb;
import com.obtanor.yunshangshu.ui.PdfActivity;
import com.obtanor.yunshangshu.ui.WebImageAvtivityTo;
import com.obtanor.yunshangshu.utils.CommonUtil;
import com.obtanor.yunshangshu.utils.EpubUtils;
import com.obtanor.yunshangshu.utils.LogUtils;
import com.obtanor.yunshangshu.utils.ScreenUtil;
import com.obtanor.yunshangshu.utils.SpUtil;
import com.obtanor.yunshangshu.utils.ToastUtils;
import com.obtanor.yunshangshu.view.MySeekBar;
import com.obtanor.yunshangshu.view.MyWebView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xmlpull.v1.XmlPullParserException;

public class WebReadActivity extends EpubBaseAvtivity<ReadPresenter> implements IReadContract.View, View.OnClickListener {

    /**
     * Intent extra keys, read by initData and written by searchLocation(BookmarkDbData) when it
     * relaunches this activity at a bookmark.
     */
    public static final String KEY_NOVEL_URL = "read_key_novel_url";
    public static final String KEY_NAME = "read_key_name";
    public static final String KEY_COVER = "read_key_cover";
    public static final String KEY_CHAPTER_INDEX = "read_key_chapter_index";
    public static final String KEY_POSITION = "read_key_position";
    public static final String KEY_IS_REVERSE = "read_key_is_reverse";
    public static final String KEY_TYPE = "read_key_type";
    /**
     * initData defaults this extra to 1, not 0, so a caller that omits it starts at the second
     * spine entry.
     */
    public static final String KEY_SECOND_POSITION = "read_key_second_position";

    public static final String READ_KEY_ID = "read_key_id";
    public static final String READ_KEY_TAG = "read_key_tag";
    /**
     * When READ_FRAGMENTID is non-empty, getOpfDataSuccess opens the book through showCatalogue
     * with READ_NAVHREF instead of loading the spine entry directly.
     */
    public static final String READ_FRAGMENTID = "read_fragmentid";
    public static final String READ_NAVHREF = "navHref";
    /**
     * Counts scroll callbacks that land within 10px of the page bottom. The first such hit is
     * ignored. This counter is only ever incremented, so only the first bottom hit in the
     * activity's life is skipped.
     */
    private int pageEndCount;
    /**
     * Index into mOpfData.getSpine() of the chapter that is loaded now. It is changed by the
     * previous/next buttons, the end-of-page dialog and showCatalogue. Bookmarks and the bookshelf
     * record save it.
     */
    private int mSecondPosition;

    private String mNovelUrl;
    private String mName;
    private String mCover;
    private int mChapterIndex;//章节位置
    /**
     * Vertical scroll offset in pixels. MyScrollChange updates it while isPositionTracked is true,
     * and it is reset to 0 on each chapter change. onProgressChanged restores it only when it is
     * greater than 0.
     */
    private int mPosition;//滚动位置
    private boolean mIsReverse;
    private int mType;
    /**
     * Set only in getOpfDataSuccess. Every handler that reads the spine depends on that callback
     * having arrived first.
     */
    private OpfData mOpfData;
    private Button themeView, themeView1, themeView2, themeView3;

    private String mParentPath = "";
    private DatabaseManager mDbManager;
    private List<EpubTocItem> mEpubTocList = new ArrayList<>();
    String htmlUrl = "";
    /**
     * 书本id
     */
    private long bookId;
    /**
     * 阅读开始时间
     */
    private long startTime;


    private int mTextSize;//字体大小
    private int mTheme;//阅读主题
    private boolean mIsNightMode;//是否夜间模式
    private float mBrightness;//亮度
    private float mRowSpace;


    private RelativeLayout readBgRl;
    private ImageView scheduleReduce;
    private ImageView scheduleIncrease;
    private MySeekBar sbReadSchedule;
    private LinearLayout scheduleRl;
    MyWebView webView;
    private LinearLayout stringLl;
    private LinearLayout topLl;
    private LinearLayout bottomLl;

    /**
     * allText holds the whole text node that contains the selection, and selectText holds the
     * selected string. The async callback in onActionModeStarted fills both, and markJs matches
     * saved entries on them.
     */
    private String allText = "";
    private String epubTag = "";
    private String selectText = "";
    /**
     * Book title plus the "/filename" tail of the current spine href. It is the key under which
     * highlights are saved and later queried in onProgressChanged.
     */
    private String selectChapter = "";
    private String fragmentid = "";
    private String navHref = "";
    /**
     * True while the top and bottom menus are hidden. It flips only when an animation ends, not
     * when the animation starts.
     */
    private Boolean mIsSettingHidden = true;
    private SeekBar sbTextSize;
    private SeekBar sbReadLiandu;

    /**
     * innerText of the first paragraph whose top edge is on screen, reported through readHead
     * after scrolling. The bookmark button uses it as the excerpt.
     */
    private String mDisplayText;


    /**
     * Last touch position relative to the WebView, recorded on down and up. displayWindow uses it
     * to place the selection popup.
     */
    private float x;
    private float y;
    private PopupWindow popupWindow;
    private LinearLayout winBg;

    /**
     * Defines forBody(arr, root), which walks the DOM recursively and skips SCRIPT nodes. For each
     * text node whose parent is not yet marked, it looks for saved entries whose allText equals
     * the node text exactly. On a match it wraps the first occurrence of selectText in a span: the
     * class comes from colorObj for types 1 to 5, and type 6 gets a corner_mark span with an icon
     * carrying the bookmark id in idd. It then flags the parent mark=true so later passes leave it
     * alone.
     */
    String markJs = " function forBody(arr,root=document.body){let colorObj = {   1:'read_green',   2:'read_blue',   3:'read_red',   4:'read_dashed',   5:'read_solid'  };if(typeof arr == 'string'){    arr = JSON.parse(arr)   }else{    arr = arr   };  for (let i = 0;i < root.childNodes.length;i++) {     let node = root.childNodes[i];    if ((node.nodeType != 3) && (node.nodeName != 'SCRIPT')) {         forBody(arr,node);     }else if(node.nodeType == 3 && !node.parentNode.getAttribute('mark') ){      let originalText = node.nodeValue;       let searchArr = arr;        for(let q = 0;q<searchArr.length;q++){                 if(searchArr[q]['allText'] !=originalText){\t\t\t\t\t  continue;\t\t\t\t  }           let inputValue=searchArr[q]['selectText'];                 var results = [];                 var len = originalText.length;                 var pos = 0;                 while (pos < len) {                 pos = originalText.indexOf(inputValue ,pos);                 if (pos === -1)                     break;                 results.push(pos);                 pos = pos + 1;                 }         var found = results;          if(found && found.length>0){                    for (let k = 0; k < originalText.length; k++) {                        for (let j in found) {                          if (k == found[j]) {          if(searchArr[q]['type'] != 6){                        let text = originalText.replace(inputValue,'<span mark=\"true\" class='+colorObj[searchArr[q]['type']]+'>'+inputValue+'</span>');                               node.parentNode.setAttribute('mark',true);                               node.parentNode.innerHTML = text;                               break;}else{             let text = originalText.replace(inputValue,'<span mark=\"true\" class=\"corner_mark\">'+inputValue+'<img class=\"jiaobiao\" idd='+searchArr[q][\"idd\"]+' src=\"https://cdn.example/digital-platform/cloudText/8d7c2af0353283c097a8a5dc9d1559f.png\" /></span>');                               node.parentNode.setAttribute('mark',true);                               node.parentNode.innerHTML = text;                               break;                          }                           }                        }                    }             }        } } } }";
    /**
     * Appends a viewport meta tag with width=device-width to the document head.
     */
    String viewportJs = "(function addMeta(){\n" +
            "        let meta = document.createElement('meta');\n" +
            "        meta.setAttribute('name', 'viewport');\n" +
            "        meta.setAttribute('content', 'width=device-width');\n" +
            "        document.getElementsByTagName('head')[0].appendChild(meta);\n" +
            "})()";
    /**
     * Shrinks every image wider than the screen to 100% width.
     */
    String videoImagJs = "(function videoImagJs(){\n" +
            "    var imgs = document.getElementsByTagName('img');\n" +
            "     for(var i = 0;i < imgs.length; i++){\n" +
            "       console.log(imgs[i].width); \n" +
            "       if(imgs[i].width>window.screen.width){\n" +
            "        imgs[i].style.width = '100%';\n" +
            "       }\n" +
            "     }" +
            "    })()";
    /**
     * Pairs video and source elements by index. For each video it sets a poster built from the
     * i-th source URL plus a snapshot query, reports the URL through JSInterface.openVideo, and
     * hides the download control. This assumes one source element per video, in the same order.
     */
    String videoAddImagJs = "(function videoAddImagJs(){\n" +
            "    var videos = document.getElementsByTagName(\"video\");" +

            "    var sources = document.getElementsByTagName(\"source\"); " +
            "    for(var i = 0;i < videos.length; i++){\n" +
            "        videos[i].setAttribute('poster',sources[i].getAttribute('src')+'?x-oss-process=video/snapshot,t_2000,m_fast');\n" +
            " window.JSInterface.openVideo(sources[i].getAttribute('src')); " +
            "        videos[i].setAttribute('controlslist','nodownload');\n" +
            "     }" +
            "    })()";


    /**
     * Full-size layout params shared by the fullscreen video holder and the decor view in
     * showCustomView.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private String decode;
    private WebSettings settings;
    private JavascriptInterface javascriptInterface;
    /**
     * When false, scroll events stop overwriting mPosition and page load skips restoring it.
     * Catalogue jumps and reloads set it to false so the anchor or current offset is kept, and any
     * touch down or up sets it back to true.
     */
    boolean isPositionTracked = true;

    /**
     * Collects image URLs reported on every page load, so it can hold duplicates; addImages
     * removes them. openVideo keeps videos unique as it adds entries.
     */
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> videos = new ArrayList<>();
    private HintDialog hintDialog;
    private FrameLayout fullscreenContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected ReadPresenter getPresenter() {
        return new ReadPresenter();
    }

    @Override
    protected int initView() {
        return R.layout.activity_web_read;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mNovelUrl = getIntent().getStringExtra(KEY_NOVEL_URL);
        mName = getIntent().getStringExtra(KEY_NAME);
        mCover = getIntent().getStringExtra(KEY_COVER);
        mChapterIndex = getIntent().getIntExtra(KEY_CHAPTER_INDEX, 0);
        mPosition = getIntent().getIntExtra(KEY_POSITION, 0);
        mIsReverse = getIntent().getBooleanExtra(KEY_IS_REVERSE, false);
        mType = getIntent().getIntExtra(KEY_TYPE, 0);
        mSecondPosition = getIntent().getIntExtra(KEY_SECOND_POSITION, 1);
        bookId = getIntent().getLongExtra(READ_KEY_ID, 0);
        epubTag = getIntent().getStringExtra(READ_KEY_TAG);
        fragmentid = getIntent().getStringExtra(READ_FRAGMENTID);
        navHref = getIntent().getStringExtra(READ_NAVHREF);
        mDbManager = DatabaseManager.getInstance();
        mPresenter.getOpfData(mNovelUrl);
        mTextSize = SpUtil.getTextSize();
        // A stored size of 0 is treated as unset and replaced by a text zoom of 60%.
        if (mTextSize == 0) {
            mTextSize = 60;
        }
        mTheme = SpUtil.getTheme();

        initWebView();
        startTime = System.currentTimeMillis();

    }

    /**
     * Looks up the reading UI, configures the WebView and its clients, and wires the touch,
     * seek-bar and scroll listeners. It applies the saved theme last.
     */
    void initWebView() {
        webView = findViewById(R.id.read_web);
        // Switches the system brightness mode from automatic to manual before the brightness seek
        // bar is wired up.
        setToManualBrightness(this);
        RadioButton rb1 = findViewById(R.id.radioButton1);
        RadioButton rb2 = findViewById(R.id.radioButton2);
        RadioButton rb3 = findViewById(R.id.radioButton3);
        RadioButton rb4 = findViewById(R.id.radioButton4);
        ImageView ivSearch = findViewById(R.id.epud_search_image);
        ImageView ivBookmark = findViewById(R.id.epud_bookmark_image);
        ImageView ivReturn = findViewById(R.id.epud_return_image);
        stringLl = findViewById(R.id.string_ll);
        readBgRl = findViewById(R.id.read_bg_rl);
        sbTextSize = findViewById(R.id.text_size_sb);
        sbReadLiandu = findViewById(R.id.sb_read_liandu);

        themeView = findViewById(R.id.theme_view);
        themeView1 = findViewById(R.id.theme_view1);
        themeView2 = findViewById(R.id.theme_view2);
        themeView3 = findViewById(R.id.theme_view3);
        sbReadSchedule = findViewById(R.id.sb_read_schedule);
        scheduleRl = findViewById(R.id.schedule_rl);
        sbReadSchedule.setTouch(false);
        scheduleReduce = findViewById(R.id.schedule_reduce);
        scheduleIncrease = findViewById(R.id.schedule_increase);

        scheduleReduce.setOnClickListener(this);
        scheduleIncrease.setOnClickListener(this);
        themeView.setOnClickListener(this);
        themeView1.setOnClickListener(this);
        themeView2.setOnClickListener(this);
        themeView3.setOnClickListener(this);

        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rb4.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivBookmark.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);   //设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);//隐藏缩放按钮
        settings.setMediaPlaybackRequiresUserGesture(false);//播放音频，多媒体需要用户手动？设置为false为可自动播放
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true); //开启 DOM storage API 功能
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);    //支持自动加载图片
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setVisibility(View.VISIBLE);
        // Registered under the name "JSInterface", which every injected script calls as
        // window.JSInterface.
        javascriptInterface = new JavascriptInterface(this);
        webView.addJavascriptInterface(javascriptInterface, "JSInterface");
        // setTextZoom takes a percentage, so 60 renders text at 60% of its normal size.
        settings.setTextZoom(mTextSize);
        // A transparent WebView background lets the theme colour set on readBgRl show behind the
        // text.
        webView.setBackgroundColor(0);
        webView.setOnScrollChangeListener(new MyScrollChange());
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        topLl = findViewById(R.id.top_ll);
        bottomLl = findViewById(R.id.bottom_ll);
        topLl.setVisibility(View.GONE);
        bottomLl.setVisibility(View.GONE);
        // On both down and up, this turns position tracking back on and records x and y. Taps
        // whose raw X falls in the left 35% or right 35% of the screen return at once. On a 1080px
        // screen, rawX ≤ 378 or ≥ 702 is ignored, and only 378–702 closes the open panels and
        // toggles the menus. The listener always returns false, so the WebView still scrolls,
        // selects and follows links.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        isPositionTracked = true;
                        x = event.getX();
                        y = event.getY();
                        LogUtils.e("x+" + x);
                        LogUtils.e("y+" + y);

                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }

                        float rawX = event.getRawX();
                        float screenWidth = ScreenUtil.getScreenWidth();
                        float per = 0.35f;
                        if (rawX <= screenWidth * per) {
                            //左边区域
                            return false;

                        }
                        per = 0.65f;
                        if (rawX >= screenWidth * per) {
                            //右边区域
                            return false;
                        }
                        if (stringLl.getVisibility() == View.VISIBLE) {
                            exitStringView();
                        }
                        if (scheduleRl.getVisibility() == View.VISIBLE) {
                            scheduleRl.setVisibility(View.GONE);
                        }

                        showOrHideSettingView();

                        break;
                }
                return false;
            }
        });


        // Themes 1 to 3 select their own colours. Any other value, including 0 from an empty
        // preference, falls back to color_web_bg4.
        if (1 == mTheme) {
            readBgRl.setBackgroundColor(getColor(R.color.color_web_bg1));
        } else if (2 == mTheme) {
            readBgRl.setBackgroundColor(getColor(R.color.color_web_bg2));
        } else if (3 == mTheme) {
            readBgRl.setBackgroundColor(getColor(R.color.color_web_bg3));
        } else {
            readBgRl.setBackgroundColor(getColor(R.color.color_web_bg4));
        }
        // Applies progress directly as the text zoom percentage and keeps mTextSize in step.
        // onDestroy saves the WebView's zoom value.
        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setTextZoom(progress);
                mTextSize = progress;
                LogUtils.e("文字大小" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbReadLiandu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //设置屏幕亮度
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // Divides by 255 to get a window brightness between 0 and 1. Progress 255 gives
                // 1.0, and 128 gives about 0.50.
                attributes.screenBrightness = progress / 255f;
                getWindow().setAttributes(attributes);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                LogUtils.e("i=" + activeMatchOrdinal);
                LogUtils.e("i1=" + numberOfMatches);
                LogUtils.e("b=" + isDoneCounting);
            }
        });


        // Treats the page as finished when the scaled content height minus (view height + scrollY)
        // is under 10px. For example, content 2000 at scale 1.5 is 3000, and view 1800 with
        // scrollY 1195 gives 3000 − 2995 = 5, which counts as the end. After the first ignored
        // hit, it offers the next chapter if one exists.
        webView.setOnCustomScrollChangeListener(new MyWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // webview的高度  * 缩放比例
                float webViewContent = webView.getContentHeight() * webView.getScale();
                float webViewCurrent = webView.getHeight() + webView.getScrollY();
                float judge = webViewContent - webViewCurrent;
                if (10 > judge) {
                    pageEndCount++;
                    if (pageEndCount == 1) {
                        return;
                    }
                    // A next chapter exists only when the index is below size − 1. With 10 spine
                    // entries, index 9 reaches the "end" toast.
                    if (mSecondPosition < mOpfData.getSpine().size() - 1) {
                        // Scroll callbacks keep firing at the bottom, so a dialog that is already
                        // showing is not stacked again.
                        if (hintDialog != null && hintDialog.isShowing()) {
                            return;
                        }
                        hintDialog = new HintDialog(WebReadActivity.this);
                        hintDialog.setMsg("加载内容...");
                        hintDialog.show();
                        hintDialog.setOnHintClickListener(new HintDialog.HintClickListener() {
                            @Override
                            public void onCancel() {
                                hintDialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                // On confirm it advances the spine index and rebuilds
                                // selectChapter, then resolves the .html path and loads it. It
                                // repeats the same steps as the next button.
                                mSecondPosition++;

                                String href = mOpfData.getSpine().get(mSecondPosition);
                                // Keeps the tail from the last '/' onward, so
                                // "OEBPS/Text/ch02.xhtml" becomes title + "/ch02.xhtml". The href
                                // must contain a '/'.
                                int pos = href.lastIndexOf("/");
                                selectChapter = mOpfData.getTitle() + href.substring(pos);
                                String decode = null;
                                try {
                                    decode = URLDecoder.decode(href, "UTF-8");
                                    // For a decoded path that does not end in ".html", it builds
                                    // the sibling ".html" path. If that file is missing, it
                                    // renames the original to it, so later opens find the .html
                                    // file directly. For example, ".../ch02.xhtml" becomes
                                    // ".../ch02.html". The path must contain a '.'.
                                    if (!".html".equals(decode.substring(decode.lastIndexOf(".")))) {
                                        String htmlPath = decode.substring(0, decode.lastIndexOf(".")) + ".html";
                                        File file = new File(htmlPath);
                                        if (!file.exists()) {
                                            File file1 = new File(decode);
                                            file1.renameTo(file);
                                        }
                                        decode = htmlPath;
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                htmlUrl = decode;
                                // Resets the offset to 0, so onProgressChanged skips restoring it
                                // and the new chapter opens at the top.
                                mPosition = 0;
                                webView.loadUrl("file:///" + decode);
                                webView.setScrollY(mPosition);
                                hintDialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtils.showShort("已经到结尾了！！");
                    }
                }


            }

        });

    }

    /**
     * Handles the bottom-bar tabs, the top-bar icons, the previous/next chapter arrows and the
     * theme swatches. Most tabs first close whichever other panel is open.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.radioButton1:
                if (scheduleRl.getVisibility() == View.VISIBLE) {
                    scheduleRl.setVisibility(View.GONE);
                }
                if (stringLl.getVisibility() == View.VISIBLE) {
                    stringLl.setVisibility(View.GONE);
                }

                // The catalogue screen gets the current chapter key as "tag". The entry the user
                // picks comes back as a DirectoryEvent handled by bookmarksDirectoryEvent.
                Intent intent = new Intent(WebReadActivity.this, DirectoryAvtivity.class);
                intent.putExtra("Name", mName);
                intent.putExtra("tag", selectChapter);
                intent.putExtra("bookId", bookId);
                startActivity(intent);
                break;
            case R.id.radioButton2:
                if (stringLl.getVisibility() == View.VISIBLE) {
                    stringLl.setVisibility(View.GONE);
                }
                // The progress bar shows the spine index against the spine size, and each tap
                // toggles the panel.
                sbReadSchedule.setProgress(mSecondPosition);
                sbReadSchedule.setMax(mOpfData.getSpine().size());
                if (scheduleRl.getVisibility() == View.GONE) {
                    scheduleRl.setVisibility(View.VISIBLE);
                } else {
                    scheduleRl.setVisibility(View.GONE);
                }
                break;
            case R.id.radioButton3:
                if (scheduleRl.getVisibility() == View.VISIBLE) {
                    scheduleRl.setVisibility(View.GONE);
                }
                if (stringLl.getVisibility() == View.VISIBLE) {
                    stringLl.setVisibility(View.GONE);
                }
                Intent intent1 = new Intent(WebReadActivity.this, ReadResourceActivity.class);
                // Passes the image list without duplicates, plus the video URLs collected from all
                // pages loaded so far.
                intent1.putExtra("images", addImages());
                intent1.putExtra("videos", videos);
                startActivity(intent1);
                break;
            case R.id.radioButton4:
                if (scheduleRl.getVisibility() == View.VISIBLE) {
                    scheduleRl.setVisibility(View.GONE);
                }
                showStringView();
                break;
            case R.id.epud_search_image:
                // The search screen gets the current chapter's file path. A query comes back as an
                // EpudSearchEvent handled by searchLocation.
                Intent intent3 = new Intent(WebReadActivity.this, EpudSearchActivity.class);
                intent3.putExtra("FileUrl", htmlUrl);
                startActivity(intent3);

                break;
            case R.id.epud_bookmark_image:
                // Acts as a toggle. It builds a record from the current chapter, offset and an
                // excerpt, then looks up stored bookmarks by that record's context value. If any
                // match, it deletes all of them, with one toast for each successful delete;
                // otherwise it inserts the new record. With no paragraph reported yet, it shows
                // the failure toast.
                if (CommonUtil.isNotEmpty(mDisplayText)) {
                    String excerpt;
                    // The excerpt is capped at 20 characters: a 35-character paragraph keeps its
                    // first 20, and a 12-character one is kept whole.
                    if (mDisplayText.length() > 20) {
                        excerpt = mDisplayText.substring(0, 20);
                    } else {
                        excerpt = mDisplayText.substring(0, mDisplayText.length());
                    }
                    BookmarkDbData bookmarkData = new BookmarkDbData(mNovelUrl, mName, mCover,
                            mChapterIndex, mPosition, 3, mSecondPosition,
                            CommonUtil.getTimeStrFromLong(new Date().getTime()), excerpt);
                    List<BookmarkDbData> bookmarkList = mDbManager.findContextBookmark(bookmarkData.getContext());
                    if (bookmarkList != null && bookmarkList.size() > 0) {
                        for (BookmarkDbData bookmark : bookmarkList) {
                            boolean isSuccess = bookmark.delete();
                            if (isSuccess) {
                                ToastUtils.showShort("删除书签！！");
                            }
                        }
                    } else {
                        mDbManager.insertBookmark(bookmarkData);
                        ToastUtils.showShort("添加书签！！");
                    }
                } else {
                    ToastUtils.showShort("添加书签失败！！");
                }
                break;
            case R.id.epud_return_image:
                finish();
                break;
            case R.id.schedule_reduce: {
                // Steps back only while the index is above 0, reloading the earlier spine entry at
                // offset 0 with the same .html conversion as the other navigation paths.
                if (mSecondPosition > 0) {

                    mSecondPosition--;

                    String href = mOpfData.getSpine().get(mSecondPosition);
                    int pos = href.lastIndexOf("/");
                    selectChapter = mOpfData.getTitle() + href.substring(pos);
                    String decode = null;
                    try {
                        decode = URLDecoder.decode(href, "UTF-8");
                        if (!".html".equals(decode.substring(decode.lastIndexOf(".")))) {
                            String htmlPath = decode.substring(0, decode.lastIndexOf(".")) + ".html";
                            File file = new File(htmlPath);
                            if (!file.exists()) {
                                File file1 = new File(decode);
                                file1.renameTo(file);
                            }
                            decode = htmlPath;
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    htmlUrl = decode;
                    mPosition = 0;
                    webView.loadUrl("file:///" + decode);
                    webView.setScrollY(mPosition);
                } else {
                    ToastUtils.showShort("已经到头了！！");
                }
                break;
            }
            case R.id.schedule_increase: {
                // With size 10, index 9 shows the "last page" toast and returns, while index 8
                // moves to 9 and loads it.
                if (mSecondPosition < mOpfData.getSpine().size()) {
                    if (mOpfData.getSpine().size() == mSecondPosition + 1) {
                        ToastUtils.showShort("已经是最后一页！！");
                        return;
                    }
                    mSecondPosition++;
                    String href = mOpfData.getSpine().get(mSecondPosition);
                    int pos = href.lastIndexOf("/");
                    selectChapter = mOpfData.getTitle() + href.substring(pos);
                    String decode = null;
                    try {
                        decode = URLDecoder.decode(href, "UTF-8");
                        if (!".html".equals(decode.substring(decode.lastIndexOf(".")))) {
                            String htmlPath = decode.substring(0, decode.lastIndexOf(".")) + ".html";
                            File file = new File(htmlPath);
                            if (!file.exists()) {
                                File file1 = new File(decode);
                                file1.renameTo(file);
                            }
                            decode = htmlPath;
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    htmlUrl = decode;
                    mPosition = 0;
                    webView.loadUrl("file:///" + decode);
                    webView.setScrollY(mPosition);
                } else {
                    ToastUtils.showShort("已经到结尾了！！");
                }
                break;
            }
            case R.id.theme_view:
                // The theme numbers 1 to 4 match the mapping in initWebView. The choice is applied
                // to the background at once and saved in onDestroy.
                mTheme = 1;

                themeView.setSelected(true);
                themeView1.setSelected(false);
                themeView2.setSelected(false);
                themeView3.setSelected(false);
                readBgRl.setBackgroundColor(getColor(R.color.color_web_bg1));
                break;
            case R.id.theme_view1:
                mTheme = 2;
                themeView.setSelected(false);
                themeView1.setSelected(true);
                themeView2.setSelected(false);
                themeView3.setSelected(false);
                readBgRl.setBackgroundColor(getColor(R.color.color_web_bg2));
                break;
            case R.id.theme_view2:
                mTheme = 3;
                themeView.setSelected(false);
                themeView1.setSelected(false);
                themeView2.setSelected(true);
                themeView3.setSelected(false);
                readBgRl.setBackgroundColor(getColor(R.color.color_web_bg3));
                break;
            case R.id.theme_view3:
                mTheme = 4;
                themeView.setSelected(false);
                themeView1.setSelected(false);
                themeView2.setSelected(false);
                themeView3.setSelected(true);
                readBgRl.setBackgroundColor(getColor(R.color.color_web_bg4));
                break;
        }
    }

    /**
     * Runs when the WebView starts a text selection. The selection text arrives asynchronously, so
     * selectText and allText may still hold older values for a moment after the popup appears. The
     * popup is built once and then only repositioned.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        webViewGetSelectedData(webView, new webViewGetSelectedDataCallBack() {
            @Override
            public void onFinished(String value) {
                LogUtils.e("webViewGetSelectedData" + value);
                // evaluateJavascript returns a JSON string, so the quotes are stripped before
                // splitting on "#_#". For example, "\"word#_#a line with word\"" gives selectText
                // "word" and allText "a line with word".
                String[] split = value.replace("\"", "").split("#_#");
                allText = split[1];
                selectText = split[0];
            }
        });
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            displayWindow();
        }else {
            showWindow();
        }
        super.onActionModeStarted(mode);
    }

    /**
     * The chapter-list and detailed-chapter callbacks only log. This screen reads chapters from
     * the OPF spine instead.
     */
    @Override
    public void getChapterUrlListSuccess(List<String> chapterUrlList, List<String> chapterNameList) {
        if (chapterUrlList == null || chapterUrlList.isEmpty() || chapterNameList == null || chapterNameList.isEmpty()) {
            LogUtils.e("获取章节目录信息失败");
            return;
        }
        LogUtils.e("chapterUrlList" + chapterUrlList);
        LogUtils.e("chapterNameList" + chapterNameList);
    }

    @Override
    public void getChapterUrlListError(String msg) {
        LogUtils.e("获取失败，请检查网络后重新加载");
    }

    @Override
    public void getDetailedChapterDataSuccess(DetailedChapterData chapterData) {
        if (chapterData == null) {
            LogUtils.e("获取不到相关数据，请查看其他章节");
            return;
        }
    }

    @Override
    public void getDetailedChapterDataError(String msg) {
        LogUtils.e("获取失败，请检查网络后重新加载");
    }

    @Override
    public void getOpfDataSuccess(OpfData opfData) throws UnsupportedEncodingException, Exception {
        if (opfData == null) {
            LogUtils.e("读取失败");
            return;
        }
        mParentPath = opfData.getParentPath();
        try {
            mEpubTocList = EpubUtils.getTocData(opfData.getNcx());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            LogUtils.e("读取失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("读取失败");
            return;
        }
        mOpfData = opfData;
        // The spine must have more entries than mSecondPosition. Because that index defaults to 1,
        // a book with a single spine entry fails here.
        String href = opfData.getSpine().get(mSecondPosition);
        String decode;
        int pos = href.lastIndexOf("/");
        selectChapter = opfData.getTitle() + href.substring(pos);

        // URLDecoder turns %XX escapes back into characters and '+' into a space, so "My%20Book"
        // becomes "My Book" before it is used as a file path.
        decode = URLDecoder.decode(href, "UTF-8");
        this.decode = decode;
        if (".html".equals(decode.substring(decode.lastIndexOf(".")))) {
            htmlUrl = decode;
        } else {
            String htmlPath = decode.substring(0, decode.lastIndexOf(".")) + ".html";
            File file = new File(htmlPath);
            if (file.exists()) {
                this.decode = htmlPath;
                htmlUrl = htmlPath;
            } else {
                File file1 = new File(decode);
                file1.renameTo(file);
                this.decode = htmlPath;
                htmlUrl = htmlPath;
            }

        }
        if (CommonUtil.isNotEmpty(fragmentid)) {
            isPositionTracked = false;
            DirectoryEvent directoryEvent = new DirectoryEvent();
            directoryEvent.fragmentid = fragmentid;
            directoryEvent.navHref = navHref;
            showCatalogue(directoryEvent);
        } else {
            webView.loadUrl("file:///" + this.decode);
        }

    }


    @Override
    public void getOpfDataError(String msg) {
        LogUtils.e("读取失败");
    }

    @Override
    public void getEpubChapterDataSuccess(List<EpubData> epubDataList) {
        LogUtils.e("获取 Epub 的章节数据成功" + epubDataList.size());
    }

    @Override
    public void getEpubChapterDataError(String msg) {
        LogUtils.e("读取失败");
    }

    /**
     * 展示或隐藏顶部和底部布局
     */
    void showOrHideSettingView() {
        if (mIsSettingHidden) {
            topLl.setVisibility(View.VISIBLE);
            bottomLl.setVisibility(View.VISIBLE);
            Animation topEnter = AnimationUtils.loadAnimation(this, R.anim.read_setting_top_enter);
            topEnter.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsSettingHidden = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation bottomEnter = AnimationUtils.loadAnimation(this, R.anim.read_setting_bottom_enter);
            topLl.startAnimation(topEnter);
            bottomLl.startAnimation(bottomEnter);
        } else {
            Animation topExit = AnimationUtils.loadAnimation(this, R.anim.read_setting_top_exit);
            topExit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topLl.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation bottomExit = AnimationUtils.loadAnimation(this, R.anim.read_setting_bottom_exit);
            bottomExit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomLl.setVisibility(View.GONE);
                    mIsSettingHidden = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topLl.startAnimation(topExit);
            bottomLl.startAnimation(bottomExit);
        }
    }

    /**
     * 展示字体设置布局
     */
    void showStringView() {
        sbTextSize.setProgress(mTextSize);
        stringLl.setVisibility(View.VISIBLE);
        Animation bottomEnter = AnimationUtils.loadAnimation(this, R.anim.read_setting_bottom_enter);
        bottomEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        stringLl.startAnimation(bottomEnter);
    }

    /**
     * 退出字体选择页面
     */
    void exitStringView() {
        Animation bottomExit = AnimationUtils.loadAnimation(this, R.anim.read_setting_bottom_exit);
        bottomExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stringLl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        stringLl.startAnimation(bottomExit);


    }

    /**
     * 设置成手动调节亮度
     *
     * @param activity
     */
    public static void setToManualBrightness(Context activity) {
        final ContentResolver resolver = activity.getContentResolver();
        // 首先需要设置成手动调节
        try {
            final int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes duplicates and keeps first-occurrence order, because HashSet.add returns false for
     * repeats. For example, [a, b, a, c] becomes [a, b, c].
     */
    private ArrayList<String> addImages() {
        ArrayList<String> partialList = new ArrayList<>();
        Set<String> set = new HashSet<>();

        for (String item : images) {
            if (set.add(item)) {
                partialList.add(item);
            }
        }
        return partialList;
    }


    /**
     * Black fullscreen container for video. Its onTouchEvent returns true, so touches are consumed
     * and never reach the page underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * 获取WebView内部选择的文本内容
     */
    public static void webViewGetSelectedData(WebView webView, final webViewGetSelectedDataCallBack callBack) {
        String js =
                "javascript:"
                        + "function selectTxt(document) {" +
                        "    let rtnTxt = \'\';" +
                        "    rtnTxt = document.getSelection ? document.getSelection().toString() : document.selection.createRange().text;" +
                        "    let frames = document.getElementsByTagName(\"iframe\");  " +
                        " let rtnContainer= window.getSelection().baseNode.data;" +
                        "    return rtnTxt+\'#_#\'+rtnContainer;" +
                        "}" +
                        "(function(){    return selectTxt(document);})()";
        webView.evaluateJavascript(js, value -> callBack.onFinished(value));
    }
    /**
     * 选中文本回调
     */
    public interface webViewGetSelectedDataCallBack {
        void onFinished(String value);
    }

    /**
     * Builds the selection popup at 250×120 dp and wires its actions. The three colour buttons and
     * two underline icons each change the live DOM at once and save a BookmarksEntity for this
     * chapter. After the next load, forBody redraws saved entries using the CSS classes injected
     * in onPageFinished.
     */
    void showWindow() {
        // 获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(this);
        // 将要弹出的布局文件添加到View中
        View view = inflater.inflate(R.layout.web_popup_window, null);
        // 将要弹出的View显示在一个新建的PopupWindow对象中
        popupWindow = new PopupWindow(view, ScreenUtil.dip2px(App.getContext(), 250),
                ScreenUtil.dip2px(App.getContext(), 120));
        popupWindow.setOutsideTouchable(true);
        Button bt1 = view.findViewById(R.id.bt1);
        Button bt2 = view.findViewById(R.id.bt2);
        Button bt3 = view.findViewById(R.id.bt3);

        winBg = view.findViewById(R.id.win_bg);
        //搜索与添加笔记
        Button sousuo = view.findViewById(R.id.win_sousuo_bt);
        Button note = view.findViewById(R.id.win_note_bt);
        ImageView solidLine = view.findViewById(R.id.pop_A_imag);
        ImageView dashedLine = view.findViewById(R.id.pop_A_imag1);

        Drawable readTextSelected = getResources().getDrawable(R.drawable.shape_read_text_selected);
        Drawable readTextNormal = getResources().getDrawable(R.drawable.shape_read_text_normal);
        Drawable readText2Selected = getResources().getDrawable(R.drawable.shape_read_text2_selected);
        Drawable readText2Normal = getResources().getDrawable(R.drawable.shape_read_text2_normal);
        Drawable readText3Selected = getResources().getDrawable(R.drawable.shape_read_text3_selected);
        Drawable readText3Normal = getResources().getDrawable(R.drawable.shape_read_text3_normal);
        // Captured once when the popup is built, so every highlight saved from this popup reuses
        // this timestamp.
        String timeStrFromLong = CommonUtil.getTimeStrFromLong(new Date().getTime());
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wraps the current selection range in a green span. This changes only the
                // rendered DOM; the saved record below is what survives a reload.
                webView.evaluateJavascript("javascript:" +
                        "function selectTxt(document) {" +
                        "let range = window.getSelection().getRangeAt(0);" +
                        "let docObj = range.extractContents(); " +
                        "let dom = document.createElement('span');" +
                        "dom.style.background = '#11AB87';" +
                        "dom.appendChild(docObj);" +
                        "range.insertNode(dom);" +
                        "}" +
                        "(function(){    return selectTxt(document);})()", null);

                bt1.setBackground(readTextSelected);
                bt2.setBackground(readText2Normal);
                bt3.setBackground(readText3Normal);

                // Records this selection with the number 1, the key markJs maps to the read_green
                // class. It also stores the current scroll offset.
                BookmarksEntity bookmarksEntity = new BookmarksEntity(selectChapter, "", timeStrFromLong, 1,
                        allText, selectText, 1, mPosition, false);
                LogUtils.e("mPosition" + mPosition);
                addBookmarksEntity(bookmarksEntity);
                popupWindow.dismiss();
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.evaluateJavascript("javascript:" +
                        "function selectTxt(document) {" +
                        "let range = document.getSelection().getRangeAt(0);" +
                        "let docObj = range.extractContents(); " +
                        "let dom = document.createElement('span');" +
                        "dom.style.background = '#4095E5';" +
                        "dom.appendChild(docObj);" +
                        "range.insertNode(dom);" +
                        "}" +
                        "(function(){    return selectTxt(document);})()", null);

                bt1.setBackground(readTextNormal);
                bt2.setBackground(readText2Selected);
                bt3.setBackground(readText3Normal);

                BookmarksEntity bookmarksEntity = new BookmarksEntity(selectChapter, "", timeStrFromLong, 2,
                        allText, selectText, 2, mPosition, false);
                addBookmarksEntity(bookmarksEntity);
                popupWindow.dismiss();

            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                webView.evaluateJavascript("javascript:" +
                        "function selectTxt(document) {" +
                        "let range = window.getSelection().getRangeAt(0);" +
                        "let docObj = range.extractContents(); " +
                        "let dom = document.createElement('span');" +
                        "dom.style.background = '#FF7272';" +
                        "dom.appendChild(docObj);" +
                        "range.insertNode(dom);" +
                        "}" +
                        "(function(){    return selectTxt(document);})()", null);
                bt1.setBackground(readTextNormal);
                bt2.setBackground(readText2Normal);
                bt3.setBackground(readText3Selected);
                BookmarksEntity bookmarksEntity = new BookmarksEntity(selectChapter, "", timeStrFromLong, 3,
                        allText, selectText, 3, mPosition, false);
                addBookmarksEntity(bookmarksEntity);

                popupWindow.dismiss();
            }
        });
        solidLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Draws a solid underline now. The saved number 4 maps to read_dashed, which the
                // injected stylesheet also draws as a solid border, so the replay looks the same.
                webView.evaluateJavascript("javascript:" +
                        "function selectTxt(document) {" +
                        "let range = window.getSelection().getRangeAt(0);" +
                        "let docObj = range.extractContents(); " +
                        "let dom = document.createElement('span');" +
                        "dom.style.borderBottom = '4px solid #ffffff';" +
                        "dom.appendChild(docObj);" +
                        "range.insertNode(dom);" +
                        "}" +
                        "(function(){    return selectTxt(document);})()", null);
                BookmarksEntity bookmarksEntity = new BookmarksEntity(selectChapter, "", timeStrFromLong, 4,
                        allText, selectText, 4, mPosition, false);
                addBookmarksEntity(bookmarksEntity);
                popupWindow.dismiss();

            }
        });
        dashedLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The saved number 5 maps to read_solid, which the stylesheet draws as a dashed
                // border, matching the dashed underline drawn here.
                webView.evaluateJavascript("javascript:" +
                        "function selectTxt() {" +
                        "let range = window.getSelection().getRangeAt(0);" +
                        "let docObj = range.extractContents(); " +
                        "let dom = document.createElement('span');" +
                        "dom.style.borderBottom = '4px dashed #ffffff';" +
                        "dom.appendChild(docObj);" +
                        "range.insertNode(dom);" +
                        "}" +
                        "(function(){    return selectTxt(document);})()", null);
                BookmarksEntity bookmarksEntity = new BookmarksEntity(selectChapter, "", timeStrFromLong, 5,
                        allText, selectText, 5, mPosition, false);
                addBookmarksEntity(bookmarksEntity);
                popupWindow.dismiss();
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(App.getContext(), EpudSearchActivity.class);
                intent3.putExtra("FileUrl", htmlUrl);
                startActivity(intent3);
                popupWindow.dismiss();
            }
        });
        note.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The note editor gets the selected text. Saving there comes back as a NotesEvent,
                // and notesEvent uses the selection that is still active.
                Intent intent = new Intent(App.getContext(), NotesAvtivity.class);
                intent.putExtra("selectText", selectText);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        displayWindow();
    }

    /**
     * Positions the popup against topLl using the last touch. If the touch is less than 400px
     * above the screen bottom, it uses the bottom-pointing background and an offset of y − 700;
     * otherwise it uses y − 100. On a 2340px screen, a touch at y 2100 leaves 240px and takes the
     * upper placement.
     */
    void displayWindow() {
        Drawable top1 = getResources().getDrawable(R.drawable.pop_win_top);
        Drawable bottom1 = getResources().getDrawable(R.drawable.pop_win_tu);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int heightPixels = outMetrics.heightPixels;
        float height = heightPixels - y;
        float bottomHeight = 400;
        if (height < bottomHeight) {
            winBg.setBackground(bottom1);
            popupWindow.showAsDropDown(topLl, (int) x - 50, (int) y - 700);
        } else {
            winBg.setBackground(top1);
            popupWindow.showAsDropDown(topLl, (int) x - 50, (int) y - 100);
        }
    }

    /**
     * 添加书签
     *
     * @param bookmarksEntity
     */
    void addBookmarksEntity(BookmarksEntity bookmarksEntity) {
        mDbManager.insertBookmarksEntity(bookmarksEntity);
    }

    /**
     * Returns the stored rows that the database manager matches against this entity. notesEvent
     * uses it to find the id of a row it has just inserted.
     */
    List<BookmarksEntity> getBookmarksEntity(BookmarksEntity bookmarksEntity) {
        return mDbManager.findBookmarksEntity(bookmarksEntity);
    }

    /**
     * 搜索定位
     *
     * @param epudSearchEvent
     */
    @Subscriber
    void searchLocation(EpudSearchEvent epudSearchEvent) {
        webView.findAllAsync(epudSearchEvent.queryText);
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.findNext(true);
                    }
                });
            }
        });


        thread1.start();

        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(11000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.findAllAsync("");
                    }
                });
            }
        });
        thread2.start();
    }

    /**
     * 书签定位
     *
     * @param bookmarkDbData
     */
    @Subscriber
    void searchLocation(BookmarkDbData bookmarkDbData) {
        Intent intent = new Intent(WebReadActivity.this, WebReadActivity.class);
        intent.putExtra(WebReadActivity.KEY_NOVEL_URL, bookmarkDbData.getNovelUrl());
        intent.putExtra(WebReadActivity.KEY_NAME, bookmarkDbData.getName());
        intent.putExtra(WebReadActivity.KEY_COVER, bookmarkDbData.getCover());
        intent.putExtra(WebReadActivity.KEY_TYPE, bookmarkDbData.getType());
        intent.putExtra(WebReadActivity.KEY_CHAPTER_INDEX, bookmarkDbData.getChapterIndex());
        intent.putExtra(WebReadActivity.KEY_POSITION, bookmarkDbData.getPosition());
        intent.putExtra(WebReadActivity.KEY_SECOND_POSITION, bookmarkDbData.getSecondPosition());
        intent.putExtra(WebReadActivity.READ_KEY_ID, bookId);
        startActivity(intent);
        finish();
    }

    /**
     * 编辑
     *
     * @param notesEvent
     */
    @Subscriber
    void notesEvent(NotesEvent notesEvent) {
        if (notesEvent.isAdd) {
            // Notes use a shorter "MM-dd HH:mm" timestamp than highlights do.
            String timePattern = "MM-dd HH:mm";
            String time = CommonUtil.getTimeStrFromLong(timePattern, new Date().getTime());
            BookmarksEntity bookmarksEntity = new BookmarksEntity(selectChapter, notesEvent.ideaText, time, 5,
                    allText, selectText, 6, mPosition, notesEvent.isOpen);
            Long bookmarkId = null;
            if (0 == notesEvent.id) {
                addBookmarksEntity(bookmarksEntity);
                for (BookmarksEntity entity : getBookmarksEntity(bookmarksEntity)) {
                    bookmarkId = entity.getId();
                }
            } else {
                BookmarksEntity entity = SugarRecord.findById(BookmarksEntity.class, notesEvent.id);
                entity.setContent(notesEvent.ideaText);
                entity.save();
                bookmarkId = notesEvent.id;
            }
            String cornerMarkJs = "function cornerMark() {" +
                    "let range = window.getSelection().getRangeAt(0);" +
                    "let docObj = range.extractContents(); " +
                    "let dom = document.createElement('span');" +
                    "let domImg = document.createElement('img'); domImg.setAttribute('src','https://cdn.example/digital-platform/cloudText/8d7c2af0353283c097a8a5dc9d1559f.png');" +
                    "domImg.setAttribute('class','jiaobiao');" +
                    "domImg.setAttribute('idd','" + bookmarkId.toString() + "');" +
                    "dom.setAttribute('class','corner_mark'); " +
                    "dom.appendChild(docObj);" +
                    "dom.appendChild(domImg);" +
                    "range.insertNode(dom);" +
                    "}" +
                    "(function(){    return cornerMark(document);})()";
            webView.evaluateJavascript("javascript:" + cornerMarkJs, null);
            UpWeb upWeb = new UpWeb();
            EventBus.getDefault().post(upWeb);
        }

        // Dismissed whether or not a note was added.
        if (popupWindow != null) popupWindow.dismiss();
    }

    /**
     * 书签点击事件
     *
     * @param bookmarksEntity
     */
    @Subscriber
    void bookmarksEntityEvent(BookmarksEntity bookmarksEntity) {
        // Only scrolls the page that is loaded now; it does not change chapter.
        webView.setScrollY(bookmarksEntity.getPosition());
    }

    /**
     * 目录点击事件
     *
     * @param directoryEvent
     */
    @Subscriber
    void bookmarksDirectoryEvent(DirectoryEvent directoryEvent) throws UnsupportedEncodingException {
        isPositionTracked = false;
        if (stringLl.getVisibility() == View.VISIBLE) {
            exitStringView();
        }
        if (scheduleRl.getVisibility() == View.VISIBLE) {
            scheduleRl.setVisibility(View.GONE);
        }
        showOrHideSettingView();
        showCatalogue(directoryEvent);
    }

    /**
     * 更新页面
     *
     * @param upWeb
     */
    @Subscriber
    void upWeb(UpWeb upWeb) {
        isPositionTracked = false;
        webView.reload();
        LogUtils.e("mPosition" + mPosition);
    }

    private void showCatalogue(DirectoryEvent directoryEvent) throws UnsupportedEncodingException {
        // Finds the first spine entry whose decoded href contains navHref. For example, with spine
        // ["a/ch1.xhtml", "a/ch2.xhtml"] and navHref "ch2.xhtml", num is 1. Because the test is
        // "contains" and the first hit wins, a short navHref can match an earlier entry.
        int num = 0;
        List<String> data = mOpfData.getSpine();
        for (String href : data) {
            String decodedHref = URLDecoder.decode(href, "UTF-8");
            if (decodedHref.contains(directoryEvent.navHref)) {
                break;
            }
            num++;
        }
        // A link that matches no chapter keeps the current one.
        if (num < data.size()) {
            mSecondPosition = num;
        }


        // Resolves the chosen spine entry the same way as the other navigation paths. mPosition is
        // not reset here; tracking is off, so it is neither restored nor overwritten.
        String href = mOpfData.getSpine().get(mSecondPosition);
        int pos = href.lastIndexOf("/");
        selectChapter = mOpfData.getTitle() + href.substring(pos);


        decode = null;

        try {
            decode = URLDecoder.decode(href, "UTF-8");
            if (!".html".equals(decode.substring(decode.lastIndexOf(".")))) {
                String htmlPath = decode.substring(0, decode.lastIndexOf(".")) + ".html";
                File file = new File(htmlPath);
                if (file.exists()) {
                    decode = htmlPath;
                } else {
                    File file1 = new File(decode);
                    file1.renameTo(file);
                    decode = htmlPath;
                }

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        htmlUrl = decode;
        // Appends the fragment id so the WebView scrolls to that anchor after loading.
        webView.loadUrl("file:///" + decode + "#" + directoryEvent.fragmentid);


    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Reports every image source to readImageUrl and makes each image call openImage
                // with its src, its idd attribute and its width when tapped.
                webView.evaluateJavascript("javascript:" + "(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) {window.JSInterface.readImageUrl(objs[i].src);  objs[i].onclick=function()  {  window.JSInterface.openImage(this.src,this.getAttribute(\"idd\"),this.width);  } }})()", null);
                webView.evaluateJavascript("javascript:" + "var style = document.createElement('style');" +
                        "            style.type = 'text/css';" +
                        "            style.appendChild(document.createTextNode('.read_green{background: #11AB87;}.read_blue{background:#4095E5 ;}.read_red{background:#FF7272;}.read_dashed{border-bottom:4px solid #ffffff;}.read_solid{border-bottom:4px dashed #ffffff;}.corner_mark{background:#DCDCDC;position: relative;}.jiaobiao{position: absolute;bottom: -18px;}'));" +
                        "            var head = document.getElementsByTagName('head')[0];" +
                        "            head.appendChild(style);", null);

                webView.evaluateJavascript("javascript:" + viewportJs, null);
                webView.evaluateJavascript("javascript:" + videoImagJs, null);

                webView.evaluateJavascript("javascript:" + videoAddImagJs, null);

            } else {
                webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) {window.JSInterface.readImageUrl(objs[i].src);  objs[i].onclick=function()  {  window.JSInterface.openImage(this.src,this.getAttribute(\"idd\"),this.width);  } }})()");
                webView.loadUrl("var style = document.createElement('style');" +
                        "            style.type = 'text/css';" +
                        "            style.appendChild(document.createTextNode('.read_green{background: #11AB87;}.read_blue{background:#4095E5 ;}.read_red{background:#FF7272;}.read_dashed{border-bottom:4px solid #ffffff;}.read_solid{border-bottom:4px dashed #ffffff;}.corner_mark{background:#DCDCDC;position: relative;}.jiaobiao{position: absolute;bottom: -18px;}'));" +
                        "            var head = document.getElementsByTagName('head')[0];" +
                        "            head.appendChild(style);");
                webView.loadUrl(videoImagJs);
                webView.loadUrl(videoAddImagJs);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            if ("pdf".equals(extension) || "PDF".equals(extension)) {
                Intent pdfIntent = new Intent(App.getContext(), PdfActivity.class);
                try {
                    URLDecoder.decode(url, "UTF-8");
                    pdfIntent.putExtra("pdf", url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                startActivity(pdfIntent);
            } else if (url.regionMatches(true, 0, "file:", 0, 5)) {
                webView.loadUrl(url);
            } else {
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            //加载完毕时滚动到指定位置，并恢复标注
            if (newProgress == 100) {
                if (mPosition > 0 && isPositionTracked) {
                    webView.setScrollY(mPosition);
                }
                //注入标注函数
                webView.evaluateJavascript("javascript:" + markJs, null);
                //添加语录
                List<BookmarksEntity> bookmarksEntityList = mDbManager.queryAllBookmarksEntity(selectChapter);
                if (bookmarksEntityList != null && bookmarksEntityList.size() > 0) {
                    List<TextSelection> textSelectionList = new ArrayList<>();
                    for (BookmarksEntity bookmarksEntity : bookmarksEntityList) {
                        TextSelection textSelection = new TextSelection();
                        textSelection.selectText = bookmarksEntity.getSelectText();
                        textSelection.allText = bookmarksEntity.getAllText();
                        textSelection.type = bookmarksEntity.type;
                        if (bookmarksEntity.type == 6) {
                            textSelection.idd = bookmarksEntity.getId().toString();
                        }
                        textSelectionList.add(textSelection);
                    }
                    String json = new Gson().toJson(textSelectionList);

                    // JSON 直接作为数组字面量传入，避免文本中的引号破坏脚本
                    webView.evaluateJavascript("javascript:" + "forBody(" + json + ")", null);

                }
            }

        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Supplies a 1×1 ARGB_8888 bitmap, which is fully transparent, in place of WebView's
            // built-in poster for videos without one.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // An empty full-size frame is shown instead of a progress indicator while a video
            // loads.
            FrameLayout frameLayout = new FrameLayout(WebReadActivity.this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) { //全屏播放当前视频
            showCustomView(view, callback);

        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }

    /**
     * Methods marked with the annotation are callable from page scripts as window.JSInterface.*.
     * WebView runs them on its own background thread, not the UI thread, so the lists and fields
     * they touch are changed off the main thread.
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void loadHtmlContent(String html) {
            LogUtils.e("comJs", "html:" + html);

        }

        @android.webkit.JavascriptInterface
        public void readHead(String text) {
            // Stores the text of the paragraph at the top of the view; the bookmark button builds
            // its excerpt from it.
            mDisplayText = text;

        }

        @android.webkit.JavascriptInterface
        public void openVideo(String src){
            // Every page load reports its videos again; each is listed once.
            if (!videos.contains(src)) videos.add(src);

            LogUtils.e("src"+src);
        }
        @android.webkit.JavascriptInterface
        public void readImageUrl(String url) throws UnsupportedEncodingException {
            // Decodes the URL and skips the corner-mark icon, whose name matches the image that
            // markJs and notesEvent insert. Repeats are allowed here; addImages removes them.
            url =  java.net.URLDecoder.decode(url, "UTF-8");
            if (!url.contains("8d7c2af0353283c097a8a5dc9d1559f")){
                images.add(url);
            }
        }

        @android.webkit.JavascriptInterface
        public void openImage(String src, String idd, String width) throws UnsupportedEncodingException {
            src = java.net.URLDecoder.decode(src, "UTF-8");
            if (src.contains("8d7c2af0353283c097a8a5dc9d1559f")) {
                // idd must parse as a long; markJs and cornerMarkJs write the bookmark id there.
                BookmarksEntity bookmarksEntity = SugarRecord.findById(BookmarksEntity.class, Long.parseLong(idd));
               NoteDialog noteDialog = new NoteDialog(WebReadActivity.this);
                noteDialog.setMsg(bookmarksEntity.getContent());
                noteDialog.show();
                noteDialog.setOnHintClickListener(new NoteDialog.HintClickListener() {
                    @Override
                    public void onModification() {
                        Intent intent3 = new Intent(App.getContext(), NotesAvtivity.class);
                        intent3.putExtra("id", Long.parseLong(idd));
                        startActivity(intent3);
                        noteDialog.dismiss();
                    }

                    @Override
                    public void onDeleteNote() {
                        if (bookmarksEntity.delete()) {
                            ToastUtils.showShort("删除成功！！");
                            UpWeb upWeb = new UpWeb();
                            EventBus.getDefault().post(upWeb);
                        } else {
                            ToastUtils.showShort("删除失败！！");
                        }
                        noteDialog.dismiss();
                    }
                });
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", src);
                intent.setClass(context, WebImageAvtivityTo.class);
                context.startActivity(intent);
            }

        }

        @android.webkit.JavascriptInterface
        public void callback(String value, String title) {
            // Shows both arguments in a long toast.
            ToastUtils.showLong("value+" + value + "\n\n" + "title+" + title);

        }
    }

    /**
     * 全屏显示视频
     *
     * @param view
     * @param callback
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        // 最外层 view
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Does nothing unless a video is fullscreen. Otherwise it removes the holder, clears the
     * stored views, tells the WebView the custom view is gone and returns to portrait.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags uses FLAG_FULLSCREEN as the mask, so 0 clears the flag and the flag sets it.
        // Showing the status bar after a video also clears the fullscreen flag that initData set.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // 如果全屏播放则退出全屏
                if (customView != null) {
                    hideCustomView();
                } else if (webView.canGoBack()) {
                    finish();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 存储阅读记录
        long currentTime = System.currentTimeMillis();
        BookshelfNovelDbData bookshelfNovel = new BookshelfNovelDbData(mNovelUrl, mName, mCover, mChapterIndex,
                mPosition, mType, mSecondPosition, epubTag);
        mDbManager.updateBookshelfNovel(bookshelfNovel);
        SpUtil.saveTextSize(settings.getTextZoom());
        SpUtil.saveTheme(mTheme);

        long minutes = (currentTime - startTime) / (1000 * 60);
        if (minutes > 1) {
            SaveTime saveTime = new SaveTime();
            saveTime.setId(bookId);
            saveTime.setTime((int) minutes);
            saveTime.setType(1);
            EventBus.getDefault().post(saveTime);
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * Only scrolls past 100px count. In that case it saves the previous offset while tracking is
     * on, then asks the page for the first paragraph whose top is at or below the view top, which
     * arrives through readHead. Until the first such scroll, mDisplayText stays empty and the
     * bookmark button reports failure.
     */
    class MyScrollChange implements View.OnScrollChangeListener {

        @Override
        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (scrollY > 100) {
                //记录滑动位置，退出时保存
                if (isPositionTracked) {
                    mPosition = oldScrollY;
                }
                LogUtils.e("位置=" + scrollX);
                LogUtils.e("位置1=" + scrollY);
                LogUtils.e("位置2=" + oldScrollX);
                LogUtils.e("位置3=" + oldScrollY);
                webView.evaluateJavascript("javascript:" +
                        "(function(){var objs = document.getElementsByTagName(\"p\"); for(var i=0;i<objs.length;i++) {" +
                        "if(objs[i].getBoundingClientRect().top>=0){" +
                        "window.JSInterface.readHead(objs[i].innerText); " +
                        "        break;" +
                        "}" +
                        "}})()", null);

            }
        }
    }
}
