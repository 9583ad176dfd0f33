// Route table and in-memory state of the server stand-in (see ApiServer): one entry per ApiUrls path the app calls.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

class Api {
    static class Req {
        String path, auth, token = "", rest = "";
        final Map<String, String> p = new LinkedHashMap<>();
        JsonObject user;

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface H {
        Object run(Req r);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int SIZE = 10;
    private static final String AUTH_FAIL = "登录已失效,请重新登录";
    private static final String LEGACY = "/app-api.php/";
    private final String host;
    private final Map<String, H> routes = new HashMap<>();
    private final Map<String, H> prefixes = new LinkedHashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, Integer> turns = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private JsonObject db;
    private long seededAt;
    private int seq;

    Api(String host, JsonObject seed) {
        this.host = host;
        reset(seed);
        routes();
    }

    synchronized void reset(JsonObject seed) {
        db = seed;
        tokens.clear();
        codes.clear();
        turns.clear();
        uploads.clear();
        seq = 90000;
        seededAt = System.currentTimeMillis();
    }

    synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    synchronized JsonArray table(String name) {
        return arr(name).deepCopy();
    }

    synchronized Reply handle(Req r) {
        try {
            String key = r.path;
            H h = routes.get(key);
            for (Map.Entry<String, H> e : prefixes.entrySet()) {
                if (h == null && r.path.startsWith(e.getKey())) {
                    key = e.getKey();
                    h = e.getValue();
                    r.rest = ApiServer.decode(r.path.substring(key.length()));
                }
            }
            if (h == null) throw new Fail(404, "接口不存在");
            r.user = caller(r, open.contains(key));
            Object out = h.run(r);
            return out instanceof Reply ? (Reply) out : json(200, (JsonElement) out);
        } catch (Fail f) {
            JsonObject o = obj("status", f.code, "message", f.getMessage());
            if (r.path.startsWith(LEGACY)) o.addProperty("code", 0);
            return json(f.code, o);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(500, obj("status", 500, "message", "服务器错误: " + e));
        }
    }

    // The user the credentials name: the Basic header (gateway) or the uid/token params (legacy).
    // Credentials present but wrong answer 403, as the app's HttpClient expects of an expired token.
    private JsonObject caller(Req r, boolean lenient) {
        String uid = "";
        if (r.path.startsWith(LEGACY)) {
            uid = r.p("uid");
            r.token = r.p("token");
        } else if (r.auth.startsWith("Basic ")) {
            try {
                String pair = new String(Base64.getDecoder().decode(r.auth.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                uid = colon < 0 ? pair : pair.substring(0, colon);
                r.token = colon < 0 ? "" : pair.substring(colon + 1);
            } catch (IllegalArgumentException e) {
                uid = "?";
            }
        }
        if (uid.isEmpty()) return null;
        if (uid.equals(tokens.get(r.token))) return user(uid);
        if (lenient) return null;
        throw new Fail(403, AUTH_FAIL);
    }

    private static JsonObject need(Req r) {
        if (r.user == null) throw new Fail(403, AUTH_FAIL);
        return r.user;
    }

    private Reply json(int code, JsonElement o) {
        String text = GSON.toJson(o).replace("{host}", host);
        return new Reply(code, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void route(String path, H h) {
        routes.put(path, h);
    }

    private void routes() {
        // ---- start, ads, tools
        route("/core-cloud/application/info", r ->
                ok(db.getAsJsonObject(s(db.getAsJsonObject("settings"), "offer_update").equals("true") ? "app_new" : "app")));
        route("/core-edu/ad/show-list", r -> ok(each(rows("ads", a -> s(a, "module").equals(r.p("module"))
                        && s(a, "classid").equals(r.p("classid")) && s(a, "position").equals(r.p("position"))),
                a -> pick(a, "id,title,pic,url,share_url,sort,status,created_at,updated_at"))));
        prefixes.put("/core-edu/ad/hit/", r -> {
            inc(get("ads", "id", r.rest, "广告不存在"), "hits", 1);
            return done("success");
        });
        route("/CoreMy/Home/tool-all", r -> ok(arr("tools")));

        // ---- news
        route("/app-news/article/show-list", r -> {
            String jid = r.p("jid"), kw = r.p("keyword").trim();
            List<JsonObject> l = rows("articles", a -> (jid.isEmpty() || jid.equals("0") || jid.equals(s(a, "jid"))
                    || jid.equals(parentJid(s(a, "jid")))) && (s(a, "Title").contains(kw) || s(a, "Intro").contains(kw)));
            l.sort(desc("CreateTime"));
            return ok(each(page(l, r.i("page", 1), SIZE), this::newsItem));
        });
        route("/app-news/article/show-category-list", r -> {
            String key = r.p("type").equals("lists") ? "smallClass" : "class";
            return ok(obj(key, db.getAsJsonObject("categories").get(key)));
        });
        route("/app-news/article/show-article", r -> {
            JsonObject a = article(r.p("id"));
            JsonObject o = pick(a, "ArticleID,Title,Author,Editor,CreateTime,Content,UploadFiles,Intro,eid,LinkUrl");
            o.addProperty("str_id", s(a, "ArticleID"));
            o.addProperty("CommentCount", comments("news", s(a, "ArticleID")).size());
            o.addProperty("counter_shared", n(a, "counter_shared"));
            o.addProperty("counter_upvote", n(a, "counter_upvote"));
            JsonArray like = new JsonArray();
            for (JsonElement id : list(a, "related")) {
                JsonObject b = find("articles", "ArticleID", id.getAsString());
                if (b != null) like.add(pick(b, "ArticleID,Title,UploadFiles"));
            }
            o.addProperty("likenessArticleList", GSON.toJson(like));
            return ok(o);
        });
        route("/app-news/article/counterUpVoteIncrement", r -> count(article(r.p("str_id")), "counter_upvote"));
        route("/app-news/article/counterSharedIncrement", r -> count(article(r.p("str_id")), "counter_shared"));
        route("/app-news/article/add-like", r -> {
            JsonObject u = need(r), a = article(r.p("id"));
            if (!mine("favs", u, "id", s(a, "ArticleID")).isEmpty()) throw new Fail(400, "您已经收藏过该文章");
            add("favs", obj("uid", s(u, "uid"), "id", s(a, "ArticleID"), "created_at", now()));
            return done("收藏成功");
        });
        route("/app-news/article/cancel-like", r -> {
            JsonObject u = need(r);
            if (mine("favs", u, "id", r.p("id")).isEmpty()) throw new Fail(400, "您还没有收藏该文章");
            remove("favs", f -> same(f, u) && s(f, "id").equals(r.p("id")));
            return done("已取消收藏");
        });
        route("/app-news/article/show-like-list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : latest(mine("favs", need(r), null, null))) {
                JsonObject a = find("articles", "ArticleID", s(f, "id"));
                if (a != null) l.add(a);
            }
            return ok(each(page(l, r.i("page", 1), SIZE), this::newsItem));
        });
        route("/app-news/article/get-search-key-word", r -> ok(hotWords("news")));
        route("/comment-api/AppCommentJson/add-feedback", r -> {
            JsonObject u = need(r), a = article(r.p("news_id"));
            if (r.p("content").trim().isEmpty() && list(parse(r.p("feedback")), null).size() == 0) throw new Fail(400, "请选择或填写反馈内容");
            add("article_reports", obj("uid", s(u, "uid"), "news_id", s(a, "ArticleID"), "feedback", list(parse(r.p("feedback")), null),
                    "content", r.p("content").trim(), "created_at", now()));
            return done("反馈成功");
        });

        // ---- comments (news comments by article str_id, course comments by course str_id)
        route("/comment-api/AppCommentJson/getComment.do", r -> {
            List<JsonObject> l = comments("news", r.p("str_id"));
            return ok(obj("total", l.size(), "rows", each(page(l, r.i("page", 1), SIZE), c -> commentRow(c, false))));
        });
        route("/app-edu/course/getCourseComment", r -> {
            List<JsonObject> l = comments("course", r.p("str_id"));
            return ok(obj("total", l.size(), "data", each(page(l, r.i("page", 1), SIZE), c -> commentRow(c, true))));
        });
        route("/comment-api/AppCommentJson/post.do", r -> postComment(r, "news", r.p("str_id"), r.p("parent_id")));
        route("/app-edu/course/addComment", r -> postComment(r, "course", r.p("course_str_id"), r.p("comment_str_id")));
        H likeComment = r -> {
            JsonObject c = comment(r.p("str_id"));
            if (c == null) throw new Fail(404, "评论不存在");
            return count(c, "counter_like");
        };
        route("/comment-api/AppCommentJson/upvote.do", likeComment);
        route("/app-edu/course/commentUpVote", likeComment);

        // ---- courses
        route("/app-edu/category/get-list", r -> ok(arr("video_channels")));
        route("/app-edu/course/get-search-key-word", r -> ok(hotWords("course")));
        route("/app-edu/course/getLatest", r -> {
            JsonArray course = each(page(courses(c -> true), 1, 6), c -> {
                JsonObject o = pick(c, "id,str_id,title,tags,path,pics,content_intro,time_start,create_time,update_time,video_path");
                o.addProperty("counter_comment", String.valueOf(comments("course", s(c, "str_id")).size()));
                return o;
            });
            return ok(obj("course", course, "series", each(page(rows("series"), 1, 4), x -> x)));
        });
        route("/app-edu/course/get-list-by-tag", r -> ok(each(page(courses(c -> r.p("title").equals("全部")
                || Arrays.asList(s(c, "tags").split(",")).contains(r.p("title"))), r.i("page", 1), SIZE), this::timed)));
        route("/app-edu/course/get-list-by-keyword", r -> {
            // The app sends the keyword as typed, and URL-encoded when it searches again from the results: both find the same.
            String title = ApiServer.urlDecode(r.p("title")).trim();
            return ok(each(page(courses(c -> s(c, "title").contains(title)), r.i("page", 1), SIZE), this::timed));
        });
        route("/app-edu/course/getSeriesCourse", r ->
                ok(each(page(courses(c -> s(c, "series").equals(r.p("search"))), r.i("page", 1), SIZE), this::timed)));
        route("/app-edu/course/getMoreSeries", r -> ok(each(page(rows("series"), r.i("page", 1), SIZE), x -> x)));
        route("/app-edu/course/getCourse", r -> {
            JsonObject c = course(r.p("str_id"));
            JsonObject o = pick(c, "str_id,title,pics,time_start,path,video_path,content_intro,description,video_length,"
                    + "speaker_name,speaker_photo,speaker_title,speaker_description,counter_view");
            o.addProperty("counter_comment", comments("course", s(c, "str_id")).size());
            o.addProperty("counter_shared", n(c, "counter_shared"));
            o.addProperty("score", n(c, "score"));
            o.addProperty("is_followed", r.user != null && !mine("course_follows", r.user, "str_id", s(c, "str_id")).isEmpty());
            o.add("sponsor", list(c, "sponsor"));
            o.add("series_course", each(courses(x -> x != c && !s(c, "series").isEmpty() && s(x, "series").equals(s(c, "series"))),
                    x -> pick(x, "str_id,title,pics,time_start,counter_view")));
            JsonArray sections = new JsonArray();
            for (JsonElement id : list(c, "chapters")) sections.add(pick(course(id.getAsString()), "title,str_id,video_length"));
            o.add("section_course", sections);
            return ok(o);
        });
        route("/app-edu/course/courseLearned", r -> {
            JsonObject u = need(r), c = course(r.p("str_id"));
            remove("learned", x -> same(x, u) && s(x, "str_id").equals(s(c, "str_id")));
            add("learned", obj("uid", s(u, "uid"), "str_id", s(c, "str_id"), "created_at", now()));
            return count(c, "counter_view");
        });
        route("/app-edu/course/followCourse", r -> {
            JsonObject u = need(r), c = course(r.p("str_id"));
            if (!mine("course_follows", u, "str_id", s(c, "str_id")).isEmpty()) throw new Fail(400, "你已经收藏了此课程");
            add("course_follows", obj("uid", s(u, "uid"), "str_id", s(c, "str_id"), "created_at", now()));
            return done("收藏成功");
        });
        route("/app-edu/course/unFollowCourse", r -> {
            JsonObject u = need(r);
            if (mine("course_follows", u, "str_id", r.p("str_id")).isEmpty()) throw new Fail(400, "你还没有收藏此课程");
            remove("course_follows", x -> same(x, u) && s(x, "str_id").equals(r.p("str_id")));
            return done("已取消收藏");
        });
        route("/app-edu/course/courseUpVote", r -> count(course(r.p("str_id")), "score"));
        route("/app-edu/course/counterSharedIncrement", r -> count(course(r.p("course_str_id")), "counter_shared"));
        route("/app-member/course/getAttentionCourseList", r -> myCourses(r, "course_follows"));
        route("/app-member/course/getLearnedCourseList", r -> myCourses(r, "learned"));

        // ---- lives
        route("/app-mooc/getLiveList", r -> ok(each(page(rows("lives", l -> r.p("module").isEmpty()
                || s(l, "module").equals(r.p("module"))), r.i("page", 1), SIZE), l -> live(l, r.user))));
        route("/app-edu/my/live", r -> {
            JsonObject u = need(r);
            return ok(each(page(rows("lives", l -> !mine("enrolls", u, "str_id", s(l, "str_id")).isEmpty()),
                    r.i("page", 1), SIZE), l -> live(l, u)));
        });
        route("/app-mooc/getLiveCount", r -> ok(obj("count", arr("lives").size())));
        prefixes.put("/app-edu/live/topic/", r -> ok(each(rows("live_topics", t -> s(t, "liveod_id").equals(r.rest)), t -> t)));
        route("/app/api/appauth", r -> {
            JsonObject u = need(r), l = get("lives", "str_id", r.p("str_id"), "直播不存在");
            if (!mine("enrolls", u, "str_id", s(l, "str_id")).isEmpty()) throw new Fail(400, "您已经预约过该直播");
            if (r.p("truename").trim().isEmpty() || r.p("phone").trim().isEmpty()) throw new Fail(400, "请填写姓名和手机号");
            JsonArray answers = list(parse(r.p("option_data")), null);
            int number = 0;
            for (JsonObject t : rows("live_topics", t -> s(t, "liveod_id").equals(s(l, "str_id")))) {
                number++;
                boolean answered = false;
                for (JsonElement a : answers) {
                    answered |= a.isJsonObject() && s(a.getAsJsonObject(), "id").equals(s(t, "id")) && list(a.getAsJsonObject(), "option").size() > 0;
                }
                if (s(t, "is_must").equals("1") && !answered) throw new Fail(400, "问题" + number + "为必答题,请作答后再提交");
            }
            add("enrolls", obj("uid", s(u, "uid"), "str_id", s(l, "str_id"), "truename", r.p("truename").trim(), "unit", r.p("unit"),
                    "email", r.p("email"), "phone", r.p("phone").trim(), "research_area", r.p("research_area"),
                    "will_buy", r.p("will_buy"), "option_data", answers, "created_at", now()));
            return done("预约成功");
        });

        // ---- meetings (list on the gateway, the rest on the legacy API)
        route("/app-meeting/getMeetingList", r -> {
            List<JsonObject> all = rows("meetings");
            return ok(obj("total", all.size(), "data", each(page(all, r.i("page", 1), SIZE), m -> {
                JsonObject o = m.deepCopy();
                o.addProperty("subcount", String.valueOf(rows("subs", x -> s(x, "meetid").equals(s(m, "id"))).size()));
                o.addProperty("count", all.size());
                return o;
            })));
        });
        route(LEGACY + "meet/getMeetcount", r -> obj("code", 1, "count", arr("meetings").size()));
        route(LEGACY + "meet/getGuestInfo", r -> legacy(each(ofMeeting("guests", r), g -> pick(g, "id,name,img,address,position"))));
        route(LEGACY + "meet/getSchedules", r -> legacy(each(ofMeeting("schedules", r), x -> pick(x, "title,name,position,address,img,starttime"))));
        route(LEGACY + "meet/getMeetNews", r -> legacy(each(page(ofMeeting("meet_news", r), r.i("page", 1), SIZE),
                x -> pick(x, "id,meetid,title,url,img,createtime"))));
        route(LEGACY + "meet/getMeetAttach", r -> legacy(each(page(ofMeeting("reports", r), r.i("page", 1), SIZE),
                x -> pick(x, "gimg,gname,title,url"))));
        route(LEGACY + "meet/getPartnersInfo", r -> {
            JsonObject p = find("partners", "meetid", s(meeting(r), "id"));
            return legacy(obj("company", list(p, "company"), "sponsor", list(p, "sponsor"), "technology", list(p, "technology")));
        });
        route(LEGACY + "meet/getContactInfo", r -> {
            JsonObject c = find("contacts", "meetid", s(meeting(r), "id"));
            return c == null ? obj("code", 0, "message", "暂无联系方式") : legacy(pick(c, "name,tel,email,QQ,weixin"));
        });
        route(LEGACY + "meet/Sub", r -> {
            JsonObject u = need(r), m = meeting(r);
            if (!mine("subs", u, "meetid", s(m, "id")).isEmpty()) return obj("code", 0, "message", "您已订阅过该会议");
            add("subs", obj("uid", s(u, "uid"), "meetid", s(m, "id"), "name", r.p("name"), "created_at", now()));
            return obj("code", 1, "message", "订阅成功");
        });
        route(LEGACY + "meet/Sign", r -> {
            JsonObject u = need(r), m = meeting(r);
            if (r.p("name").trim().isEmpty() || r.p("tel").trim().isEmpty() || r.p("email").trim().isEmpty())
                return obj("code", 0, "message", "请填写完整的报名信息");
            if (!mine("signups", u, "meetid", s(m, "id")).isEmpty()) return obj("code", 0, "message", "您已报名该会议");
            add("signups", obj("uid", s(u, "uid"), "meetid", s(m, "id"), "name", r.p("name"), "tel", r.p("tel"),
                    "email", r.p("email"), "created_at", now()));
            return obj("code", 1, "message", "报名成功");
        });
        route(LEGACY + "meet/getSubByUid", r -> myMeetings(r, "subs"));
        route(LEGACY + "meet/getSignByUid", r -> myMeetings(r, "signups"));

        // ---- account
        route("/user-mobile-api/appLogin", r -> {
            JsonObject u = find("users", "mobile", ApiServer.decode(r.p("username")).trim());
            if (u == null || !s(u, "password").equals(r.p("password"))) throw new Fail(400, "用户名或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, s(u, "uid"));
            return ok(obj("uid", s(u, "uid"), "str_id", s(u, "str_id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                    "token", token, "status", certified(u)));
        });
        route("/user-mobile-api/appLogout", r -> {
            need(r);
            tokens.remove(r.token);
            return done("退出成功");
        });
        route("/user-mobile-api/registerCheckcode", r -> {
            String mobile = mobile(r), type = r.p("type");
            JsonObject owner = find("users", "mobile", mobile);
            if (type.equals("update") && owner == null) throw new Fail(400, "该手机号未注册");
            if (type.equals("register") && owner != null) throw new Fail(400, "该手机号已注册");
            if (type.isEmpty() && need(r) != null && owner != null) throw new Fail(400, "该手机号已被使用");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("[apiserver] SMS to " + mobile + ": 您的验证码是 " + code);
            return done("验证码发送成功");
        });
        route("/user-mobile-api/registerByMobile", r -> {
            String mobile = mobile(r);
            if (find("users", "mobile", mobile) != null) throw new Fail(400, "该手机号已注册");
            password(r);
            checkCode(r, mobile);
            String uid = String.valueOf(++seq);
            add("users", obj("uid", uid, "str_id", "u" + uid, "mobile", mobile, "password", r.p("password"),
                    "nickname", "用户" + mobile.substring(7), "avatar", "{host}/img/avatar_default.png", "integral", 0, "plum", 0));
            return done("注册成功");
        });
        route("/app-member/resetPasswordByMobile", r -> {
            JsonObject u = find("users", "mobile", mobile(r));
            if (u == null) throw new Fail(400, "该手机号未注册");
            password(r);
            checkCode(r, s(u, "mobile"));
            u.addProperty("password", r.p("password"));
            return done("密码修改成功");
        });
        route("/user-mobile-api/updateMobile", r -> {
            JsonObject u = need(r);
            String mobile = mobile(r);
            if (find("users", "mobile", mobile) != null) throw new Fail(400, "该手机号已被使用");
            checkCode(r, mobile);
            u.addProperty("mobile", mobile);
            return done("手机号更新成功");
        });
        open.addAll(Arrays.asList("/user-mobile-api/appLogin", "/user-mobile-api/registerCheckcode",
                "/user-mobile-api/registerByMobile", "/app-member/resetPasswordByMobile"));

        // ---- me, profile, certification
        route("/app/show/user/address", r -> {
            JsonObject u = need(r);
            String name = s(u, "truename").isEmpty() ? s(u.getAsJsonObject("auth"), "truename") : s(u, "truename");
            return ok(obj("integral", n(u, "integral"), "plum", n(u, "plum"), "mobile", s(u, "mobile"), "truename", name,
                    "express_address", s(u, "express_address"), "postcode", s(u, "postcode")));
        });
        route("/app/api/auth_status", r -> ok(obj("msg", certified(need(r)))));
        route("/app-member/getMemberInfo", r -> ok(pick(need(r), "nickname,avatar")));
        route("/app-member/updateMemberInfo", r -> {
            JsonObject u = need(r);
            if (r.p("nickname").trim().isEmpty()) throw new Fail(400, "昵称不能为空");
            u.addProperty("nickname", r.p("nickname").trim());
            return done("修改成功");
        });
        route("/app-member/setAvatarByRaw", r -> {
            JsonObject u = need(r);
            u.addProperty("avatar", store("avatar", r.p("upload")));
            return ok(obj("url", s(u, "avatar")));
        });
        route("/app/api/user_info", r -> {
            JsonObject u = need(r), a = u.getAsJsonObject("auth");
            JsonObject o = pick(a == null ? new JsonObject() : a,
                    "truename,province,city,city_name,unit,school,major,research_area,position,email,doctor_number");
            o.addProperty("mobile", s(u, "mobile"));
            o.addProperty("type", n(a, "type"));
            return ok(o);
        });
        route("/app/api/authentication", r -> {
            JsonObject u = need(r);
            int type = r.i("type", 0);
            if (type < 1 || type > 8) throw new Fail(400, "认证类型错误");
            if (r.p("truename").trim().isEmpty()) throw new Fail(400, "请填写真实姓名");
            JsonObject a = obj("type", type);
            for (String k : "truename,province,city,unit,school,major,research_area,position,email,doctor_number,phone".split(",")) {
                a.addProperty(k, r.p(k).trim());
            }
            JsonObject city = find("cities", "id", r.p("city"));
            a.addProperty("city_name", city == null ? r.p("city") : s(city, "name"));
            u.add("auth", a);
            return done("认证成功");
        });
        route("/CoreUser/auth/getProvince", r -> ok(arr("provinces")));
        route("/CoreUser/auth/getCity", r -> ok(each(rows("cities", c -> s(c, "province_id").equals(r.p("province_id"))), c -> pick(c, "id,name"))));
        route("/CoreUser/auth/getHospital", r -> ok(each(rows("hospitals", h -> (r.p("city_id").isEmpty()
                || s(h, "city_id").equals(r.p("city_id"))) && s(h, "name").contains(r.p("keyword").trim())), h -> pick(h, "id,name"))));
        route("/CoreUser/auth/getTitle", r -> ok(list(db.getAsJsonObject("titles"), r.p("type_id"))));

        // ---- user space, follows
        route("/user-api/getUserStatistics", r -> {
            String id = s(target(r), "uid");
            return ok(obj("counter_follow", rows("follows", f -> s(f, "from").equals(id)).size(),
                    "counter_fans", rows("follows", f -> s(f, "to").equals(id)).size(),
                    "counter_view", n(user(id), "views"), "counter_dig", n(user(id), "digs")));
        });
        route("/user-api/getSpace", r -> {
            String id = s(target(r), "uid");
            List<JsonObject> l = rows("comments", c -> s(c, "uid").equals(id));
            l.sort(Comparator.comparingLong((JsonObject c) -> Long.parseLong(s(c, "id"))).reversed());
            return ok(each(page(l, r.i("page", 1), SIZE), this::spaceRow));
        });
        route("/user-api/getUserProfile", r -> {
            JsonObject t = target(r), o = done("success");
            if (r.user != t) inc(t, "views", 1);
            o.addProperty("nickname", s(t, "nickname"));
            o.addProperty("avatar", s(t, "avatar"));
            o.addProperty("auth_status", certified(t) ? "1" : "0");
            o.addProperty("is_followed", r.user != null && follows(s(r.user, "uid"), s(t, "uid")));
            o.addProperty("unit", s(t.getAsJsonObject("auth"), "unit"));
            o.addProperty("score", String.valueOf(n(t, "integral")));
            return o;
        });
        route("/user-api/followUser", r -> {
            JsonObject u = need(r), t = target(r);
            if (u == t) throw new Fail(400, "不能关注自己");
            if (follows(s(u, "uid"), s(t, "uid"))) throw new Fail(400, "您已经关注了该用户");
            add("follows", obj("from", s(u, "uid"), "to", s(t, "uid"), "created_at", now()));
            return done("关注成功");
        });
        route("/user-api/unfollowUser", r -> {
            JsonObject u = need(r), t = target(r);
            if (!follows(s(u, "uid"), s(t, "uid"))) throw new Fail(400, "您还没有关注该用户");
            remove("follows", f -> s(f, "from").equals(s(u, "uid")) && s(f, "to").equals(s(t, "uid")));
            return done("已取消关注");
        });
        route("/user-api/addLike", r -> count(target(r), "digs"));
        route("/user-api/getFollowList", r -> friends(r, "from", "to"));
        route("/user-api/getFansList", r -> friends(r, "to", "from"));

        // ---- feedback topics, surveys
        route("/app/api/create_topic", r -> {
            JsonObject u = need(r);
            String text = r.p("topic").trim();
            if (text.isEmpty()) throw new Fail(400, "反馈内容不能为空");
            JsonArray pics = new JsonArray();
            for (JsonElement e : list(parse(r.p("file")), null)) pics.add(store("feedback", e.getAsString()));
            JsonObject t = find("topics", "topic_id", r.p("topic_id"));
            if (t == null || !same(t, u)) {
                t = add("topics", obj("topic_id", String.valueOf(++seq), "uid", s(u, "uid"), "phone", r.p("phone"),
                        "topic_title", text.length() > 30 ? text.substring(0, 30) : text, "posts", new JsonArray()));
            }
            t.addProperty("status", 2);
            t.getAsJsonArray("posts").add(obj("content", text, "created_at", now(), "picture", pics, "replay", ""));
            return done("提交成功,感谢您的反馈");
        });
        route("/app/api/topic_list", r -> ok(each(latest(mine("topics", need(r), null, null)),
                t -> topicRow(t, list(t, "posts").get(0).getAsJsonObject()))));
        prefixes.put("/app/api/replay_list/", r -> {
            JsonObject t = topic(r);
            return ok(each(rows(list(t, "posts")), p -> topicRow(t, p)));
        });
        prefixes.put("/app/api/solve/", r -> {
            topic(r).addProperty("status", 3);
            return done("问题已解决,感谢您的反馈");
        });
        route("/app/api/replay_count", r -> {
            JsonObject u = need(r);
            return ok(obj("count", rows("topics", t -> same(t, u) && n(t, "status") == 1).size()));
        });
        route("/survey/list", r -> ok(each(page(rows("surveys"), r.i("page", 1), r.i("page_size", SIZE)), x -> x)));

        // ---- points mall
        route("/app/integral/mall", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : rows("mall_types")) {
                JsonArray goods = each(rows("goods", g -> s(g, "type").equals(s(t, "id")) && exchangeType(g, r)), g -> g);
                if (goods.size() > 0) out.add(obj("id", n(t, "id"), "name", s(t, "name"), "integral_mall_goods", goods));
            }
            return ok(out);
        });
        route("/app/integral/classify/goods", r -> ok(each(rows("goods", g -> s(g, "type").equals(r.p("cid")) && exchangeType(g, r)), g -> g)));
        route("/app/mall/exchange", r -> {
            JsonObject u = need(r), g = get("goods", "id", r.p("product_id"), "商品不存在");
            if (!certified(u)) throw new Fail(400, "对不起，您还未实名认证，无法兑换商品哦!");
            if (n(g, "status") != 1) throw new Fail(400, "该商品暂不可兑换");
            if (r.p("express_address").trim().isEmpty() || r.p("postcode").trim().isEmpty()) throw new Fail(400, "请填写收货地址和邮编");
            String purse = n(g, "exchange_type") == 2 ? "plum" : "integral";
            if (n(u, purse) < n(g, "integral")) throw new Fail(400, "您的积分不足");
            inc(u, purse, -n(g, "integral"));
            u.addProperty("express_address", r.p("express_address").trim());
            u.addProperty("postcode", r.p("postcode").trim());
            add("orders", obj("uid", s(u, "uid"), "product_id", s(g, "id"), "express_address", r.p("express_address").trim(),
                    "postcode", r.p("postcode").trim(), "created_time", System.currentTimeMillis() / 1000));
            return done("兑换成功");
        });
        route("/app/mall/my/exchange", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : latest(mine("orders", need(r), null, null))) {
                JsonObject g = find("goods", "id", s(o, "product_id"));
                if (g == null || !exchangeType(g, r)) continue;
                JsonObject x = g.deepCopy();
                x.add("created_time", o.get("created_time"));
                out.add(x);
            }
            return ok(out);
        });

        // ---- push device and events
        route("/CommonPush/bindDevice", r -> {
            JsonObject u = need(r);
            if (r.p("device_token").isEmpty()) throw new Fail(400, "device_token不能为空");
            remove("devices", d -> s(d, "device_token").equals(r.p("device_token")));
            add("devices", obj("uid", s(u, "uid"), "device_token", r.p("device_token"), "device_type", r.p("device_type"), "created_at", now()));
            return done("success");
        });
        route("/CommonPush/addEventLog", r -> {
            if (r.p("event").isEmpty()) throw new Fail(400, "event不能为空");
            add("events", obj("uid", s(r.user, "uid"), "device_token", r.p("device_token"), "event", r.p("event"), "created_at", now()));
            return done("success");
        });

        // ---- files it names: generated images, uploads, plain pages, the update package
        prefixes.put("/img/", r -> new Reply(200, "image/png", ApiServer.png(r.rest)));
        prefixes.put("/upload/", r -> {
            byte[] b = uploads.get(r.path);
            if (b == null) throw new Fail(404, "文件不存在");
            return new Reply(200, "image/jpeg", b);
        });
        prefixes.put("/page/", r -> new Reply(200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + r.rest
                + "</title></head><body><h3>" + r.rest + "</h3></body></html>").getBytes(StandardCharsets.UTF_8)));
        prefixes.put("/download/", r -> new Reply(200, "application/vnd.android.package-archive",
                ("package " + r.rest).getBytes(StandardCharsets.UTF_8)));
        open.addAll(Arrays.asList("/img/", "/upload/", "/page/", "/download/"));
    }

    // ---- replies
    private static JsonObject ok(JsonElement result) {
        JsonObject o = done("success");
        o.add("result", result);
        return o;
    }

    private static JsonObject done(String message) {
        return obj("status", 200, "message", message);
    }

    private static JsonObject legacy(JsonElement message) {
        return obj("code", 1, "message", message);
    }

    private static JsonObject count(JsonObject o, String field) {
        inc(o, field, 1);
        return done("success");
    }

    // ---- the app's records as it reads them
    private JsonObject newsItem(JsonObject a) {
        JsonObject o = pick(a, "ArticleID,Title,Intro,CreateTime,UploadFiles,CopyFrom,LinkUrl,eid");
        o.addProperty("url", "http://news.x.example/article/" + s(a, "eid") + ".html");
        o.addProperty("commentCount", String.valueOf(comments("news", s(a, "ArticleID")).size()));
        return o;
    }

    private JsonObject timed(JsonObject c) {
        return pick(c, "id,str_id,title,pics,path,counter_view,update_time,time_start");
    }

    private JsonObject commentRow(JsonObject c, boolean course) {
        JsonObject u = user(s(c, "uid")), p = comment(s(c, "parent"));
        JsonObject o = obj("nickname", s(u, "nickname"), "content", s(c, "content"), "create_time", s(c, "create_time"),
                "parent_content", s(p, "content"), "parent_create_time", s(p, "create_time"),
                "parent_nickname", s(user(s(p, "uid")), "nickname"), "counter_like", n(c, "counter_like"),
                "avatar", s(u, "avatar"), "poster_str_id", s(u, "str_id"), "auth_status", certified(u) ? "1" : "0");
        if (course) {
            o.addProperty("comment_str_id", s(c, "str_id"));
            o.addProperty("parent_id", p == null ? "0" : s(p, "str_id"));
        } else {
            o.addProperty("id", s(c, "id"));
            o.addProperty("str_id", s(c, "str_id"));
        }
        return o;
    }

    private JsonObject spaceRow(JsonObject c) {
        boolean news = s(c, "kind").equals("news");
        JsonObject item = news ? find("articles", "ArticleID", s(c, "target")) : find("courses", "str_id", s(c, "target"));
        JsonObject u = user(s(c, "uid")), p = comment(s(c, "parent"));
        return obj("content_type", news ? "news_comment" : "course_comment", "content_str_id", s(c, "target"),
                "content_title", s(item, news ? "Title" : "title"), "content_image", s(item, news ? "UploadFiles" : "pics"),
                "comment_str_id", s(c, "str_id"), "comment", s(c, "content"), "created_at", s(c, "create_time"),
                "timestamp", s(c, "create_time"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                "auth_status", certified(u) ? "1" : "0", "parent_nickname", s(user(s(p, "uid")), "nickname"),
                "parent_comment", s(p, "content"), "counter_like", n(c, "counter_like"), "isZan", false);
    }

    private JsonObject live(JsonObject l, JsonObject u) {
        long start = seededAt + n(l, "start_in_min") * 60000L, end = start + n(l, "length_min") * 60000L;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonObject o = l.deepCopy();
        o.remove("start_in_min");
        o.remove("length_min");
        o.addProperty("start_time", f.format(new Date(start)));
        o.addProperty("end_time", f.format(new Date(end)));
        o.addProperty("dateStr", new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(start)));
        o.addProperty("diff_min", (int) ((start - System.currentTimeMillis()) / 60000));
        o.addProperty("enrolls", u != null && !mine("enrolls", u, "str_id", s(l, "str_id")).isEmpty() ? 1 : 0);
        return o;
    }

    private JsonObject myCourses(Req r, String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : latest(mine(table, need(r), null, null))) {
            JsonObject c = course(s(x, "str_id"));
            l.add(obj("str_id", s(c, "str_id"), "path", s(c, "path"), "course_title", s(c, "title"), "pics", s(c, "pics"),
                    "name", s(c, "speaker_name"), "speaker_title", s(c, "speaker_title")));
        }
        return ok(obj("total", l.size(), "data", each(page(l, r.i("page", 1), SIZE), x -> x)));
    }

    // The caller's subscribed or signed-up meetings, newest first, as parseMeetingList reads them.
    private JsonObject myMeetings(Req r, String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : latest(mine(table, need(r), null, null))) l.add(get("meetings", "id", s(x, "meetid"), "会议不存在"));
        List<JsonObject> p = page(l, r.i("page", 1), SIZE);
        if (p.isEmpty()) return obj("code", 0, "message", "暂无会议");
        return legacy(each(p, m -> {
            JsonObject o = m.deepCopy();
            o.addProperty("subcount", String.valueOf(rows("subs", y -> s(y, "meetid").equals(s(m, "id"))).size()));
            o.addProperty("count", l.size());
            return o;
        }));
    }

