package stubs.school;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the school server's data (the homework app's back end, which is not in the
 * project): one school with its students, subjects, homework and hand-ins, wrong questions,
 * featured questions, micro-lessons and messages (to the class or to one student), held in
 * memory. SchoolServer answers the app from it. seeded() fills it with a small class whose times
 * are relative to the moment it is made; times are epoch seconds.
 */
public class School {
    static final long HOUR = 3600, DAY = 24 * HOUR;

    /** A student, who logs in with account and password. */
    public static class Student {
        public String id, account, password, name, age, sex, mobile, email, studentNum, token = "";
        /** Counters of the "My" page that nothing here changes: liked questions, answers, open questions. */
        public int likes, answers, openQuestions;
        /** Featured-question ids the student collected. */
        public final List<String> collections = new ArrayList<>();
        /** Release time of the newest notice the student has listed (0: none). */
        public long noticesReadUpTo;
        /** Set when the student's session was taken over on another device: requests naming the student get 701. */
        public boolean loggedInElsewhere;
    }

    public static class Subject {
        public String id, name;
    }

    public static class QuestionType {
        public String id, name;
    }

    /** A homework given to the whole class. */
    public static class Homework {
        public String id, title, subjectId;
        public long publishTime, endTime;
        public final List<String> questions = new ArrayList<>();
    }

    /** A student's hand-in of a homework. */
    public static class HandIn {
        public String homeworkId, studentId, markStatus, score = "";
        public long submitTime;
    }

    /** A question the student got wrong (an error-book entry); askId names the wrong answer. */
    public static class WrongQuestion {
        public String id, askId, studentId, subjectId, queTypeId, difficulty, source, type, isCut = "否",
                errorStatus = "", queHtml, askHtml;
        public final List<String> knowledge = new ArrayList<>();
        public long answerTime;
        public int reWriteNum, errorNum;
    }

    /** A wrong question the student photographed and uploaded. */
    public static class Upload {
        public String mId, studentId, title, subjectId, queTypeId, reason, describe, fileName;
        public byte[] image;
        public long time;
    }

    /** A featured question set of the school. */
    public static class QuestionSource {
        public String id, sourceName, subjectId, typeName;
        public long paperTime;
        public int doneBy;
    }

    public static class Lesson {
        public String id, knName, lessonName, subjectId;
        public int viewer;
    }

    /** A message to the class, or to one student when studentId is set. */
    public static class Notice {
        public String id, title, studentId;
        public long releaseTime;

        public boolean isFor(String student) {
            return studentId == null || studentId.equals(student);
        }
    }

    public static class Feedback {
        public String userId, text;
        public long time;
    }

    public String schoolId = "1", schoolName = "星桥实验学校", gradeId = "7", gradeName = "七年级", classId = "71", className = "1";
    /** Set when the app version in use is blocked: every request gets 700. */
    public boolean appBlocked;
    public final Map<String, Student> students = new LinkedHashMap<>();
    public final List<Subject> subjects = new ArrayList<>();
    public final List<QuestionType> questionTypes = new ArrayList<>();
    public final List<Homework> homework = new ArrayList<>();
    public final List<HandIn> handIns = new ArrayList<>();
    public final List<WrongQuestion> wrongQuestions = new ArrayList<>();
    public final List<Upload> uploads = new ArrayList<>();
    public final List<QuestionSource> questionSources = new ArrayList<>();
    public final List<Lesson> lessons = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    private int serial = 100;

    String nextId() {
        return String.valueOf(++serial);
    }

    public Student studentByAccount(String account) {
        for (Student s : students.values()) {
            if (s.account.equals(account)) {
                return s;
            }
        }
        return null;
    }

