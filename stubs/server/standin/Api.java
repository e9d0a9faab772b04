// The server stand-in's endpoints and in-memory state: accounts, SMS codes, sessions, cards, balances, records, plans, VIP.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class Api {
    static final String E_PARAM = "000101", E_PAYPWD = "000102", E_NOPAYPWD = "000103", E_CODE = "000201",
            E_NOUSER = "000202", E_EXISTS = "000205", E_LOGIN = "000206", E_BALANCE = "000301", E_CARD = "000303",
            E_BOUND = "000304", E_AUTH = "000701", E_PLAN = "001001", E_STATE = "100001";
    static final long IDLE = 30 * 60 * 1000L;
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss"), D8 = DateTimeFormatter.BASIC_ISO_DATE;

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Card {
        String no, name, issno, cnaps, dc, mobile, channel, payDay = "", repayDay = "", insu = "0";
        int isuse;
        boolean payout;
    }

    static class Step {
        String date, type, time, status = "0", reason = "";
        long amt;
    }

    static class Plan {
        String no, cardNo, status = "0", channel;
        long count, reserve;
        List<Step> steps = new ArrayList<>();
    }

    static class Acct {
        String id, mobile, custPwd, sign = "", name = "", idno = "", payPwd = "", level = "01", start = "", end = "", rzdesc = "", referrer;
        int auth;
        long lastUse, ms, t0, t1, hlb, vip;
        LocalDate t0Day;
        Set<String> oldSigns = new HashSet<>();
        List<Card> cards = new ArrayList<>();
        List<Plan> plans = new ArrayList<>();
        List<JsonObject> pays = new ArrayList<>(), cas = new ArrayList<>(), ledger = new ArrayList<>(), rebates = new ArrayList<>(), reex = new ArrayList<>();
    }

    final Map<String, Acct> byMobile = new LinkedHashMap<>();
    final Map<String, String> last = new HashMap<>(), live = new HashMap<>();
    final Map<String, Integer> stats = new HashMap<>();
    final SecureRandom rnd = new SecureRandom();
    boolean print;
    int seq;

    synchronized String answer(String name, Map<String, String> p) {
        String[] sign = {p.getOrDefault("key", "")};
        JsonObject body;
        try {
            body = call(name, p, sign);
            if (body == null) return null;
            if (!body.has("RSPMSG")) body.addProperty("RSPMSG", "成功");
            body.addProperty("RSPCOD", "000000");
        } catch (Fail f) {
            body = o("RSPCOD", f.code, "RSPMSG", f.getMessage());
        }
        return o("REP_HEAD", o("SIGN", sign[0]), "REP_BODY", body).toString();
    }

    private JsonObject call(String name, Map<String, String> q, String[] sign) {
        Map<String, String> p = new HashMap<>(q);
        p.replaceAll((k, v) -> v.trim());
        switch (name) {
            case "SY0001": {
                String m = mobile(p.get("usrMobile")), t = p.getOrDefault("codeType", "");
                boolean known = byMobile.containsKey(m);
                if ("01".equals(t) && known) throw new Fail(E_EXISTS, "该手机号已注册");
                if (!"01".equals(t) && !known) throw new Fail(E_NOUSER, "该手机号未注册");
                sms(m, t);
                return o("RSPMSG", "验证码已发送");
            }
            case "CYH0001": {
                String m = mobile(p.get("usrMobile"));
                if (byMobile.containsKey(m)) throw new Fail(E_EXISTS, "该手机号已注册");
                code(m, "01", p.get("msgCode"));
                Acct a = new Acct();
                a.id = String.valueOf(10000001 + byMobile.size());
                a.mobile = m;
                a.custPwd = hex();
                String inv = p.getOrDefault("inviteCode", "");
                for (Acct r : byMobile.values()) if (r.id.equals(inv) || r.mobile.equals(inv)) a.referrer = r.id;
                byMobile.put(m, a);
                return o("RSPMSG", "注册成功", "custId", a.id);
            }
            case "CYH0002": {
                Acct a = byMobile.get(mobile(p.get("usrMobile")));
                if (a == null) throw new Fail(E_NOUSER, "该手机号未注册");
                if ("0".equals(p.get("loginType"))) code(a.mobile, "02", p.get("msgCode"));
                else if (!"1".equals(p.get("loginType")) || !a.custPwd.equals(p.get("custPwd"))) throw new Fail(E_LOGIN, "登录信息已失效，请重新登录");
                if (!a.sign.isEmpty()) a.oldSigns.add(a.sign);
                a.sign = sign[0] = hex();
                a.lastUse = System.currentTimeMillis();
                advance(a);
                JsonObject r = profile(a);
                r.addProperty("RSPMSG", "登录成功");
                return r;
            }
            case "OCR0001":
                stats.merge(p.get("type") + "/" + p.get("custMobile"), 1, Integer::sum);
                return o();
            case "SY0010": {
                JsonArray l = new JsonArray();
                for (int i = 1; i <= 3; i++) l.add(o("appimgPath", "file/banner" + i + ".png"));
                return o("imgList", l);
            }
            case "SY0011": {
                List<JsonObject> l = new ArrayList<>();
                for (String s : Data.NOTICES) l.add(o("noticeTitle", s.split("\\|")[0], "noticeBody", s.split("\\|")[1]));
                return o("noticeList", page(l, p));
            }
            case "SOS001":
            case "SOS002": {
                JsonArray l = new JsonArray();
                String k = p.getOrDefault(name.equals("SOS001") ? "question" : "serviceId", "");
                for (int pass = 0; pass < 2; pass++)
                    for (String s : Data.QA) {
                        String[] e = s.split("\\|");
                        boolean hit = name.equals("SOS001") ? pass == 0 && k.length() > 0 && any(e[2].split(","), k::contains)
                                : pass == 0 ? e[0].equals(k) : l.size() > 0 && e[1].equals(k);
                        if (hit) l.add(o("serviceId", e[0], "keywords", e[2], "question", e[3], "answer", e[4]));
                    }
                return o("answer", l);
            }
        }
        if (!name.matches("CQY000[1-68]|CYH00(0[3-79]|1[013])|KIB0001|CQREE000[12]|XYZ000[12]|CVIP000[1245]|CHK000[1235]|CPQ0001"))
            return null;
        Acct a = session(p);
        switch (name) {
            case "CQY0001":
                return profile(a);
            case "CYH0003": {
                if (a.auth == 2) throw new Fail(E_STATE, "已通过实名认证");
                String n = p.getOrDefault("custName", ""), id = p.getOrDefault("usrIdno", "").toUpperCase();
                if (n.isEmpty() || id.isEmpty() || any(new String[]{"cardFront", "cardBack", "cardHandheld"}, k -> p.getOrDefault(k, "").isEmpty()))
                    throw new Fail(E_PARAM, "请填写完整的实名信息并上传照片");
                a.name = n;
                a.idno = id;
                boolean used = false;
                for (Acct b : byMobile.values()) used |= b != a && b.auth == 2 && b.idno.equals(id);
                a.rzdesc = !idOk(id) ? "身份证号码校验未通过" : used ? "该身份证已被其他账户认证" : "";
                a.auth = a.rzdesc.isEmpty() ? 2 : 3;
                return o("RSPMSG", "提交成功");
            }
            case "CYH0009": {
                if (p.getOrDefault("payPwd", "").isEmpty()) throw new Fail(E_PARAM, "请输入支付密码");
                if (!"00000000".equals(p.get("msgCode"))) code(a.mobile, "03", p.get("msgCode"));
                else if (a.payPwd.isEmpty()) throw new Fail(E_NOPAYPWD, "尚未设置支付密码");
                else if (!a.payPwd.equals(p.get("oldPayPwd"))) throw new Fail(E_PAYPWD, "原支付密码错误");
                a.payPwd = p.get("payPwd");
                return o("RSPMSG", "支付密码设置成功");
            }
            case "KIB0001": {
                String[] b = bin(p.get("cardNo"));
                return o("issnam", b[1], "issno", b[2], "cnapsCode", b[3], "dcflag", b[4]);
            }
            case "CYH0013": {
                String[] b = bin(p.get("cardNo"));
                return o("hlbFlag", b[5], "cjtFlag", b[6]);
            }
            case "CYH0011":
                bin(p.get("cardNo"));
                sms(mobile(p.get("cardMobile")), "04");
                return o("RSPMSG", "验证码已发送");
            case "CYH0004":
            case "CYH0005": {
                holder(a, p);
                String cno = p.getOrDefault("cardNo", "");
                String[] b = bin(cno);
                boolean credit = name.equals("CYH0005");
                if (credit != isCredit(b[4])) throw new Fail(E_CARD, credit ? "请绑定信用卡" : "请绑定储蓄卡");
                for (Acct x : byMobile.values()) for (Card c : x.cards) if (c.no.equals(cno)) throw new Fail(E_BOUND, "该卡已绑定");
                Card c = new Card();
                c.mobile = mobile(p.get("cardMobile"));
                if (credit) {
                    if (cards(a, false).isEmpty()) throw new Fail(E_CARD, "请先绑定储蓄卡");
                    if (!p.getOrDefault("cardCvn2", "").matches("\\d{3}")) throw new Fail(E_PARAM, "CVN2格式错误");
                    String d = p.getOrDefault("cardDate", "");
                    int mm = d.matches("\\d{4}") ? Integer.parseInt(d.substring(0, 2)) : 0;
                    if (mm < 1 || mm > 12) throw new Fail(E_PARAM, "有效期格式错误");
                    if (YearMonth.of(2000 + Integer.parseInt(d.substring(2)), mm).isBefore(YearMonth.now())) throw new Fail(E_CARD, "信用卡已过期");
                    int pd = day(p.get("cardPaydate")), rd = day(p.get("cardPrdate"));
                    if (pd == rd) throw new Fail(E_PARAM, "账单日与还款日不能相同");
                    if ("1".equals(b[5])) code(c.mobile, "04", p.get("smsCode"));
                    c.payDay = "" + pd;
                    c.repayDay = "" + rd;
                    c.isuse = cards(a, true).isEmpty() ? 1 : 0;
                }
                c.no = cno;
                c.name = b[1];
                c.issno = b[2];
                c.cnaps = b[3];
                c.dc = b[4];
                c.channel = "1".equals(b[5]) ? "1" : "1".equals(b[6]) ? "2" : "0";
                c.payout = "1".equals(b[7]);
                a.cards.add(c);
                return o("RSPMSG", "绑卡成功");
            }
            case "CQY0002":
            case "CQY0003":
            case "CQY0006": {
                List<JsonObject> l = new ArrayList<>();
                String ch = p.getOrDefault("channelType", "");
                for (Card c : a.cards) {
                    if (name.equals("CQY0006")) l.add(o("cardName", c.name, "issno", c.issno, "cardNo", c.no, "cnapsCode", c.cnaps, "dcflag", c.dc));
                    else if (name.equals("CQY0002") ? !isCredit(c.dc) && (!"1".equals(ch) || "1".equals(c.channel)) : isCredit(c.dc) && (ch.isEmpty() || ch.equals(c.channel))) {
                        JsonObject r = o("cardNo", c.no, "issnam", c.name, "issno", c.issno, "cnapsCode", c.cnaps, "channelType", c.channel);
                        if (name.equals("CQY0002")) l.add(o(r, "mobileNo", c.mobile, "cardType", c.dc));
                        else l.add(o(r, "cardMobile", c.mobile, "cardPaydate", c.payDay, "cardPrdate", c.repayDay, "insuFlag", c.insu, "isuse", c.isuse,
                                "planStatus", "" + a.plans.stream().filter(x -> x.cardNo.equals(c.no) && x.status.compareTo("2") < 0).count()));
                    }
                }
                return o("creditBanks", page(l, p));
            }
            case "CYH0010": {
                Card c = card(a, p.get("cardNo"));
                String t = p.getOrDefault("cardType", "");
                if (!t.isEmpty() && isCredit(c.dc) != isCredit(t)) throw new Fail(E_CARD, "卡类型不符");
                for (Plan x : a.plans) if (x.cardNo.equals(c.no) && x.status.compareTo("2") < 0) throw new Fail(E_PLAN, "该卡有未完成的还款计划");
                a.cards.remove(c);
                if (c.isuse == 1) for (Card x : cards(a, true)) {
                    x.isuse = 1;
                    break;
                }
                return o("RSPMSG", "解绑成功");
            }
            case "XYZ0001": {
                Card c = card(a, p.get("cardNo"));
                if ("1".equals(c.insu)) throw new Fail(E_STATE, "该卡已购买账户保险");
                c.insu = "1";
                return o("RSPMSG", "购买成功");
            }
            case "CQREE0001":
                return o("rmap", o("reexLists", page(a.reex, Map.of("pageSize", "200"))));
            case "CQREE0002": {
                holder(a, p);
                Card c = card(a, p.get("newCardNo"));
                if (isCredit(c.dc) || !c.payout) throw new Fail(E_CARD, "该卡不支持打款，请更换储蓄卡");
                if (a.reex.isEmpty()) throw new Fail(E_STATE, "没有被退回的款项");
                for (JsonObject r : a.reex) payout(a, Math.round(r.get("txamt").getAsDouble() * 100), c, no());
                a.reex.clear();
                return o("RSPMSG", "更换成功，款项已重新打款");
            }
            case "CYH0006":
            case "CYH0007":
            case "XYZ0002":
            case "CVIP0002": {
                payPwd(a, p);
                long v = amount(p.get("txAmt"), name.equals("CYH0006") ? 5000000 : 2000000);
                Card c = card(a, p.get("cardNo"));
                if (isCredit(c.dc)) throw new Fail(E_CARD, "请选择储蓄卡");
                String ch = p.getOrDefault("channelType", ""), no = no();
                if (name.equals("CYH0006")) {
                    ch = c.channel;
                    if ("1".equals(ch)) a.hlb += v;
                    else {
                        a.t0 += v;
                        a.t0Day = LocalDate.now();
                    }
                    a.pays.add(0, o("payType", "0", "payNo", no, "agentId", "", "payDate", no.substring(0, 8), "payTime", no.substring(8, 14), "payStatus", "01",
                            "payAmt", m(v), "cardNo", c.no, "PAY_SIGN_PIC", "", "dcflag", c.dc, "CARD_NAME", c.name));
                    ledger(a, "1".equals(ch) ? "1" : "2", "充值", v, no);
                    return o("RSPMSG", "充值成功");
                }
                if (name.equals("CVIP0002")) {
                    a.vip = take(a.vip, v);
                    a.rebates.add(0, o("cName", c.name, "amt", v / 100.0, "createTime", no.substring(0, 14), "mobile", c.no, "reType", "3"));
                } else if (name.equals("XYZ0002") && "0".equals(p.get("dealType"))) a.t0 = take(a.t0, v);
                else if (name.equals("XYZ0002") && "1".equals(p.get("dealType"))) a.t1 = take(a.t1, v);
                else if (name.equals("CYH0007") && "0".equals(ch)) a.ms = take(a.ms, v);
                else if (name.equals("CYH0007") && "1".equals(ch) && "1".equals(c.channel)) a.hlb = take(a.hlb, v);
                else throw new Fail(E_PARAM, "不支持的提现方式");
                if (!name.equals("CVIP0002")) ledger(a, name.equals("CYH0007") && "1".equals(ch) ? "1" : "2", "提现", -v, no);
                payout(a, v, c, no);
                return o("RSPMSG", "提现申请成功");
            }
            case "CQY0004":
            case "CQY0005": {
                String d = p.getOrDefault("startDate", ""), f = name.equals("CQY0004") ? "payDate" : "CAS_DATE";
                return o("creditBanks", page(filter(name.equals("CQY0004") ? a.pays : a.cas, r -> r.get(f).getAsString().compareTo(d) >= 0), p));
            }
            case "CQY0008": {
                String ch = p.getOrDefault("channelType", "2"), s = p.getOrDefault("startTime", ""), e = p.getOrDefault("endTime", "");
                return o("accHisList", page(filter(a.ledger, r -> {
                    String t = r.get("hlbLastUptime").getAsString();
                    return r.get("channelType").getAsString().equals(ch) && t.compareTo(s) >= 0 && (e.isEmpty() || t.compareTo(e) <= 0);
                }), p));
            }
            case "CVIP0001": {
                payPwd(a, p);
                String lv = p.getOrDefault("vipLevel", "");
                if (!"04".equals(lv) || amount(p.get("txAmt"), 29800) != 29800) throw new Fail(E_PARAM, "会员等级或金额错误");
                if (a.level.matches("0[24]")) throw new Fail(E_STATE, "您已是钻石会员");
                if (!isCredit(card(a, p.get("cardNo")).dc)) throw new Fail(E_CARD, "请选择信用卡支付");
                a.level = lv;
                a.start = now();
                a.end = LocalDateTime.now().plusYears(1).format(TS);
                Acct r = byId(a.referrer);
                if (r != null) {
                    reward(r, a, 5960, "1");
                    Acct r2 = byId(r.referrer);
                    if (r2 != null) reward(r2, a, 2980, "2");
                }
                return o("RSPMSG", "升级成功");
            }
            case "CVIP0004":
                return o("accMap", o("balAmt", m(a.vip)));
            case "CVIP0005": {
                String s = d8(p.get("startDate")), e = d8(p.get("endDate")), t = p.getOrDefault("reType", "0");
                return o("rebateList", page(filter(a.rebates, r -> {
                    String d = r.get("createTime").getAsString().substring(0, 8);
                    return ("0".equals(t) || t.isEmpty() || t.equals(r.get("reType").getAsString())) && d.compareTo(s) >= 0 && d.compareTo(e) <= 0;
                }), p));
            }
            case "CHK0001":
                return schedule(a, p);
            case "CHK0003": {
                Card c = card(a, p.get("cardNo"));
                if (!isCredit(c.dc)) throw new Fail(E_CARD, "请选择信用卡");
                for (Plan x : a.plans) if (x.cardNo.equals(c.no) && x.status.compareTo("2") < 0) throw new Fail(E_PLAN, "该卡已有未完成的还款计划");
                Plan pl = new Plan();
                pl.count = amount(p.get("countAmt"), 100000000);
                for (String s : p.getOrDefault("planList", "").split(";")) {
                    String[] f = s.split(",");
                    Step st = new Step();
                    try {
                        st.date = LocalDate.parse(f[0], D8).format(D8);
                        st.type = f[1];
                        st.time = f[2];
                        st.amt = cents(f.length > 4 && !"1".equals(f[1]) ? f[4] : f[3]);
                    } catch (RuntimeException e) {
                        throw new Fail(E_PARAM, "还款计划格式错误");
                    }
                    if (st.amt <= 0 || !st.time.matches("\\d{4}")) throw new Fail(E_PARAM, "还款计划格式错误");
                    pl.steps.add(st);
                }
                pl.steps.sort((x, y) -> (x.date + x.time).compareTo(y.date + y.time));
                pl.channel = "1".equals(c.channel) ? "1" : "2";
                if ("0".equals(p.get("payType"))) {
                    pl.reserve = amount(p.get("maxAmt"), 100000000);
                    if (pl.channel.equals("1")) a.hlb = take(a.hlb, pl.reserve);
                    else gold(a, -pl.reserve);
                    ledger(a, pl.channel, "还款计划预留", -pl.reserve, no());
                } else if (!isCredit(card(a, p.get("payCardNo")).dc)) throw new Fail(E_CARD, "请选择信用卡支付");
                pl.no = no();
                pl.cardNo = c.no;
                a.plans.add(0, pl);
                return o("RSPMSG", "还款计划提交成功");
            }
            case "CHK0002": {
                List<JsonObject> l = new ArrayList<>();
                for (Step s : plan(a, p).steps)
                    l.add(o("planDate", s.date, "planType", s.type, "planTime", s.time, "planAmt", m(s.amt), "planStatus", s.status, "filed2", s.reason));
                return o("plans", page(l, p));
            }
            case "CPQ0001": {
                List<JsonObject> l = new ArrayList<>();
                long all = 0, suc = 0;
                for (Plan x : a.plans)
                    if (x.cardNo.equals(p.get("cardNo")) && x.steps.get(0).date.startsWith(p.getOrDefault("monthDate", ""))) {
                        long s = done(x);
                        all += x.count;
                        suc += s;
                        l.add(o("countAmt", m(x.count), "planNo", x.no, "planDate", x.steps.get(0).date, "planStatus", x.status, "sucAmt", m(s)));
                    }
                return o("planAmt", m(all), "sucAmtSum", m(suc), "planList", page(l, Map.of("pageSize", "200")));
            }
            case "CHK0005": {
                Plan pl = plan(a, p);
                if (pl.status.compareTo("2") >= 0) throw new Fail(E_PLAN, "计划已结束，无法取消");
                for (Step s : pl.steps)
                    if (s.status.equals("0")) {
                        s.status = "3";
                        s.reason = "用户取消计划";
                    }
                refund(a, pl, pl.status.equals("0"));
                pl.status = "3";
                return o("RSPMSG", "计划已取消");
            }
        }
        return null;
    }

    JsonObject profile(Acct a) {
        return o("custId", a.id, "usrMobile", a.mobile, "usrIdno", a.idno, "custPwd", a.custPwd, "authStatus", a.auth, "custName", a.name,
                "payPwd", a.payPwd, "usrRzdesc", a.rzdesc, "sysNowTime", now(), "custAll", m(a.t0 + a.t1), "custAmt", m(a.t1), "msCustAmt", m(a.ms),
                "custDjamt", m(a.t0), "hlbCustAmt", m(a.hlb), "merChantUuid", cards(a, false).isEmpty() ? "0" : "1",
                "levelInf", o("level", a.level, "startTime", a.start, "endTime", a.end));
    }

    private Acct session(Map<String, String> p) {
        String key = p.getOrDefault("key", "");
        for (Acct a : byMobile.values()) {
            if (a.oldSigns.contains(key)) throw new Fail("888889", "您的账号已在其他设备登录");
            if (key.isEmpty() || !key.equals(a.sign) || !a.id.equals(p.getOrDefault("custid", a.id))) continue;
            if (System.currentTimeMillis() - a.lastUse > IDLE) {
                a.sign = "";
                break;
            }
            a.lastUse = System.currentTimeMillis();
            advance(a);
            return a;
        }
        throw new Fail("888888", "登录已失效，请重新登录");
    }

    /** Settles yesterday's T0 money into T1 and runs the plan steps whose time has come. */
    private void advance(Acct a) {
        if (a.t0Day != null && a.t0Day.isBefore(LocalDate.now())) {
            a.t1 += a.t0;
            a.t0 = 0;
            a.t0Day = null;
        }
        String now = now().substring(0, 12);
        for (Plan pl : a.plans) {
            if (pl.status.compareTo("2") >= 0) continue;
            Card c = card(a, pl.cardNo);
            for (Step s : pl.steps)
                if (s.status.equals("0") && (s.date + s.time).compareTo(now) <= 0) {
                    s.status = "2";
                    String no = no();
                    a.pays.add(0, o("payType", "1".equals(s.type) ? "TT" : "1", "payNo", no, "agentId", "", "payDate", s.date, "payTime", s.time + "00",
                            "payStatus", "01", "payAmt", m(s.amt), "cardNo", c.no, "PAY_SIGN_PIC", "", "dcflag", c.dc, "CARD_NAME", c.name));
                    pl.status = "1";
                }
            if (pl.steps.stream().allMatch(s -> s.status.equals("2"))) {
                pl.status = "2";
                refund(a, pl, false);
            }
        }
    }

    /** The plan's reserve goes back where it came from when nothing ran, else to the instant-withdrawal balance. */
    private void refund(Acct a, Plan pl, boolean untouched) {
        if (pl.reserve <= 0) return;
        if (!untouched) a.ms += pl.reserve;
        else if (pl.channel.equals("1")) a.hlb += pl.reserve;
        else gold(a, pl.reserve);
        ledger(a, untouched ? pl.channel : "2", "还款计划预留返还", pl.reserve, no());
        pl.reserve = 0;
    }

    /** CHK0001: countAmt split into `plans` rounds (a pay-out, then its pay-in) on the days after the statement day and before the
     *  repayment day, with the totals both plan screens read (AddPayBackPlanDeatil: allAmt/feeCount/maxAmt; CreateAndPay: total*). */
    private JsonObject schedule(Acct a, Map<String, String> p) {
        Card c = card(a, p.get("cardNo"));
        if (!isCredit(c.dc)) throw new Fail(E_CARD, "请选择信用卡");
        long total = amount(p.get("countAmt"), 100000000);
        int n = num(p.get("plans"), 0), pd = Integer.parseInt(c.payDay), rd = Integer.parseInt(c.repayDay);
        if (n < 1) throw new Fail(E_PARAM, "请输入还款笔数");
        LocalDate from = LocalDate.now().plusDays(1), due;
        try {
            LocalDate d = LocalDate.parse(p.getOrDefault("planDate", ""), D8);
            if (d.isAfter(from)) from = d;
        } catch (RuntimeException ignored) {
        }
        for (due = from.plusDays(1); due.getDayOfMonth() != Math.min(rd, due.lengthOfMonth()); ) due = due.plusDays(1);
        LocalDate st = due.minusDays(1);
        while (st.getDayOfMonth() != Math.min(pd, st.lengthOfMonth())) st = st.minusDays(1);
        if (st.plusDays(1).isAfter(from)) from = st.plusDays(1);
        long days = ChronoUnit.DAYS.between(from, due);
        if (days < n) throw new Fail(E_PLAN, "账单日至还款日之间只有" + Math.max(days, 0) + "天，请减少还款笔数");
        int bp = a.level.equals("01") ? 85 : a.level.equals("03") ? 75 : 65;
        long fees = 0;
        JsonArray l = new JsonArray();
        for (int i = 0; i < n; i++) {
            long v = total / n + (i < total % n ? 1 : 0), fee = (v * bp + 5000) / 10000;
            String d = from.plusDays(i * days / n).format(D8);
            fees += fee;
            JsonArray x = new JsonArray();
            x.add(o("planDate", d, "planType", "2", "planTime", "1000", "planAmt", m(v), "netPlanAmt", m(v + fee), "planFee", m(fee)));
            l.add(o("planDate", d, "planType", "1", "planTime", "1500", "planAmt", m(v), "netPlanAmt", m(v), "planFee", m(0), "xList", x));
        }
        return o("totalXNAmt", m(total + fees), "totalFee", m(fees), "totalYu", m(c.channel.equals("1") ? a.hlb : a.t0 + a.t1),
                "allAmt", m(total), "feeCount", m(fees), "maxAmt", m(total / n + (total % n > 0 ? 1 : 0)),
                "feelv", BigDecimal.valueOf(bp, 2).toPlainString(), "planList", l);
    }

    private void payout(Acct a, long v, Card c, String no) {
        a.cas.add(0, o("casType", "T0", "ordNo", no, "agentId", "", "CAS_DATE", no.substring(0, 8), "casTime", no.substring(8, 14), "casStatus", c.payout ? "01" : "02",
                "casAmt", m(v), "cardNo", c.no, "PAY_SIGN_PIC", "", "dcflag", c.dc, "casNo", no, "CARD_NAME", c.name));
        if (!c.payout) a.reex.add(o("oldCardNo", c.no, "issnam", c.name, "reexDate", no.substring(0, 14), "txamt", v / 100.0));
    }

    private void ledger(Acct a, String ch, String desc, long v, String no) {
        a.ledger.add(0, o("channelType", ch, "hlbLastUptime", now(), "lastUpdesc", desc, "hlbfiled1", m(v), "hlbfiled2", no, "hlbfiled3", m(0),
                "custHkamt", m(0), "hlbCustAmt", m(ch.equals("1") ? a.hlb : a.t0 + a.t1 + a.ms)));
    }

    private void reward(Acct r, Acct from, long v, String type) {
        r.vip += v;
        r.rebates.add(0, o("cName", from.name, "amt", v / 100.0, "createTime", now(), "mobile", from.mobile, "reType", type));
    }

    private void gold(Acct a, long v) {
        if (v >= 0) a.t1 += v;
        else {
            if (-v > a.t0 + a.t1) throw new Fail(E_BALANCE, "余额不足");
            long x = Math.min(a.t1, -v);
            a.t1 -= x;
            a.t0 -= -v - x;
        }
    }

    private static long take(long balance, long v) {
        if (v > balance) throw new Fail(E_BALANCE, "余额不足");
        return balance - v;
    }

    private void payPwd(Acct a, Map<String, String> p) {
        if (a.payPwd.isEmpty()) throw new Fail(E_NOPAYPWD, "请先设置支付密码");
        if (!a.payPwd.equals(p.get("payPwd"))) throw new Fail(E_PAYPWD, "支付密码错误");
    }

    private void holder(Acct a, Map<String, String> p) {
        if (a.auth != 2) throw new Fail(E_AUTH, "请先完成实名认证");
        if (!a.name.equals(p.get("realName")) || !a.idno.equalsIgnoreCase(p.getOrDefault("idcardNo", "")))
            throw new Fail(E_AUTH, "持卡人信息与实名信息不符");
    }

    private void sms(String mobile, String type) {
        String c = String.format("%06d", rnd.nextInt(1000000));
        last.put(mobile + "/" + type, c);
        live.put(mobile + "/" + type, c + (System.currentTimeMillis() + 300000));
        if (print) System.out.println("SMS " + mobile + " codeType " + type + ": " + c);
    }

    private void code(String mobile, String type, String code) {
        String v = live.get(mobile + "/" + type);
        if (v == null || code == null || !v.startsWith(code) || code.length() != 6 || Long.parseLong(v.substring(6)) < System.currentTimeMillis())
            throw new Fail(E_CODE, "验证码错误或已过期");
        live.remove(mobile + "/" + type);
    }

    private static String[] bin(String no) {
        if (no != null && no.matches("\\d{15,19}")) for (String r : Data.BIN) if (no.startsWith(r.substring(0, 6))) return r.split("\\|");
        throw new Fail(E_CARD, "暂不支持该银行卡");
    }

    private static boolean isCredit(String dc) {
        return "02".equals(dc) || "03".equals(dc);
    }

    private static List<Card> cards(Acct a, boolean credit) {
        List<Card> l = new ArrayList<>();
        for (Card c : a.cards) if (isCredit(c.dc) == credit) l.add(c);
        return l;
    }

    private static Card card(Acct a, String no) {
        for (Card c : a.cards) if (c.no.equals(no)) return c;
        throw new Fail(E_CARD, "银行卡不存在");
    }

    private static Plan plan(Acct a, Map<String, String> p) {
        for (Plan x : a.plans) if (x.no.equals(p.get("planNo")) && x.cardNo.equals(p.get("cardNo"))) return x;
        throw new Fail(E_PLAN, "还款计划不存在");
    }

    private static long done(Plan x) {
        return x.steps.stream().filter(s -> s.type.equals("1") && s.status.equals("2")).mapToLong(s -> s.amt).sum();
    }

    private Acct byId(String id) {
        for (Acct a : byMobile.values()) if (a.id.equals(id)) return a;
        return null;
    }

    private static String mobile(String m) {
        if (m == null || !m.matches("1\\d{10}")) throw new Fail(E_PARAM, "手机号码格式错误");
        return m;
    }

    private static int day(String s) {
        int d = num(s, 0);
        if (d < 1 || d > 31) throw new Fail(E_PARAM, "账单日或还款日错误");
        return d;
    }

    /** GB 11643 ID number: 18 characters, a real birth date, and the check character. */
    static boolean idOk(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            LocalDate.parse(id.substring(6, 14), D8);
        } catch (RuntimeException e) {
            return false;
        }
        int s = 0;
        for (int i = 0; i < 17; i++) s += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(s % 11) == id.charAt(17);
    }

    private static long amount(String s, long max) {
        long v = cents(s);
        if (v <= 0) throw new Fail(E_PARAM, "金额错误");
        if (v > max) throw new Fail(E_PARAM, "金额超出上限" + m(max));
        return v;
    }

    private static long cents(String s) {
        try {
            return new BigDecimal(s.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String m(long c) {
        return BigDecimal.valueOf(c, 2).toPlainString();
    }

    private static int num(String s, int d) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return d;
        }
    }

    /** "yyyy.M.d" (padded or not) to yyyyMMdd; "" when it isn't a date. */
    private static String d8(String s) {
        try {
            String[] f = s.split("\\.");
            return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])).format(D8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TS);
    }

    private String no() {
        return now() + String.format("%04d", ++seq % 10000);
    }

    private String hex() {
        return String.format("%032x", new java.math.BigInteger(128, rnd));
    }

    private static boolean any(String[] a, Predicate<String> f) {
        for (String s : a) if (f.test(s)) return true;
        return false;
    }

    private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> f) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject x : l) if (f.test(x)) r.add(x);
        return r;
    }

    private static JsonArray page(List<JsonObject> l, Map<String, String> p) {
        int s = Math.max(0, num(p.get("start"), 0)), n = num(p.get("pageSize"), 20);
        JsonArray r = new JsonArray();
        for (int i = s; i < Math.min(l.size(), s + n); i++) r.add(l.get(i));
        return r;
    }

    /** A JSON object from name/value pairs, optionally added to a first object given. */
    static JsonObject o(Object... kv) {
        int i = kv.length % 2;
        JsonObject r = i == 1 ? ((JsonObject) kv[0]).deepCopy() : new JsonObject();
        for (; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) r.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) r.addProperty((String) kv[i], (Number) v);
            else r.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return r;
    }
}