    private JsonObject friends(Req r, String self, String other) {
        String id = s(target(r), "uid");
        return ok(each(page(rows("follows", f -> s(f, self).equals(id)), r.i("page", 1), SIZE), f -> {
            JsonObject o = user(s(f, other));
            return obj("id", s(o, "uid"), "str_id", s(o, "str_id"), "nickname", s(o, "nickname"), "avatar", s(o, "avatar"),
                    "unit", s(o.getAsJsonObject("auth"), "unit"), "auth_status", certified(o) ? "1" : "0",
                    "f_uid", s(f, "from"), "p_uid", s(f, "to"), "each_other", follows(s(f, "to"), s(f, "from")) ? "1" : "0");
        }));
    }

    private static JsonObject topicRow(JsonObject t, JsonObject post) {
        return obj("topic_id", s(t, "topic_id"), "topic_title", s(t, "topic_title"), "status", n(t, "status"),
                "content", s(post, "content"), "replay", s(post, "replay"), "created_at", s(post, "created_at"),
                "picture", list(post, "picture"));
    }

    private JsonObject postComment(Req r, String kind, String target, String parent) {
        JsonObject u = need(r);
        if (kind.equals("news")) article(target);
        else course(target);
        String content = r.p("content").trim();
        if (content.isEmpty()) throw new Fail(400, "评论内容不能为空");
        JsonObject p = comment(parent);
        String id = String.valueOf(++seq);
        add("comments", obj("id", id, "str_id", "c" + id, "kind", kind, "target", target, "uid", s(u, "uid"), "content", content,
                "create_time", now(), "parent", p == null ? "" : s(p, "str_id"), "counter_like", 0));
        return done("评论成功");
    }

