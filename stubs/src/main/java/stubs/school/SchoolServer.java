package stubs.school;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stubs.StubServer;
import stubs.school.School.Feedback;
import stubs.school.School.HandIn;
import stubs.school.School.Homework;
import stubs.school.School.Lesson;
import stubs.school.School.Notice;
import stubs.school.School.QuestionSource;
import stubs.school.School.Student;
import stubs.school.School.Subject;
import stubs.school.School.Upload;
import stubs.school.School.WrongQuestion;

/**
 * Stand-in for the homework app's school server (not in the project): an HTTP server over a
 * School held in memory. It answers every path of the app's res/raw/config.xml: POST (or GET)
 * /api/KEY with form fields, or multipart for uploadMyErrorQuestionAndroid, replying
 * {"code":"200","data":...}, "402" (wrong password) or "505" (unknown user or bad parameters),
 * computed from the request and the data; "700" / "701" only when the data says so
 * (School.appBlocked, Student.loggedInElsewhere). /web/homework and /web/wrongQuestion are the
 * pages the app's web views show, /homecontroller/privacypolicy and /homecontroller/userpolicy
 * the school's policy pages, /files/NAME the pictures the replies name.
 * Run: java stubs.school.SchoolServer [port (9000)] [address (127.0.0.1)].
 */
public class SchoolServer extends StubServer {
    /** A 1×1 PNG: the question pictures of the seeded data. */
    static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final School school;

    public SchoolServer(School school) {
        this.school = school;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        SchoolServer s = new SchoolServer(School.seeded()).start(new InetSocketAddress(address, port));
        System.out.println("school server on http://" + address + ":" + s.port()
                + " (students zhangsan, lisi, wangwu; password 123456)");
    }

    @Override
    public SchoolServer start() throws IOException {
        return (SchoolServer) super.start();
    }

    @Override
    public SchoolServer start(InetSocketAddress address) throws IOException {
        return (SchoolServer) super.start(address);
    }

    public School school() {
        return school;
    }