    public Subject subject(String id) {
        for (Subject s : subjects) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public String subjectName(String id) {
        Subject s = subject(id);
        return s == null ? "" : s.name;
    }

    public String questionTypeName(String id) {
        for (QuestionType t : questionTypes) {
            if (t.id.equals(id)) {
                return t.name;
            }
        }
        return "";
    }

    public Homework homework(String id) {
        for (Homework h : homework) {
            if (h.id.equals(id)) {
                return h;
            }
        }
        return null;
    }

    public HandIn handIn(String homeworkId, String studentId) {
        for (HandIn h : handIns) {
            if (h.homeworkId.equals(homeworkId) && h.studentId.equals(studentId)) {
                return h;
            }
        }
        return null;
    }

    /** The student's homework without a hand-in, newest first. */
    public List<Homework> unfinished(String studentId) {
        List<Homework> list = new ArrayList<>();
        for (Homework h : newestFirst()) {
            if (handIn(h.id, studentId) == null) {
                list.add(h);
            }
        }
        return list;
    }

    /** The class's homework, newest first. */
    public List<Homework> newestFirst() {
        List<Homework> list = new ArrayList<>(homework);
        list.sort((a, b) -> Long.compare(b.publishTime, a.publishTime));
        return list;
    }

    /** The student's error book: wrong questions not cut out. */
    public List<WrongQuestion> book(String studentId) {
        List<WrongQuestion> list = new ArrayList<>();
        for (WrongQuestion q : wrongQuestions) {
            if (q.studentId.equals(studentId) && "否".equals(q.isCut)) {
                list.add(q);
            }
        }
        list.sort((a, b) -> Long.compare(b.answerTime, a.answerTime));
        return list;
    }

    /** Clean periods: "1" a day, "2" a week, "3" a month (30 days) before now; "4" (or other) everything. */
    static long periodStart(String type, long now) {
        switch (type == null ? "" : type) {
            case "1":
                return now - DAY;
            case "2":
                return now - 7 * DAY;
            case "3":
                return now - 30 * DAY;
            default:
                return Long.MIN_VALUE;
        }
    }

    /** A small seeded class: three students, three subjects, fifteen homework, wrong questions, lessons and notices. */
    public static School seeded() {
        School s = new School();
        long now = System.currentTimeMillis() / 1000;
        s.student("1001", "zhangsan", "123456", "张三", "13", "男", "13800000001", "20230101", 5, 8, 1);
        s.student("1002", "lisi", "123456", "李四", "13", "女", "13800000002", "20230102", 2, 3, 0);
        s.student("1003", "wangwu", "123456", "王五", "12", "男", "13800000003", "20230103", 0, 0, 0);
        String[][] subjects = {{"1", "语文"}, {"2", "数学"}, {"3", "英语"}};
        for (String[] x : subjects) {
            Subject sub = new Subject();
            sub.id = x[0];
            sub.name = x[1];
            s.subjects.add(sub);
        }
        String[][] types = {{"1", "选择题"}, {"2", "填空题"}, {"3", "解答题"}};
        for (String[] x : types) {
            QuestionType t = new QuestionType();
            t.id = x[0];
            t.name = x[1];
            s.questionTypes.add(t);
        }
        String[][] questions = {
                {"默写《静夜思》。", "解释词语：“栩栩如生”。", "阅读短文，概括它的中心思想。"},
                {"计算：12 × 8 = ?", "解方程：2x + 3 = 7", "三角形的内角和是多少度？"},
                {"Translate: 我每天早上七点起床。", "Fill in: She ___ (go) to school by bus.", "Write five words about animals."}};
        // homework 1..15, one a day: 15 published 23 hours ago, 1 fifteen days ago; each due 4.5 days later
        for (int i = 1; i <= 15; i++) {
            Homework h = new Homework();
            h.id = String.valueOf(i);
            h.subjectId = String.valueOf((i - 1) % 3 + 1);
            h.title = s.subjectName(h.subjectId) + "练习" + i;
            h.publishTime = now - (16 - i) * DAY + HOUR;
            h.endTime = h.publishTime + 4 * DAY + 12 * HOUR;
            for (String q : questions[(i - 1) % 3]) {
                h.questions.add(q);
            }
            s.homework.add(h);
        }
        // 张三 handed in 1-3: 1 and 2 on the same day, 3 late; the rest (12) is unfinished
        long day12 = dayStart(now - 12 * DAY), day7 = dayStart(now - 7 * DAY);
        s.handIn("1", "1001", day12 + 9 * HOUR, "已批改", "95");
        s.handIn("2", "1001", day12 + 10 * HOUR, "未批改", "");
        s.handIn("3", "1001", day7 + 9 * HOUR, "已批改", "80");
        // classmates: 李四 1-10, 13 and 15; 王五 15
        for (String id : new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "13", "15"}) {
            s.handIn(id, "1002", s.homework(id).publishTime + 5 * HOUR, "已批改", "90");
        }
        s.handIn("15", "1003", now - 2 * HOUR, "批改中", "");

        // 张三's wrong questions: 7 in the book (2 of the last day, 4 of the week, 6 of the month), 2 cut out
        s.wrong("1001", "2", "1", "中", "0", now - 2 * HOUR, 0, 2, "否", "", "[一元一次方程,移项]",
                "<p>解方程：2x + 3 = 7</p>", "<p>x = 5</p>");
        s.wrong("1001", "1", "2", "简", "0", now - 20 * HOUR, 1, 1, "否", "错题重做", "[词语解释]",
                "<p>解释词语：“栩栩如生”。</p>", "<p>很生动</p>");
        s.wrong("1001", "3", "1", "难", "1", now - 3 * DAY, 0, 3, "否", "", "[一般现在时,第三人称单数]",
                "<p>She ___ (go) to school by bus.</p>", "<p>go</p>");
        s.wrong("1001", "2", "3", "难", "1", now - 5 * DAY, 2, 2, "否", "", "[三角形,内角和]",
                "<p>三角形的内角和是多少度？</p>", "<p>360°</p>");
        s.wrong("1001", "1", "1", "中", "0", now - 12 * DAY, 0, 1, "否", "", "[古诗词]",
                "<p>《静夜思》的作者是谁？</p>", "<p>杜甫</p>");
        s.wrong("1001", "2", "2", "中", "0", now - 25 * DAY, 1, 2, "否", "", "[乘法]",
                "<p>计算：12 × 8 = ?</p>", "<p>86</p>");
        s.wrong("1001", "3", "3", "简", "0", now - 40 * DAY, 0, 1, "否", "", "[词汇]",
                "<p>Write five words about animals.</p>", "<p>cat dog</p>");
        s.wrong("1001", "2", "1", "简", "0", now - 6 * DAY, 3, 1, "是", "", "[有理数]",
                "<p>-3 的相反数是？</p>", "<p>-3</p>");
        s.wrong("1001", "1", "3", "中", "1", now - 35 * DAY, 2, 2, "是", "", "[阅读理解,中心思想]",
                "<p>概括短文的中心思想。</p>", "<p>写了春天</p>");
        s.wrong("1002", "2", "2", "中", "0", now - 4 * HOUR, 0, 1, "否", "", "[乘法]",
                "<p>计算：12 × 8 = ?</p>", "<p>98</p>");

        Upload u = new Upload();
        u.mId = s.nextId();
        u.studentId = "1001";
        u.title = "分数加法";
        u.subjectId = "2";
        u.queTypeId = "2";
        u.reason = "计算";
        u.describe = "通分时分母算错了";
        u.fileName = "upload-" + u.mId + ".png";
        u.image = SchoolServer.PIXEL;
        u.time = now - 3 * DAY;
        s.uploads.add(u);

        s.source("1", "期中数学模拟卷", "2", "试卷", now - 20 * DAY, 35);
        s.source("2", "语文阅读专项", "1", "专项练习", now - 10 * DAY, 28);
        s.source("3", "英语听力训练", "3", "专项练习", now - 5 * DAY, 19);
        s.source("4", "几何专题", "2", "专题", now - 2 * DAY, 7);
        s.students.get("1001").collections.add("1");
        s.students.get("1001").collections.add("3");

        s.lesson("1", "一元一次方程", "解方程的步骤", "2", 12);
        s.lesson("2", "古诗词鉴赏", "《静夜思》赏析", "1", 30);
        s.lesson("3", "一般现在时", "第三人称单数", "3", 8);
        s.lesson("4", "三角形", "三角形的内角和", "2", 15);

        s.notice("1", "期中考试安排", now - 6 * DAY);
        s.notice("2", "家长会通知", now - 3 * DAY);
        s.notice("3", "寒假作业说明", now - DAY);
        s.notice("4", "张三同学：英语练习3迟交了，下次请按时提交", now - 7 * DAY + 2 * HOUR).studentId = "1001";
        s.notice("5", "李四同学：数学练习10得了满分，继续加油", now - 4 * DAY).studentId = "1002";
        return s;
    }