    private JsonArray hotWords(String kind) {
        JsonArray all = list(db.getAsJsonObject("hot_words"), kind), out = new JsonArray();
        int batch = turns.merge(kind, 1, Integer::sum) - 1;
        for (int i = 0; i < Math.min(8, all.size()); i++) out.add(all.get((batch * 8 + i) % all.size()));
        return out;
    }

    // ---- lookups
    private JsonObject article(String id) {
        return get("articles", "ArticleID", id, "文章不存在");
    }

    private JsonObject course(String strId) {
        return get("courses", "str_id", strId, "课程不存在");
    }

    private JsonObject meeting(Req r) {
        return get("meetings", "id", r.p("meetid"), "会议不存在");
    }

    private List<JsonObject> ofMeeting(String table, Req r) {
        String id = s(meeting(r), "id");
        return rows(table, x -> s(x, "meetid").equals(id));
    }

    private JsonObject topic(Req r) {
        JsonObject u = need(r), t = find("topics", "topic_id", r.rest);
        if (t == null || !same(t, u)) throw new Fail(404, "反馈不存在");
        return t;
    }

    private JsonObject user(String id) {
        for (JsonObject u : rows("users")) if (!id.isEmpty() && (s(u, "uid").equals(id) || s(u, "str_id").equals(id))) return u;
        return null;
    }

