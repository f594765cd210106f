/*
 * Prepares an epub for reading in steps where each output feeds the next. unZip extracts the
 * archive. getOpfPath reads META-INF/container.xml in the extracted folder to find the package
 * (OPF) file. parseOpf turns that file into an OpfData holding the title, cover path, ordered
 * chapter paths, NCX path and OPF folder. getTocData reads the NCX into a tree of EpubTocItem. All
 * XML goes through newParser, a namespace-aware pull parser, so tags are matched by local name.
 */
package com.obtanor.yunshangshu.utils;

import android.util.Xml;

import com.obtanor.yunshangshu.entity.epub.EpubTocItem;
import com.obtanor.yunshangshu.entity.epub.OpfData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Epub 工具：解压 epub（zip），由 META-INF/container.xml 找到 OPF，解析 OPF（书名、封面、spine、NCX）
 * 和 NCX 目录
 */
public class EpubUtils {

    /**
     * 把 zipPath 的 zip 文件解压到 destDir（不存在时创建）
     */
    public static void unZip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        // The result of mkdirs is not checked; a folder that already exists is fine.
        dest.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names resolve relative to dest, which keeps the archive's folder layout.
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Some archives list files without separate directory entries, so the parent
                // folders are created before each file is written.
                file.getParentFile().mkdirs();
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    int len;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one entry.
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    /**
     * 解压目录中 OPF 文件的绝对路径（container.xml 中第一个 rootfile 的 full-path）
     */
    public static String getOpfPath(String unzipDir) throws XmlPullParserException, IOException {
        String fullPath = null;
        // The epub format fixes container.xml at this location; a missing file makes
        // FileInputStream throw.
        try (InputStream in = new FileInputStream(new File(unzipDir, "META-INF/container.xml"))) {
            XmlPullParser parser = newParser(in);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only the first rootfile is used; the break skips any later ones.
                if (event == XmlPullParser.START_TAG && "rootfile".equals(parser.getName())) {
                    fullPath = parser.getAttributeValue(null, "full-path");
                    break;
                }
            }
        }
        // Covers a container with no rootfile and also a rootfile without a full-path attribute,
        // since getAttributeValue then returns null.
        if (fullPath == null) {
            throw new XmlPullParserException("container.xml 中没有 rootfile");
        }
        // full-path is relative to the unzip root, so "OEBPS/content.opf" becomes the absolute
        // path unzipDir/OEBPS/content.opf.
        return new File(unzipDir, fullPath).getAbsolutePath();
    }

    /**
     * 解析 OPF：书名（dc:title）、封面（meta name="cover" 或 properties="cover-image" 的图片）、
     * spine 的章节顺序和 NCX（spine 的 toc），路径都是 OPF 所在目录加 href
     */
    public static OpfData parseOpf(String opfPath) throws XmlPullParserException, IOException {
        // Manifest hrefs are relative to the OPF's folder, so every path returned below is built
        // from this parent.
        String parentPath = new File(opfPath).getParent();
        String title = null;
        String coverId = null;
        String coverHref = null;
        String tocId = null;
        // Maps each manifest item id to its href; spine and cover ids are resolved only after the
        // whole file is read, so a lookup finds an item wherever it appears in the document.
        Map<String, String> manifest = new HashMap<>();
        List<String> spineIds = new ArrayList<>();
        try (InputStream in = new FileInputStream(opfPath)) {
            XmlPullParser parser = newParser(in);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "title":
                        // Only the first title element is kept; nextText advances the parser to
                        // the title's end tag.
                        if (title == null) {
                            title = parser.nextText().trim();
                        }
                        break;
                    case "meta":
                        // The meta name="cover" form stores the cover's manifest id in content.
                        if ("cover".equals(parser.getAttributeValue(null, "name"))) {
                            coverId = parser.getAttributeValue(null, "content");
                        }
                        break;
                    case "item":
                        String id = parser.getAttributeValue(null, "id");
                        String href = parser.getAttributeValue(null, "href");
                        manifest.put(id, href);
                        String properties = parser.getAttributeValue(null, "properties");
                        // The properties="cover-image" form marks the cover item directly;
                        // contains also matches lists such as "cover-image svg".
                        if (properties != null && properties.contains("cover-image")) {
                            coverHref = href;
                        }
                        break;
                    case "spine":
                        // The spine's toc attribute names the NCX's manifest id and may be absent,
                        // which leaves tocId null.
                        tocId = parser.getAttributeValue(null, "toc");
                        break;
                    case "itemref":
                        spineIds.add(parser.getAttributeValue(null, "idref"));
                        break;
                }
            }
        }
        // A cover-image item takes priority, and the meta id is used only when no item carried
        // that property.
        if (coverHref == null && coverId != null) {
            coverHref = manifest.get(coverId);
        }
        List<String> spine = new ArrayList<>();
        for (String id : spineIds) {
            String href = manifest.get(id);
            // Idrefs with no matching manifest item are dropped, so the spine can be shorter than
            // the list of itemrefs.
            if (href != null) {
                // Plain "/" join: parent /x/OEBPS and href Text/ch1.xhtml give
                // /x/OEBPS/Text/ch1.xhtml.
                spine.add(parentPath + "/" + href);
            }
        }
        // The NCX path is null when there is no toc attribute or its id is not in the manifest;
        // getTocData then returns an empty list.
        String ncxHref = tocId == null ? null : manifest.get(tocId);
        return new OpfData(title,
                coverHref == null ? null : parentPath + "/" + coverHref,
                spine,
                ncxHref == null ? null : parentPath + "/" + ncxHref,
                parentPath);
    }

    /**
     * 解析 NCX 目录（navMap 下的 navPoint 树）；没有 NCX 时为空目录
     */
    public static List<EpubTocItem> getTocData(String ncxPath) throws XmlPullParserException, IOException {
        List<EpubTocItem> toc = new ArrayList<>();
        // A null path is allowed and gives an empty table of contents.
        if (ncxPath == null) {
            return toc;
        }
        try (InputStream in = new FileInputStream(ncxPath)) {
            XmlPullParser parser = newParser(in);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only top-level navPoints are added here; readNavPoint consumes each one's whole
                // subtree, so nested navPoints do not show up again at this level.
                if (event == XmlPullParser.START_TAG && "navPoint".equals(parser.getName())) {
                    toc.add(readNavPoint(parser));
                }
            }
        }
        return toc;
    }

    /**
     * 读一个 navPoint（解析器停在它的开始标签），读到它的结束标签为止
     */
    private static EpubTocItem readNavPoint(XmlPullParser parser) throws XmlPullParserException, IOException {
        String playOrder = parser.getAttributeValue(null, "playOrder");
        String title = null;
        String src = null;
        List<EpubTocItem> children = new ArrayList<>();
        // Depth of this navPoint's start tag. The loop stops at the END_TAG of the same depth, its
        // own closing tag, so nested navPoints closing earlier do not end it.
        int depth = parser.getDepth();
        int event;
        while (!((event = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.END_DOCUMENT) {
                // A document that ends inside the navPoint would otherwise loop on END_DOCUMENT
                // forever.
                throw new XmlPullParserException("navPoint 没有结束");
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("navPoint".equals(parser.getName())) {
                // Recursion for a nested navPoint; when it returns, the parser sits on the child's
                // end tag.
                children.add(readNavPoint(parser));
            } else if ("text".equals(parser.getName()) && title == null) {
                // Only the first text element is used, and later texts in this navPoint are
                // skipped.
                title = parser.nextText().trim();
            } else if ("content".equals(parser.getName())) {
                // If there are several content elements, the last src wins; the value is kept as
                // written, unresolved.
                src = parser.getAttributeValue(null, "src");
            }
        }
        // playOrder defaults to 0 when absent; a non-numeric value throws NumberFormatException.
        return new EpubTocItem(title, src, playOrder == null ? 0 : Integer.parseInt(playOrder.trim()), children);
    }

    private static XmlPullParser newParser(InputStream in) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces on, getName returns local names, so dc:title matches "title"; a null
        // encoding lets the parser detect it from the document.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        return parser;
    }
}