    static long dayStart(long epochSecond) {
        ZoneId zone = ZoneId.systemDefault();
        return LocalDate.ofInstant(java.time.Instant.ofEpochSecond(epochSecond), zone).atStartOfDay(zone).toEpochSecond();
    }

    private void student(String id, String account, String password, String name, String age, String sex,
                         String mobile, String studentNum, int likes, int answers, int openQuestions) {
        Student st = new Student();
        st.id = id;
        st.account = account;
        st.password = password;
        st.name = name;
        st.age = age;
        st.sex = sex;
        st.mobile = mobile;
        st.email = account + "@school.test";
        st.studentNum = studentNum;
        st.likes = likes;
        st.answers = answers;
        st.openQuestions = openQuestions;
        students.put(id, st);
    }

    private void handIn(String homeworkId, String studentId, long time, String markStatus, String score) {
        HandIn h = new HandIn();
        h.homeworkId = homeworkId;
        h.studentId = studentId;
        h.submitTime = time;
        h.markStatus = markStatus;
        h.score = score;
        handIns.add(h);
    }

    private void wrong(String studentId, String subjectId, String queTypeId, String difficulty, String type, long time,
                       int reWriteNum, int errorNum, String isCut, String errorStatus, String knowledge,
                       String queHtml, String askHtml) {
        WrongQuestion q = new WrongQuestion();
        q.id = nextId();
        q.askId = "a" + q.id;
        q.studentId = studentId;
        q.subjectId = subjectId;
        q.queTypeId = queTypeId;
        q.difficulty = difficulty;
        q.type = type;
        q.answerTime = time;
        q.reWriteNum = reWriteNum;
        q.errorNum = errorNum;
        q.isCut = isCut;
        q.errorStatus = errorStatus;
        for (String k : knowledge.substring(1, knowledge.length() - 1).split(",")) {
            q.knowledge.add(k);
        }
        q.source = subjectName(subjectId) + ("0".equals(type) ? "作业" : "变式练习");
        q.queHtml = queHtml;
        q.askHtml = askHtml;
        wrongQuestions.add(q);
    }

    private void source(String id, String name, String subjectId, String typeName, long time, int doneBy) {
        QuestionSource q = new QuestionSource();
        q.id = id;
        q.sourceName = name;
        q.subjectId = subjectId;
        q.typeName = typeName;
        q.paperTime = time;
        q.doneBy = doneBy;
        questionSources.add(q);
    }

    private void lesson(String id, String knName, String name, String subjectId, int viewer) {
        Lesson l = new Lesson();
        l.id = id;
        l.knName = knName;
        l.lessonName = name;
        l.subjectId = subjectId;
        l.viewer = viewer;
        lessons.add(l);
    }

    private Notice notice(String id, String title, long time) {
        Notice n = new Notice();
        n.id = id;
        n.title = title;
        n.releaseTime = time;
        notices.add(n);
        return n;
    }

    /** Ids in a comma list ("" = none). */
    static Set<String> idSet(String list) {
        Set<String> set = new LinkedHashSet<>();
        if (list != null) {
            for (String x : list.split(",")) {
                if (!x.trim().isEmpty()) {
                    set.add(x.trim());
                }
            }
        }
        return set;
    }
}