    // The user a user-api call is about: user_str_id (uid or str_id), or the caller when absent.
    private JsonObject target(Req r) {
        if (r.p("user_str_id").isEmpty()) return need(r);
        JsonObject u = user(r.p("user_str_id"));
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    private JsonObject comment(String id) {
        for (JsonObject c : rows("comments")) if (!id.isEmpty() && (s(c, "id").equals(id) || s(c, "str_id").equals(id))) return c;
        return null;
    }

    private List<JsonObject> comments(String kind, String target) {
        List<JsonObject> l = rows("comments", c -> s(c, "kind").equals(kind) && s(c, "target").equals(target));
        l.sort(Comparator.comparingLong((JsonObject c) -> Long.parseLong(s(c, "id"))).reversed());
        return l;
    }

    private List<JsonObject> courses(Predicate<JsonObject> f) {
        List<JsonObject> l = rows("courses", f);
        l.sort(desc("time_start"));
        return l;
    }

    private String parentJid(String jid) {
        for (JsonElement e : list(db.getAsJsonObject("categories"), "smallClass")) {
            if (s(e.getAsJsonObject(), "jid").equals(jid)) return s(e.getAsJsonObject(), "pid");
        }
        return "";
    }

    private boolean follows(String from, String to) {
        return !rows("follows", f -> s(f, "from").equals(from) && s(f, "to").equals(to)).isEmpty();
    }

    private static boolean certified(JsonObject u) {
        return u != null && u.has("auth") && u.get("auth").isJsonObject();
    }

    private static boolean same(JsonObject row, JsonObject u) {
        return s(row, "uid").equals(s(u, "uid"));
    }

    private static boolean exchangeType(JsonObject g, Req r) {
        return r.p("exchange_type").isEmpty() || s(g, "exchange_type").equals(r.p("exchange_type"));
    }

    private String mobile(Req r) {
        String m = r.p("mobile").trim();
        if (!m.matches("1\\d{10}")) throw new Fail(400, "手机号格式错误");
        return m;
    }

    private static void password(Req r) {
        if (r.p("password").length() < 6) throw new Fail(400, "密码长度不能少于6位");
    }

    private void checkCode(Req r, String mobile) {
        if (!r.p("check_code").trim().equals(codes.get(mobile))) throw new Fail(400, "验证码错误");
        codes.remove(mobile);
    }

    private String store(String kind, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) throw new Fail(400, "图片格式错误");
        String path = "/upload/" + kind + "_" + (++seq) + ".jpg";
        uploads.put(path, bytes);
        return "{host}" + path;
    }

