// The stand-in server (a small working replacement of the app's backend, for tests and the start
// example): in-memory state loaded from seed.json and the work behind every ApiService call.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Backend {
    static final int PAGE_SIZE = 6;
    static final Gson GSON = new Gson();
    static final String[] LEVELS = {"", "本科", "高职", "中职"};

    // ---- seed data, as read from seed.json ----
    static class User { long id; String accountName, password, name, sex, logo; int userType; }
    static class Book {
        long id; String name, author, isbn, platformName, producer, createTime, content, useLevelType;
        BigDecimal price; int isFree; boolean recommend; long specialtyGeneraId;
        String useLevelTypeName, specialtyGeneraName, coverUrl, materialUrl; // filled at load
        transient int version = 1;
    }
    static class Dict { long id, parentId; String name; }
    static class Ad { long id; String imagsUrl, position, platform; }
    static class Detail { long id; Long catalogueId; String detailsName, videoUrl, videoFileName; }
    static class Test { long id; String name; }
    static class Section {
        long id, teachingMaterialId; int catalogueType; String name;
        List<Detail> resourceDetailVoList = new ArrayList<>(); List<Test> childrenList = new ArrayList<>();
    }
    static class Question { long id; int examType, score; String detailsName; List<Map<String, String>> options; List<String> rightAnswer; }
    static class Attempt { int testNumber; long userId, testId; Map<Long, String> answers = new HashMap<>(); }
    static class Group { long id, teacherId; String name; }
    static class Member { long id, groupId, userId; }
    static class Study { long userId, bookId; int minutes, daysAgo; transient LocalDate day; }
    static class Seed {
        List<User> users; List<Book> books; List<Dict> dict; List<Ad> ads; List<Section> sections;
        Map<Long, List<Question>> questions; List<Attempt> attempts; List<Group> groups; List<Member> members;
        List<Study> study; Map<Long, LinkedHashSet<Long>> cart; Map<Long, LinkedList<String>> history;
        List<String> authCodes, bookFiles;
    }

    /** A business failure: reaches the app as a non-zero status with its message. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    /** A paged list: the envelope gets a page block. */
    static final class Paged {
        final List<?> data; final Map<String, Object> page = new LinkedHashMap<>();
        Paged(List<?> all, int pageNo) {
            int from = Math.min(all.size(), (Math.max(pageNo, 1) - 1) * PAGE_SIZE);
            int to = Math.min(all.size(), from + PAGE_SIZE);
            data = new ArrayList<>(all.subList(from, to));
            page.put("pageNo", pageNo); page.put("pageSize", PAGE_SIZE); page.put("total", all.size());
            page.put("hasNextPage", to < all.size()); page.put("nextPage", to < all.size() ? pageNo + 1 : pageNo);
        }
    }

    final String root, seedJson;
    final Random random = new Random();
    Seed seed;
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, long[]> examTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    long seq;

    Backend(String root) {
        this.root = root;
        seedJson = new String(resource("seed.json"), StandardCharsets.UTF_8);
        reset();
    }

    static byte[] resource(String name) {
        try (InputStream in = Backend.class.getResourceAsStream("/stubserver/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String abs(String path) { return path == null || !path.startsWith("/") ? path : root + path.substring(1); }

    synchronized void reset() {
        seed = GSON.fromJson(seedJson, Seed.class);
        tokens.clear(); sms.clear(); examTokens.clear(); uploads.clear();
        seq = 1000;
        for (User u : seed.users) u.logo = abs(u.logo);
        for (Ad a : seed.ads) a.imagsUrl = abs(a.imagsUrl);
        for (Book b : seed.books) {
            b.useLevelTypeName = LEVELS[Integer.parseInt(b.useLevelType)];
            b.specialtyGeneraName = seed.dict.stream().filter(d -> d.id == b.specialtyGeneraId).map(d -> d.name).findFirst().orElse(null);
            b.coverUrl = root + "files/img/cover-" + b.id + ".png";
            bookUrl(b);
        }
        for (Section sec : seed.sections) for (Detail d : sec.resourceDetailVoList) { d.catalogueId = sec.id; d.videoUrl = abs(d.videoUrl); }
        for (Study st : seed.study) st.day = LocalDate.now().minusDays(st.daysAgo);
    }

    void bookUrl(Book b) {
        b.materialUrl = root + "files/epub/" + b.id + (b.version > 1 ? "-v" + b.version : "") + ".epub";
    }

    synchronized void bumpBook(long id) {
        Book b = book(id);
        b.version++;
        bookUrl(b);
    }

    synchronized String smsCode(String phone) { return sms.get(phone); }

    // ---- lookups ----
    Book book(Long id) { return seed.books.stream().filter(b -> id != null && b.id == id).findFirst().orElse(null); }
    User user(Long id) { return seed.users.stream().filter(u -> id != null && u.id == id).findFirst().orElse(null); }
    Group group(Long id) { return seed.groups.stream().filter(g -> id != null && g.id == id).findFirst().orElse(null); }
    User byPhone(String phone) { return seed.users.stream().filter(u -> u.accountName.equals(phone)).findFirst().orElse(null); }

    static Fail fail(String msg) { return new Fail(1, msg); }
    static boolean empty(String v) { return v == null || v.isEmpty(); }
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One API request: query and form parameters, the JSON body and the caller's token. */
    static final class Req {
        final String path, token; final Map<String, String> params; final JsonObject json;
        Long userId;
        Req(String path, String token, Map<String, String> params, JsonObject json) {
            this.path = path; this.token = token; this.params = params; this.json = json;
        }
        String param(String name) { return params.get(name); }
        int pageNo() { return empty(param("pageNo")) ? 1 : Integer.parseInt(param("pageNo")); }
        String jsonString(String name) {
            JsonElement e = json == null ? null : json.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
        Long jsonLong(String name) { String v = jsonString(name); return empty(v) ? null : Long.valueOf(v); }
    }

    User me(Req r) {
        User u = r.token == null ? null : user(tokens.get(r.token));
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    synchronized Object call(Req r) {
        switch (r.path) {
            // ---- account ----
            case "user/sms": {
                String phone = r.param("account");
                if (phone == null || !phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                sms.put(phone, code);
                return code;
            }
            case "user/login": {
                String phone = r.param("username"), code = r.param("password");
                if (phone == null || code == null || !(code.equals(sms.get(phone)) || code.equals("111111"))) throw fail("验证码错误");
                sms.remove(phone);
                User u = byPhone(phone);
                return login(u != null ? u : newUser(phone, null));
            }
            case "user/register": {
                String phone = r.param("username"), pw = r.param("password");
                if (phone == null || !phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
                if (empty(pw)) throw fail("密码不能为空");
                User u = byPhone(phone);
                if (u == null) u = newUser(phone, pw);
                else if (u.password == null) throw fail("未设置密码，请用验证码登录");
                else if (!u.password.equals(pw)) throw fail("密码错误");
                return login(u);
            }
            case "user/password/update": {
                User u = byPhone(r.param("account"));
                if (u == null) throw fail("用户不存在");
                if (r.param("code") == null || !r.param("code").equals(sms.remove(u.accountName))) throw fail("验证码错误");
                u.password = r.param("password");
                return true;
            }
            case "user/password/reset": {
                User u = me(r);
                if (!String.valueOf(u.id).equals(r.param("account")) && !u.accountName.equals(r.param("account"))) throw fail("账号不符");
                if (empty(r.param("password"))) throw fail("密码不能为空");
                u.password = r.param("password");
                return true;
            }
            case "user/logout":
                me(r);
                tokens.remove(r.token);
                return true;
            case "user/authentication": {
                User u = me(r);
                if (!seed.authCodes.contains(r.param("code"))) return false;
                u.userType = 3;
                return true;
            }
            case "user/info": {
                User u = me(r);
                if (!empty(r.param("headImage"))) u.logo = r.param("headImage");
                if (!empty(r.param("sex"))) u.sex = r.param("sex");
                if (!empty(r.param("name"))) u.name = r.param("name");
                return true;
            }
            // ---- catalogue ----
            case "material/recommend": {
                String level = r.param("useLevelType");
                return new Paged(books(b -> b.recommend && (empty(level) || level.equals(b.useLevelType))), r.pageNo());
            }
            case "material/list": {
                String free = r.param("isFree"), cat = r.param("specialtyGeneraId");
                return new Paged(books(b -> (empty(free) || free.equals(String.valueOf(b.isFree)))
                        && (empty(cat) || cat.equals(String.valueOf(b.specialtyGeneraId)))), r.pageNo());
            }
            case "material/search": {
                String key = r.param("key") == null ? "" : r.param("key").trim();
                Long uid = r.token == null ? null : tokens.get(r.token);
                if (!key.isEmpty() && uid != null) {
                    LinkedList<String> h = seed.history.computeIfAbsent(uid, k -> new LinkedList<>());
                    h.remove(key);
                    h.addFirst(key);
                    while (h.size() > 10) h.removeLast();
                }
                return new Paged(books(b -> Arrays.asList(b.name, b.author, b.isbn, b.platformName, b.producer)
                        .stream().anyMatch(v -> v != null && v.contains(key))), r.pageNo());
            }
            case "material/info": {
                Book b = empty(r.param("id")) || !r.param("id").matches("\\d+") ? null : book(Long.valueOf(r.param("id")));
                if (b == null) throw fail("书籍不存在");
                return b;
            }
            case "material/catalogue": {
                Book b = book(r.jsonLong("teachingMaterialId"));
                return b == null ? new ArrayList<>() : catalogue(b.id);
            }
            case "resource/catalogue": {
                Long book = r.jsonLong("teachingMaterialId"), type = r.jsonLong("catalogueType");
                return seed.sections.stream().filter(x -> book != null && x.teachingMaterialId == book
                        && (type == null || x.catalogueType == type)).collect(Collectors.toList());
            }
            case "dict/list":
                return seed.dict.stream().filter(d -> String.valueOf(d.parentId).equals(r.param("parentId"))).collect(Collectors.toList());
            case "ad/list": {
                int n = empty(r.param("number")) ? Integer.MAX_VALUE : Integer.parseInt(r.param("number"));
                return seed.ads.stream().filter(a -> (empty(r.param("position")) || a.position.equals(r.param("position")))
                        && (empty(r.param("platform")) || a.platform.equals(r.param("platform")))).limit(n).collect(Collectors.toList());
            }
            // ---- schoolbag and search history ----
            case "cart/add": {
                User u = me(r);
                Book b = book(r.jsonLong("materialId"));
                if (b == null) throw fail("书籍不存在");
                seed.cart.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(b.id);
                return true;
            }
            case "cart/list": {
                User u = me(r);
                String content = r.jsonString("content");
                List<Object> items = new ArrayList<>();
                for (Long id : seed.cart.getOrDefault(u.id, new LinkedHashSet<>())) {
                    Book b = book(id);
                    if (b == null || (!empty(content) && !b.name.contains(content))) continue;
                    items.add(map("materialId", b.id, "materialName", b.name, "materialUrl", b.materialUrl,
                            "LearningDuration", minutes(u.id, b.id, false), "coverUrl", b.coverUrl, "isFree", b.isFree));
                }
                return map("userId", u.id, "itemVoList", items, "todayLearning", minutes(u.id, null, true));
            }
            case "cart/delete": {
                User u = me(r);
                Matcher m = Pattern.compile("\\d+").matcher(r.jsonString("key") == null ? "" : r.jsonString("key"));
                Set<Long> cart = seed.cart.getOrDefault(u.id, new LinkedHashSet<>());
                while (m.find()) cart.remove(Long.valueOf(m.group()));
                return true;
            }
            case "search/history":
                return new ArrayList<>(seed.history.getOrDefault(me(r).id, new LinkedList<>()));
            case "search/history/delete":
                seed.history.remove(me(r).id);
                return true;
            // ---- study time ----
            case "study/duration": {
                User u = me(r);
                return minutes(u.id, r.json == null ? null : r.jsonLong("teachingMaterialId"), true);
            }
            case "study/save": {
                Study st = new Study();
                st.userId = me(r).id;
                st.bookId = r.jsonLong("teachingMaterialId") == null ? 0 : r.jsonLong("teachingMaterialId");
                st.minutes = r.jsonLong("totalRecordTime") == null ? 0 : r.jsonLong("totalRecordTime").intValue();
                st.day = LocalDate.now();
                seed.study.add(st);
                return true;
            }
            // ---- exams ----
            case "exam/questions": {
                User u = me(r);
                Long testId = r.jsonLong("catalogueId");
                List<Object> list = new ArrayList<>();
                for (Question q : seed.questions.getOrDefault(testId, new ArrayList<>())) {
                    list.add(map("id", q.id, "catalogueId", testId, "examType", q.examType, "detailsName", q.detailsName,
                            "tryOptions", q.options == null ? null : GSON.toJson(q.options)));
                }
                String token = UUID.randomUUID().toString();
                examTokens.put(token, new long[]{u.id, testId == null ? 0 : testId});
                return map("resourceDetailShowVoList", list, "examToken", token);
            }
            case "exam/submit": {
                User u = me(r);
                long[] t = r.jsonString("examToken") == null ? null : examTokens.remove(r.jsonString("examToken"));
                if (t == null || t[0] != u.id) throw fail("考试已提交或已失效");
                Attempt a = new Attempt();
                a.testNumber = seed.attempts.stream().mapToInt(x -> x.testNumber).max().orElse(0) + 1;
                a.userId = u.id;
                a.testId = t[1];
                if (r.json.get("examRecordAnswerList") != null && r.json.get("examRecordAnswerList").isJsonArray()) {
                    for (JsonElement e : r.json.getAsJsonArray("examRecordAnswerList")) {
                        JsonObject o = e.getAsJsonObject();
                        if (o.has("resourceDetailId") && o.has("submitAnswer"))
                            a.answers.put(o.get("resourceDetailId").getAsLong(), o.get("submitAnswer").getAsString());
                    }
                }
                seed.attempts.add(a);
                return summary(a);
            }
            case "exam/analysis": {
                me(r);
                Long n = r.jsonLong("testNumber");
                Attempt a = seed.attempts.stream().filter(x -> n != null && x.testNumber == n).findFirst().orElse(null);
                if (a == null) throw fail("没有这次做题记录");
                List<Object> list = new ArrayList<>();
                for (Question q : seed.questions.getOrDefault(a.testId, new ArrayList<>())) {
                    String sub = a.answers.get(q.id);
                    list.add(map("resourceDetailId", q.id, "examType", q.examType, "detailsName", q.detailsName,
                            "tryOptions", q.options == null ? null : GSON.toJson(q.options),
                            "submitAnswer", q.examType <= 2 ? split(sub) : sub == null ? new ArrayList<>() : List.of(sub),
                            "rightAnswer", q.rightAnswer));
                }
                return map("examSubmitRecordVo", summary(a), "examRecordAnalysisVoList", list);
            }
            case "exam/records":
                return records(me(r).id);
            case "exam/member": {
                me(r);
                User m = user(r.jsonLong("createBy"));
                if (m == null) throw fail("用户不存在");
                return map("userName", m.name != null ? m.name : m.accountName, "userLogo", m.logo,
                        "totalRecordTime", minutes(m.id, null, false), "examTestRecordVoList", records(m.id));
            }
            // ---- teams ----
            case "team/student": {
                User u = me(r);
                return teams(g -> seed.members.stream().anyMatch(m -> m.groupId == g.id && m.userId == u.id));
            }
            case "team/teacher": {
                User u = me(r);
                return teams(g -> g.teacherId == u.id);
            }
            case "team/members": {
                me(r);
                Group g = group(r.jsonLong("teamGroupId"));
                if (g == null) throw fail("班组不存在");
                User t = user(g.teacherId);
                List<Object> users = new ArrayList<>();
                for (Member m : seed.members) {
                    User u = m.groupId == g.id ? user(m.userId) : null;
                    if (u != null) users.add(map("createBy", u.id, "createByName", u.name != null ? u.name : u.accountName,
                            "userLogo", u.logo, "totalRecordTime", minutes(u.id, null, true), "teamGroupId", m.id));
                }
                return map("teacherName", t.name, "teacherLogo", t.logo, "qrcodeUrl", root + "files/qr/" + g.id + ".png", "userVoList", users);
            }
            case "team/member/delete": {
                User u = me(r);
                Long id = r.jsonLong("teamGroupId");
                Member m = seed.members.stream().filter(x -> id != null && x.id == id).findFirst().orElse(null);
                if (m == null) throw fail("成员不存在");
                if (group(m.groupId).teacherId != u.id) throw fail("只有班组的老师可以移出成员");
                seed.members.remove(m);
                return true;
            }
            case "team/save": {
                User u = me(r);
                if (u.userType != 2) throw fail("只有老师可以创建班组");
                if (empty(r.jsonString("name"))) throw fail("班组名称不能为空");
                Group g = new Group();
                g.id = ++seq;
                g.teacherId = u.id;
                g.name = r.jsonString("name");
                seed.groups.add(g);
                return true;
            }
            case "team/join": {
                User u = me(r);
                String id = r.param("teamGroupId");
                Group g = id == null || !id.matches("\\d+") ? null : group(Long.valueOf(id));
                if (g == null) return false;
                if (seed.members.stream().noneMatch(m -> m.groupId == g.id && m.userId == u.id)) {
                    Member m = new Member();
                    m.id = ++seq;
                    m.groupId = g.id;
                    m.userId = u.id;
                    seed.members.add(m);
                }
                return true;
            }
            default:
                throw new Fail(404, "接口不存在: " + r.path);
        }
    }

    User newUser(String phone, String password) {
        User u = new User();
        u.id = ++seq;
        u.accountName = phone;
        u.password = password;
        u.name = "用户" + phone.substring(phone.length() - 4);
        u.userType = 1;
        seed.users.add(u);
        return u;
    }

    Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return map("id", u.id, "token", token, "name", u.name, "logo", u.logo, "accountName", u.accountName, "userType", u.userType);
    }

    List<Book> books(Predicate<Book> p) { return seed.books.stream().filter(p).collect(Collectors.toList()); }

    List<Object> teams(Predicate<Group> p) {
        return seed.groups.stream().filter(p).map(g -> map("teamGroupId", g.id, "teamGroupName", g.name)).collect(Collectors.toList());
    }

    /** Minutes of study: today's or all, of one book or of all books. */
    int minutes(long userId, Long bookId, boolean today) {
        return seed.study.stream().filter(x -> x.userId == userId && (bookId == null || x.bookId == bookId)
                && (!today || x.day.equals(LocalDate.now()))).mapToInt(x -> x.minutes).sum();
    }

    static List<String> split(String answer) {
        List<String> out = new ArrayList<>();
        if (answer != null) for (String a : answer.split(",")) if (!a.trim().isEmpty()) out.add(a.trim());
        return out;
    }

    static boolean right(Question q, String answer) {
        if (answer == null) return false;
        if (q.examType <= 2) return new HashSet<>(split(answer)).equals(new HashSet<>(q.rightAnswer));
        return q.rightAnswer.stream().anyMatch(x -> x.equalsIgnoreCase(answer.trim()));
    }

    Section sectionOf(long testId) {
        return seed.sections.stream().filter(x -> x.childrenList.stream().anyMatch(t -> t.id == testId)).findFirst().orElse(null);
    }

    Map<String, Object> summary(Attempt a) {
        List<Question> qs = seed.questions.getOrDefault(a.testId, new ArrayList<>());
        int rightCount = 0, score = 0;
        for (Question q : qs) if (right(q, a.answers.get(q.id))) { rightCount++; score += q.score; }
        Section sec = sectionOf(a.testId);
        return map("testNumber", a.testNumber, "teachingMaterialId", sec == null ? null : sec.teachingMaterialId,
                "catalogueId", a.testId, "totalValue", new BigDecimal(score), "totalQuestion", qs.size(),
                "totalError", qs.size() - rightCount, "totalRight", rightCount);
    }

    List<Object> records(long userId) {
        List<Object> out = new ArrayList<>();
        for (Attempt a : seed.attempts) {
            if (a.userId != userId) continue;
            Section sec = sectionOf(a.testId);
            String name = sec == null ? "" : sec.childrenList.stream().filter(t -> t.id == a.testId).findFirst().get().name;
            out.add(map("testNumber", a.testNumber, "catalogueId", a.testId, "catalogueName", name,
                    "catalogueParentName", sec == null ? "" : sec.name + " " + name));
        }
        return out;
    }

    /** The book's chapter catalogue, read from the NCX of its epub, so both always agree. */
    List<Object> catalogue(long bookId) {
        try {
            Element map = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(resource("book/OEBPS/toc.ncx"))).getElementsByTagName("navMap").item(0);
            return navPoints(map, bookId, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Object> navPoints(Element parent, long bookId, Long parentId) {
        List<Object> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !((Element) n).getTagName().equals("navPoint")) continue;
            Element e = (Element) n;
            String[] src = ((Element) e.getElementsByTagName("content").item(0)).getAttribute("src").split("#", 2);
            int order = Integer.parseInt(e.getAttribute("playOrder"));
            long id = bookId * 100 + order;
            out.add(map("id", id, "teachingMaterialId", bookId, "itemId", e.getAttribute("id"),
                    "fragmentid", src.length > 1 ? src[1] : "", "playOrder", order,
                    "title", e.getElementsByTagName("text").item(0).getTextContent().trim(),
                    "navHref", src[0], "originalHref", src[0], "parentId", parentId, "mediaType", "application/xhtml+xml",
                    "childrenList", navPoints(e, bookId, id)));
        }
        return out;
    }
}