    /** A request: its fields (query and body) and multipart files. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String base;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        synchronized (school) {
            route(exchange);
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Req req = new Req();
        String host = exchange.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        req.params.putAll(form(exchange.getRequestURI().getRawQuery()));
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            req.params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        if (path.startsWith("/api/")) {
            JsonObject reply = api(path.substring(5), req);
            if (reply == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "no such key".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/web/homework")) {
            sendPage(exchange, homeworkPage(req));
        } else if (path.equals("/web/wrongQuestion")) {
            sendPage(exchange, wrongQuestionPage(req));
        } else if (path.equals("/homecontroller/privacypolicy") || path.equals("/homecontroller/userpolicy")) {
            sendPage(exchange, policyPage(path.endsWith("privacypolicy")));
        } else if (path.startsWith("/files/")) {
            byte[] file = file(path.substring(7));
            if (file == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, file.length > 1 && file[0] == (byte) 0xFF && file[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", file);
            }
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the endpoints -------------------------------------------------------------------------

    private JsonObject api(String key, Req r) {
        if (school.appBlocked) {
            return code("700");
        }
        for (String who : new String[] {r.get("userId"), r.get("studentId")}) {
            Student s = school.students.get(who);
            if (s != null && s.loggedInElsewhere) {
                return code("701");
            }
        }
        switch (key) {
            case "login":
                return login(r);
            case "subjectList":
                return subjectList(r);
            case "getQuestionType":
                return questionTypes();
            case "TypeCleanSubjectNum":
                return cleanSubjectNum(r);
            case "CleanErrorBookHome":
                return cleanErrorBook(r);
            case "getErrorBookHome":
                return errorBook(r);
            case "getMyErrorQuestionList":
                return myErrorQuestions(r);
            case "uploadMyErrorQuestionAndroid":
                return upload(r);
            case "homePort":
                return homePort(r);
            case "personinformation":
                return personInformation(r);
            case "home":
                return myPage(r);
            case "undoneHomeworkList":
                return undoneHomework(r);
            case "completedHomeworkList":
                return completedHomework(r);
            case "homeworkRecordList":
                return homeworkRecords(r);
            case "testQuestionList":
                return testQuestions(r);
            case "mLessionList":
                return lessons(r);
            case "intomLession":
                return intoLesson(r);
            case "addFeedback":
                return addFeedback(r);
            case "updateUserPassword":
                return updatePassword(r);
            case "hoem_grid_view":
                return collections(r);
            case "noticeList":
                return noticeList(r);
            default:
                return null;
        }
    }

    private JsonObject login(Req r) {
        Student s = school.studentByAccount(r.get("account"));
        if (s == null) {
            return code("505");
        }
        if (!s.password.equals(r.get("password"))) {
            return code("402");
        }
        s.token = UUID.randomUUID().toString();
        s.loggedInElsewhere = false;
        JsonObject user = obj("id", s.id, "name", s.name, "age", s.age, "sex", s.sex, "mobile", s.mobile,
                "email", s.email, "token", s.token);
        return ok(obj("schoolId", school.schoolId, "user", user));
    }

    private JsonObject subjectList(Req r) {
        if (!school.schoolId.equals(r.get("schoolId"))) {
            return code("505");
        }
        JsonArray list = new JsonArray();
        for (Subject s : school.subjects) {
            list.add(obj("id", s.id, "subjectName", s.name));
        }
        return ok(obj("subjectList", list));
    }

    private JsonObject questionTypes() {
        JsonArray list = new JsonArray();
        for (School.QuestionType t : school.questionTypes) {
            list.add(obj("qTypeId", t.id, "qTypeName", t.name));
        }
        return ok(obj("queType", list));
    }

    private JsonObject cleanSubjectNum(Req r) {
        Student s = school.students.get(r.get("studentId"));
        if (s == null || !school.schoolId.equals(r.get("schoolId"))) {
            return code("505");
        }
        long from = School.periodStart(r.get("type"), now());
        JsonArray list = new JsonArray();
        for (Subject sub : school.subjects) {
            int n = 0;
            for (WrongQuestion q : school.book(s.id)) {
                if (q.subjectId.equals(sub.id) && q.answerTime >= from) {
                    n++;
                }
            }
            list.add(obj("id", sub.id, "subjectName", sub.name, "subjectErrorNum", String.valueOf(n)));
        }
        return ok(obj("errorSubjectNum", list));
    }

    private JsonObject cleanErrorBook(Req r) {
        Student s = school.students.get(r.get("studentId"));
        if (s == null) {
            return code("505");
        }
        long until = seconds(r.get("timeStamp"));
        long from = School.periodStart(r.get("type"), until == Long.MAX_VALUE ? now() : until);
        List<WrongQuestion> list = new ArrayList<>();
        for (WrongQuestion q : school.book(s.id)) {
            if (subjectMatches(r, q.subjectId) && q.answerTime >= from && q.answerTime <= until) {
                list.add(q);
            }
        }
        return ok(obj("errorBooks", errorBooks(page(list, number(r.get("pageNum"), 1) - 1, size(r)), r)));
    }

    private JsonObject errorBook(Req r) {
        Student s = school.students.get(r.get("studentId"));
        if (s == null) {
            return code("505");
        }
        String isCut = r.get("isCut").isEmpty() ? "否" : r.get("isCut");
        Set<String> difficulties = School.idSet(r.get("diffTypeStr"));
        Set<String> types = School.idSet(r.get("queTypeId"));
        long until = seconds(r.get("timeStamp"));
        List<WrongQuestion> list = new ArrayList<>();
        for (WrongQuestion q : school.wrongQuestions) {
            if (q.studentId.equals(s.id) && q.isCut.equals(isCut) && subjectMatches(r, q.subjectId)
                    && (difficulties.isEmpty() || difficulties.contains(q.difficulty))
                    && (types.isEmpty() || types.contains(q.queTypeId))
                    && (r.get("type").isEmpty() || r.get("type").equals(q.type))
                    && q.answerTime <= until) {
                list.add(q);
            }
        }
        list.sort((a, b) -> Long.compare(b.answerTime, a.answerTime));
        return ok(obj("errorBooks", errorBooks(page(list, number(r.get("pageNum"), 1) - 1, size(r)), r)));
    }

    private JsonArray errorBooks(List<WrongQuestion> list, Req r) {
        JsonArray array = new JsonArray();
        for (WrongQuestion q : list) {
            array.add(obj("id", q.id, "askId", q.askId, "subjectName", school.subjectName(q.subjectId),
                    "queTypeName", school.questionTypeName(q.queTypeId), "sourceStr", q.source,
                    "knowledgeStrs", "[" + String.join(",", q.knowledge) + "]", "answerTimeStr", String.valueOf(q.answerTime),
                    "reWriteNum", String.valueOf(q.reWriteNum), "errorNum", String.valueOf(q.errorNum),
                    "queHtml", q.queHtml, "askHtml", q.askHtml,
                    "queStemText", r.base + "/files/stem-" + q.id + ".png", "askText", r.base + "/files/ask-" + q.id + ".png",
                    "canCut", q.reWriteNum >= 2 && "否".equals(q.isCut) ? "是" : "否", "errorStatus", q.errorStatus, "mId", ""));
        }
        return array;
    }

    private JsonObject myErrorQuestions(Req r) {
        Student s = school.students.get(r.get("studentId"));
        if (s == null) {
            return code("505");
        }
        List<Upload> list = new ArrayList<>();
        for (Upload u : school.uploads) {
            if (u.studentId.equals(s.id) && subjectMatches(r, u.subjectId)) {
                list.add(u);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        JsonArray array = new JsonArray();
        for (Upload u : page(list, number(r.get("pageNum"), 1) - 1, size(r))) {
            array.add(obj("id", u.mId, "askId", "", "mId", u.mId, "subjectName", school.subjectName(u.subjectId),
                    "queTypeName", school.questionTypeName(u.queTypeId), "sourceStr", "自己上传",
                    "knowledgeStrs", "[" + u.title + "]", "answerTimeStr", String.valueOf(u.time),
                    "reWriteNum", "0", "errorNum", "1", "queHtml", u.describe, "askHtml", u.reason,
                    "queStemText", r.base + "/files/" + u.fileName, "askText", "", "canCut", "否", "errorStatus", ""));
        }
        return ok(obj("errorBooks", array));
    }

    private JsonObject upload(Req r) {
        Student s = school.students.get(r.get("studentId"));
        byte[] image = r.files.get("img");
        if (s == null || image == null || image.length == 0 || school.subject(r.get("subjectId")) == null) {
            return code("505");
        }
        Upload u = new Upload();
        u.mId = school.nextId();
        u.studentId = s.id;
        u.title = r.get("title");
        u.subjectId = r.get("subjectId");
        u.queTypeId = r.get("queTypeId");
        u.reason = r.get("resaon");
        u.describe = r.get("describe");
        u.image = image;
        u.fileName = "upload-" + u.mId + ".png";
        u.time = now();
        school.uploads.add(u);
        return ok(obj("mId", u.mId));
    }

    private JsonObject homePort(Req r) {
        Student s = school.students.get(r.get("userId"));
        if (s == null && !school.schoolId.equals(r.get("schoolId"))) {
            return code("505");
        }
        JsonObject data = new JsonObject();
        // the older home screen's part: featured questions and micro-lessons
        JsonArray sources = new JsonArray();
        for (QuestionSource q : school.questionSources) {
            sources.add(source(q));
        }
        data.add("queSourceList", sources);
        JsonArray lessons = new JsonArray();
        for (Lesson l : school.lessons) {
            lessons.add(lesson(l));
        }
        data.add("mLessionsList", lessons);
        if (s != null) {
            long now = now();
            List<Homework> unfinished = school.unfinished(s.id);
            List<WrongQuestion> book = school.book(s.id);
            data.add("user", obj("name", s.name));
            data.addProperty("homeworkNum", String.valueOf(unfinished.size()));
            data.addProperty("errorWorkNum", String.valueOf(book.size()));
            data.addProperty("day_wrong_num", String.valueOf(countSince(book, School.periodStart("1", now))));
            data.addProperty("week_wrong_num", String.valueOf(countSince(book, School.periodStart("2", now))));
            data.addProperty("month_wrong_num", String.valueOf(countSince(book, School.periodStart("3", now))));
            // published in the last two days and not handed in
            JsonArray published = new JsonArray();
            // the student's marked hand-ins
            JsonArray checked = new JsonArray();
            // still open and not handed in: how many classmates handed it in
            JsonArray finishNum = new JsonArray();
            for (Homework h : school.newestFirst()) {
                HandIn mine = school.handIn(h.id, s.id);
                if (mine == null && h.publishTime >= now - 2 * School.DAY) {
                    published.add(obj("id", h.id, "homeworkName", h.title));
                }
                if (mine != null && "已批改".equals(mine.markStatus)) {
                    checked.add(obj("id", h.id, "homeworkName", h.title));
                }
                if (mine == null && h.endTime > now) {
                    int n = 0;
                    for (HandIn x : school.handIns) {
                        if (x.homeworkId.equals(h.id)) {
                            n++;
                        }
                    }
                    finishNum.add(obj("id", h.id, "homeworkName", h.title, "finishNum", String.valueOf(n)));
                }
            }
            data.add("notice_homework", published);
            data.add("checked_homework", checked);
            data.add("finishNum", finishNum);
        }
        return ok(data);
    }

    private JsonObject personInformation(Req r) {
        Student s = school.students.get(r.get("userId"));
        if (s == null) {
            return code("505");
        }
        Notice latest = null;
        int unread = 0;
        for (Notice n : school.notices) {
            if (!n.isFor(s.id)) {
                continue;
            }
            if (latest == null || n.releaseTime > latest.releaseTime) {
                latest = n;
            }
            if (n.releaseTime > s.noticesReadUpTo) {
                unread++;
            }
        }
        return ok(obj("user", obj("name", s.name), "notice", latest == null ? "" : latest.title,
                "homeworkNum", String.valueOf(school.unfinished(s.id).size()),
                "errorWorkNum", String.valueOf(school.book(s.id).size()), "newsNum", String.valueOf(unread)));
    }

    private JsonObject myPage(Req r) {
        Student s = school.students.get(r.get("userId"));
        if (s == null) {
            return code("505");
        }
        int toMark = 0;
        for (HandIn h : school.handIns) {
            if (h.studentId.equals(s.id) && !"已批改".equals(h.markStatus)) {
                toMark++;
            }
        }
        return ok(obj("collectionNum", String.valueOf(s.collections.size()), "topicsNum", String.valueOf(s.likes),
                "questionNum", String.valueOf(s.answers), "unTaskNum", String.valueOf(school.unfinished(s.id).size()),
                "unErrorWorkNum", String.valueOf(school.book(s.id).size()), "unCorrectNum", String.valueOf(toMark),
                "unQuestionNum", String.valueOf(s.openQuestions), "userClass", school.className,
                "userGrade", school.gradeName, "gradeId", school.gradeId, "schoolId", school.schoolId,
                "schoolName", school.schoolName, "classId", school.classId, "mobile", s.mobile,
                "studentNum", s.studentNum, "portrait", r.base + "/files/portrait-" + s.id + ".png", "userId", s.id));
    }

    private JsonObject undoneHomework(Req r) {
        Student s = school.students.get(r.get("studentId"));
        if (s == null) {
            return code("505");
        }
        long until = seconds(r.get("timestamp"));
        List<Homework> list = new ArrayList<>();
        for (Homework h : school.unfinished(s.id)) {
            if (h.publishTime <= until) {
                list.add(h);
            }
        }
        long now = now();
        JsonArray array = new JsonArray();
        for (Homework h : page(list, number(r.get("curRows"), 1) - 1, size(r))) {
            array.add(obj("id", h.id, "hwTitle", h.title, "subjectName", school.subjectName(h.subjectId),
                    "endTime", String.valueOf(h.endTime), "isLater", now > h.endTime ? "迟交" : "", "markStatus", "未提交"));
        }
        return ok(obj("countNum", String.valueOf(list.size()), "undoneHomeworkList", array));
    }

    private JsonObject completedHomework(Req r) {
        Student s = school.students.get(r.get("studentId"));
        if (s == null) {
            return code("505");
        }
        long until = seconds(r.get("timestamp"));
        List<HandIn> list = new ArrayList<>();
        for (HandIn h : school.handIns) {
            if (h.studentId.equals(s.id) && h.submitTime <= until) {
                list.add(h);
            }
        }
        list.sort((a, b) -> Long.compare(b.submitTime, a.submitTime));
        // a page of hand-ins, grouped by the day they were handed in
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (HandIn h : page(list, number(r.get("curRows"), 1) - 1, size(r))) {
            String day = String.valueOf(School.dayStart(h.submitTime));
            if (group == null || !group.get("date").getAsString().equals(day)) {
                group = obj("date", day, "taskList", new JsonArray());
                groups.add(group);
            }
            Homework hw = school.homework(h.homeworkId);
            group.getAsJsonArray("taskList").add(obj("id", hw.id, "hwTitle", hw.title,
                    "subjectName", school.subjectName(hw.subjectId), "endTime", String.valueOf(hw.endTime),
                    "submitTime", String.valueOf(h.submitTime), "markStatus", h.markStatus,
                    "isLater", h.submitTime > hw.endTime ? "迟交" : ""));
        }
        return ok(obj("completedHomeworkList", groups));
    }

    private JsonObject homeworkRecords(Req r) {
        Student s = school.students.get(r.get("studentId"));
        if (s == null) {
            return code("505");
        }
        long until = seconds(r.get("timestamp"));
        List<Homework> list = new ArrayList<>();
        for (Homework h : school.newestFirst()) {
            if (subjectMatches(r, h.subjectId) && h.publishTime <= until) {
                list.add(h);
            }
        }
        JsonArray array = new JsonArray();
        for (Homework h : page(list, number(r.get("curRows"), 1) - 1, size(r))) {
            HandIn mine = school.handIn(h.id, s.id);
            array.add(obj("id", h.id, "hwTitle", h.title, "endTime", String.valueOf(h.endTime),
                    "subjectName", school.subjectName(h.subjectId), "markStatus", mine == null ? "未提交" : mine.markStatus));
        }
        return ok(obj("recordList", array));
    }

    private JsonObject testQuestions(Req r) {
        if (school.students.get(r.get("studentId")) == null) {
            return code("505");
        }
        long until = seconds(r.get("timestamp"));
        List<QuestionSource> list = new ArrayList<>();
        for (QuestionSource q : school.questionSources) {
            if (subjectMatches(r, q.subjectId) && q.paperTime <= until) {
                list.add(q);
            }
        }
        list.sort((a, b) -> Long.compare(b.paperTime, a.paperTime));
        JsonArray array = new JsonArray();
        for (QuestionSource q : page(list, number(r.get("curRows"), 0), size(r))) {
            array.add(source(q));
        }
        return ok(obj("queSourceList", array));
    }

    private JsonObject lessons(Req r) {
        if (school.students.get(r.get("studentId")) == null) {
            return code("505");
        }
        List<Lesson> list = new ArrayList<>();
        for (Lesson l : school.lessons) {
            if (subjectMatches(r, l.subjectId)) {
                list.add(l);
            }
        }
        JsonArray array = new JsonArray();
        for (Lesson l : page(list, number(r.get("curRows"), 0), size(r))) {
            array.add(lesson(l));
        }
        return ok(obj("mLessionsList", array));
    }

    private JsonObject intoLesson(Req r) {
        for (Lesson l : school.lessons) {
            if (l.id.equals(r.get("mLessionId"))) {
                l.viewer++;
                return ok(lesson(l));
            }
        }
        return code("505");
    }

    private JsonObject addFeedback(Req r) {
        if (school.students.get(r.get("userId")) == null || r.get("introText").trim().isEmpty()) {
            return code("505");
        }
        Feedback f = new Feedback();
        f.userId = r.get("userId");
        f.text = r.get("introText");
        f.time = now();
        school.feedback.add(f);
        return code("200");
    }

    private JsonObject updatePassword(Req r) {
        Student s = school.students.get(r.get("userId"));
        if (s == null || r.get("newPwd").isEmpty()) {
            return code("505");
        }
        if (!s.password.equals(r.get("oldPwd"))) {
            return code("402");
        }
        s.password = r.get("newPwd");
        return code("200");
    }

    private JsonObject collections(Req r) {
        Student s = school.studentByAccount(r.get("account"));
        if (s == null) {
            return code("505");
        }
        if (!s.password.equals(r.get("password"))) {
            return code("402");
        }
        JsonArray array = new JsonArray();
        for (QuestionSource q : school.questionSources) {
            if (s.collections.contains(q.id)) {
                array.add(source(q));
            }
        }
        JsonObject reply = code("200");
        reply.add("data", array);
        return reply;
    }

    private JsonObject noticeList(Req r) {
        Student s = school.students.get(r.get("userId"));
        if (s == null) {
            return code("505");
        }
        List<Notice> list = new ArrayList<>();
        for (Notice n : school.notices) {
            if (n.isFor(s.id)) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Long.compare(b.releaseTime, a.releaseTime));
        JsonArray array = new JsonArray();
        for (Notice n : list) {
            array.add(obj("id", n.id, "noticeTitle", n.title, "releaseTime", String.valueOf(n.releaseTime)));
            s.noticesReadUpTo = Math.max(s.noticesReadUpTo, n.releaseTime);
        }
        return ok(obj("noticeList", array));
    }

    private JsonObject source(QuestionSource q) {
        return obj("id", q.id, "sourceName", q.sourceName, "subjectName", school.subjectName(q.subjectId),
                "typeName", q.typeName, "paperTime", String.valueOf(q.paperTime), "no", String.valueOf(q.doneBy));
    }

    private JsonObject lesson(Lesson l) {
        return obj("id", l.id, "knName", l.knName, "mLessionName", l.lessonName,
                "subjectName", school.subjectName(l.subjectId), "viewer", String.valueOf(l.viewer));
    }

    // ---- the web pages -------------------------------------------------------------------------

    private String homeworkPage(Req r) {
        Homework h = school.homework(r.get("hId"));
        Student s = school.students.get(r.get("studentId"));
        if (h == null || s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(h.title)).append("</h2>\n<p>").append(esc(school.subjectName(h.subjectId)))
                .append(" · 发布 ").append(date(h.publishTime)).append(" · 截止 ").append(date(h.endTime)).append("</p>\n");
        HandIn mine = school.handIn(h.id, s.id);
        if (mine == null) {
            b.append("<p class=\"status\">未提交</p>\n");
        } else {
            b.append("<p class=\"status\">").append(esc(s.name)).append(" 已提交 ").append(date(mine.submitTime))
                    .append(mine.submitTime > h.endTime ? "（迟交）" : "").append(" · ").append(esc(mine.markStatus));
            if (!mine.score.isEmpty()) {
                b.append(" · 得分 ").append(esc(mine.score));
            }
            b.append("</p>\n<p><a href=\"intoStudentAnswer?hId=").append(esc(h.id)).append("\">查看我的作答</a></p>\n");
        }
        b.append("<ol>\n");
        for (String q : h.questions) {
            b.append("<li>").append(esc(q)).append("</li>\n");
        }
        b.append("</ol>\n");
        return html(h.title, b);
    }

    private String wrongQuestionPage(Req r) {
        Student s = school.students.get(r.get("studentId"));
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        if ("5".equals(r.get("type"))) {
            for (Upload u : school.uploads) {
                if (u.mId.equals(r.get("aId")) && u.studentId.equals(s.id)) {
                    b.append("<h2>").append(esc(u.title)).append("</h2>\n<p>").append(esc(school.subjectName(u.subjectId)))
                            .append(" · ").append(esc(school.questionTypeName(u.queTypeId))).append(" · ").append(date(u.time))
                            .append("</p>\n<img src=\"/files/").append(u.fileName).append("\">\n<p>错因：")
                            .append(esc(u.reason)).append("</p>\n<p>").append(esc(u.describe)).append("</p>\n");
                    return html(u.title, b);
                }
            }
            return null;
        }
        for (WrongQuestion q : school.wrongQuestions) {
            if (q.askId.equals(r.get("aId")) && q.studentId.equals(s.id)) {
                b.append("<h2>").append(esc(school.subjectName(q.subjectId))).append(" · ")
                        .append(esc(school.questionTypeName(q.queTypeId))).append(" · ").append(esc(q.difficulty))
                        .append("</h2>\n<div class=\"question\">").append(q.queHtml).append("</div>\n<p>我的作答：</p>\n<div>")
                        .append(q.askHtml).append("</div>\n<p>知识点：").append(esc(String.join("、", q.knowledge)))
                        .append("</p>\n<p>错 ").append(q.errorNum).append(" 次 · 重做 ").append(q.reWriteNum)
                        .append(" 次 · ").append(esc(q.source)).append(" ").append(date(q.answerTime)).append("</p>\n");
                return html("错题", b);
            }
        }
        return null;
    }

    /** The school's privacy policy or user agreement (the log-in screen's two links). */
    private String policyPage(boolean privacy) {
        String title = school.schoolName + (privacy ? "隐私政策" : "用户协议");
        StringBuilder b = new StringBuilder("<h2>").append(esc(title)).append("</h2>\n<p>");
        b.append(privacy ? "本应用只保存学生的账号、姓名、手机号、学号、作业和错题，仅供" + esc(school.schoolName) + "的老师和学生使用。"
                : "账号由" + esc(school.schoolName) + "发放给在校学生，请勿转借他人；密码可在“设置”中修改。").append("</p>\n");
        return html(title, b);
    }