    // ---- tables (JSON arrays in db) and JSON helpers
    private JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        return rows(arr(name));
    }

    private static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> rows(String name, Predicate<JsonObject> f) {
        List<JsonObject> l = rows(name);
        l.removeIf(f.negate());
        return l;
    }

    private List<JsonObject> mine(String name, JsonObject u, String field, String value) {
        return rows(name, x -> same(x, u) && (field == null || s(x, field).equals(value)));
    }

    private static List<JsonObject> latest(List<JsonObject> l) {
        Collections.reverse(l);
        return l;
    }

    private JsonObject find(String name, String field, String value) {
        for (JsonObject o : rows(name)) if (s(o, field).equals(value)) return o;
        return null;
    }

    private JsonObject get(String name, String field, String value, String missing) {
        JsonObject o = find(name, field, value);
        if (o == null) throw new Fail(404, missing);
        return o;
    }

    private JsonObject add(String name, JsonObject row) {
        arr(name).add(row);
        return row;
    }

    private void remove(String name, Predicate<JsonObject> f) {
        JsonArray a = arr(name);
        for (int i = a.size() - 1; i >= 0; i--) if (f.test(a.get(i).getAsJsonObject())) a.remove(i);
    }

    private static List<JsonObject> page(List<JsonObject> l, int page, int size) {
        int from = Math.min(l.size(), (Math.max(page, 1) - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private static JsonArray each(List<JsonObject> l, Function<JsonObject, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(f.apply(o));
        return a;
    }

    private static Comparator<JsonObject> desc(String field) {
        return Comparator.comparing((JsonObject o) -> s(o, field)).reversed();
    }

    private static JsonElement parse(String text) {
        try {
            return text.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new Fail(400, "数据格式错误");
        }
    }

    // The array under key (or the element itself when key is null); an empty array otherwise.
    private static JsonArray list(JsonElement o, String key) {
        JsonElement e = o == null ? null : key == null ? o : o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        try {
            return o.get(k).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void inc(JsonObject o, String k, int by) {
        o.addProperty(k, n(o, k) + by);
    }

    private static JsonObject pick(JsonObject src, String fields) {
        JsonObject o = new JsonObject();
        for (String f : fields.split(",")) o.add(f, src.has(f) ? src.get(f).deepCopy() : GSON.toJsonTree(""));
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