    private static String html(String title, StringBuilder body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>\n<body>\n"
                + body + "<button onclick=\"android.close()\">返回</button>\n</body></html>\n";
    }

    private byte[] file(String name) {
        for (Upload u : school.uploads) {
            if (u.fileName.equals(name)) {
                return u.image;
            }
        }
        // the pictures of the seeded questions, portraits and lessons
        return name.matches("(stem|ask|portrait|lesson)-\\w+\\.png") ? PIXEL : null;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static int countSince(List<WrongQuestion> book, long from) {
        int n = 0;
        for (WrongQuestion q : book) {
            if (q.answerTime >= from) {
                n++;
            }
        }
        return n;
    }

    private static boolean subjectMatches(Req r, String subjectId) {
        return r.get("subjectId").isEmpty() || r.get("subjectId").equals(subjectId);
    }

    /** Page index (from 0) of the list; a negative index is the first page. */
    private static <T> List<T> page(List<T> list, int index, int size) {
        int from = Math.max(0, index) * size;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static int size(Req r) {
        int n = number(r.get("pageSize"), 10);
        return n > 0 ? n : 10;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A time stamp in milliseconds as epoch seconds; none: no limit. */
    private static long seconds(String millis) {
        try {
            return Long.parseLong(millis.trim()) / 1000;
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = code("200");
        o.add("data", data);
        return o;
    }

    /** {k1: v1, k2: v2, …} from strings and JSON values. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], (String) kv[i + 1]);
            }
        }
        return o;
    }

    private static void sendPage(HttpExchange exchange, String html) throws IOException {
        if (html == null) {
            send(exchange, 404, "text/html; charset=utf-8", html("没有找到", new StringBuilder("<p>没有找到</p>\n"))
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    /** Splits a multipart/form-data body: parts with a filename go to files, the others to params. */
    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - headersEnd - 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    req.files.put(name, content);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf("; " + name + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
