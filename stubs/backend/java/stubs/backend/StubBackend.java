/*
 * STAND-IN for the app's backend: the JSON API under /index.php/App/ on the made-up hosts that
 * the app's code names, which can't be had here. It does the work itself on state kept in
 * memory, loaded from seed.json beside it: accounts, verification codes (written to this log
 * instead of sent by SMS), companies, agents and common agents, orders and their payment,
 * delivered parcels, parcels waiting at agents and collected, wallet, messages, delivery ranges,
 * suggestions and version info. StubNetwork serves it over http and https.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubBackend {
    private static final String API = "/index.php/App/";
    private static final BigDecimal PRICE_PER_PARCEL = new BigDecimal("0.4");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static class Company {
        String id, cname, clogo;
    }

    static class Agent {
        String aid, aname, atel, dl_adderss, dl_truename, district;
    }

    static class User {
        String uid, phone, password, uname, company, faces, papers;
        BigDecimal balance = BigDecimal.ZERO;
        List<String> agents = new ArrayList<>();
        List<String> rangs = new ArrayList<>();
        List<Map<String, String>> expenses = new ArrayList<>();
    }

    /**
     * A parcel left at an agent for a courier; collected (a time) once Fetch/verify took it.
     */
    static class Parcel {
        String id, uid, aid, consignee, tel, expressnumber, arrived, collected, batch;
        BigDecimal price;
    }

    static class Message {
        String id, uid, title, content, image, mtime, type;
        int iread;
    }

    /**
     * A parcel the courier delivered to an agent (one recipient number of a paid order).
     */
    static class Delivery {
        String uid, aname, phone, xtime;
    }

    static class State {
        List<Company> companies;
        List<Agent> agents;
        List<User> users;
        List<Parcel> parcels;
        List<Message> messages;
        List<Delivery> deliveries;
        Map<String, String> version;
    }

    /**
     * A delivery order (phones set) or a recharge (phones null) waiting for its payment.
     */
    static class Order {
        String number, uid;
        Agent agent;
        List<String> phones;
        BigDecimal money;
        String status = "unpaid";
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final State state;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, String>> suggestions = new ArrayList<>();
    private int sequence;

    public StubBackend(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            state = gson.fromJson(reader, State.class);
        }
    }

    /**
     * @return the JSON answer, or null when the path is not one of the API's calls
     */
    public synchronized String handle(String path, Map<String, String> params, String host) {
        int start = path.indexOf(API);
        if (start < 0) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String part : path.substring(start + API.length()).split("/")) {
            if (!part.isEmpty()) {
                parts.add(URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        if (parts.isEmpty()) {
            return null;
        }
        int split = parts.size() > 1 && !parts.get(0).equals("Userersion") ? 2 : 1;
        String route = String.join("/", parts.subList(0, Math.min(split, parts.size())));
        Map<String, String> p = new HashMap<>(params);
        for (int i = split; i + 1 < parts.size(); i += 2) {
            p.put(parts.get(i), parts.get(i + 1));
        }
        Map<String, Object> answer = route(route, p, host);
        return answer == null ? null : gson.toJson(answer);
    }

    private Map<String, Object> route(String route, Map<String, String> p, String host) {
        switch (route) {
            case "User/login": return login(p.get("phone"), p.get("passWord"));
            case "Personal/index": return personal(p.get("uId"));
            case "Personal/readnum": return readnum(p.get("uid"));
            case "User/getVerifiy": return sendCode(p.get("phone"), false);
            case "User/fVerifiy": return sendCode(p.get("phone"), true);
            case "User/eCompany": return ok(state.companies);
            case "User/register": return register(p);
            case "User/newPassword": return newPassword(p.get("phone"), p.get("verifiyCode"), p.get("newPassword"));
            case "User/balance": return expenses(p.get("uId"));
            case "User/Recharge": return recharge(p.get("uId"), p.get("Rmoney"), host);
            case "Pay/result": return payResult(p.get("order_id"), p.get("status"));
            case "Cash/index": return cash(p.get("uId"), p.get("cmoney"), p.get("waynum"));
            case "Message/index": return messages(p.get("uid"));
            case "Userersion": return ok(state.version);
            case "Nearby/index": return nearby(p.get("seek"));
            case "Nearby/Add": return addCommonAgent(p.get("uId"), p.get("aId"));
            case "Nearby/select": return commonAgents(p.get("uId"));
            case "Send/sendorder": return sendOrder(p.get("kuid"), p.get("aid"), p.get("dphone"));
            case "Send/sendpay": return sendPay(p.get("dnumber"), p.get("waypay"), p.get("pwd"), host);
            case "Send/sendList": return deliveries(p.get("uId"));
            case "Fetch/index": return waiting(p.get("uId"));
            case "Fetch/verify": return collect(p.get("id"));
            case "Fetch/fetchList": return collected(p.get("uId"));
            case "Fetch/Details": return details(p.get("id"));
            case "Rang/index": return rangs(p.get("uId"));
            case "Rang/add": return addRang(p.get("uId"), p.get("rang"));
            case "Suggest/index": return suggest(p.get("uId"), p.get("content"));
            default: return null;
        }
    }

    // what the API does not show, for tests to see

    public synchronized String verificationCode(String phone) {
        return codes.get(phone);
    }

    public synchronized String orderStatus(String number) {
        return orders.containsKey(number) ? orders.get(number).status : null;
    }

    public synchronized List<Map<String, String>> suggestions() {
        return new ArrayList<>(suggestions);
    }

    public synchronized void setVersion(String version) {
        state.version.put("version", version);
    }

    // accounts

    private Map<String, Object> login(String phone, String password) {
        User user = userByPhone(phone);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        if (!user.password.equals(password)) {
            return fail("102", "密码错误");
        }
        return ok(Collections.singletonMap("uId", user.uid));
    }

    private Map<String, Object> personal(String uid) {
        User user = user(uid);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", user.uid);
        info.put("uname", user.uname);
        info.put("phone", user.phone);
        Company company = find(state.companies, c -> c.id.equals(user.company));
        info.put("company", company == null ? user.company : company.cname);
        info.put("faces", user.faces);
        info.put("balance", money(user.balance));
        return ok(info);
    }

    private Map<String, Object> readnum(String uid) {
        int unread = 0;
        for (Message message : state.messages) {
            if (message.uid.equals(uid) && message.iread == 0) {
                unread++;
            }
        }
        Map<String, Object> answer = ok("");
        answer.put("readnum", unread);
        return answer;
    }

    /**
     * @param registered true for a password reset (the phone must have an account), false for
     *                   registration (it must not)
     */
    private Map<String, Object> sendCode(String phone, boolean registered) {
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            return fail("102", "手机号码不正确");
        }
        if (registered && userByPhone(phone) == null) {
            return fail("101", "该手机号未注册");
        }
        if (!registered && userByPhone(phone) != null) {
            return fail("103", "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log("verification code for " + phone + ": " + code);
        return ok(Collections.emptyMap());
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            return fail("102", "手机号码不正确");
        }
        if (userByPhone(phone) != null) {
            return fail("103", "该手机号已注册");
        }
        if (p.get("passWord") == null || p.get("passWord").length() < 6) {
            return fail("102", "密码不少于6位");
        }
        if (find(state.companies, c -> c.id.equals(p.get("company"))) == null) {
            return fail("104", "公司不存在");
        }
        if (blank(p.get("uName")) || blank(p.get("papers")) || blank(p.get("rang"))) {
            return fail("102", "注册信息不完整");
        }
        if (p.get("verifiyCode") == null || !p.get("verifiyCode").equals(codes.get(phone))) {
            return fail("102", "验证码错误");
        }
        codes.remove(phone);
        User user = new User();
        user.uid = String.valueOf(state.users.stream().mapToInt(u -> Integer.parseInt(u.uid)).max().orElse(0) + 1);
        user.phone = phone;
        user.password = p.get("passWord");
        user.company = p.get("company");
        user.uname = p.get("uName");
        user.papers = p.get("papers");
        user.faces = "";
        user.rangs.add(p.get("rang"));
        state.users.add(user);
        return ok(Collections.singletonMap("uId", user.uid));
    }

    private Map<String, Object> newPassword(String phone, String code, String password) {
        User user = userByPhone(phone);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        if (code == null || !code.equals(codes.get(phone))) {
            return fail("102", "验证码错误");
        }
        if (password == null || password.length() < 6) {
            return fail("102", "密码不少于6位");
        }
        user.password = password;
        codes.remove(phone);
        return ok("");
    }

    // wallet

    private Map<String, Object> expenses(String uid) {
        User user = user(uid);
        return user == null ? fail("101", "用户不存在") : ok(user.expenses);
    }

    private Map<String, Object> recharge(String uid, String amount, String host) {
        User user = user(uid);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        BigDecimal money = positive(amount);
        if (money == null) {
            return fail("102", "充值金额不正确");
        }
        Order order = newOrder("R", user.uid, money);
        Map<String, Object> info = payInfo(order, "账户充值", "充值" + money(money) + "元", host);
        info.put("Retrun_url", info.remove("Return_url"));
        return ok(info);
    }

    private Map<String, Object> cash(String uid, String amount, String account) {
        User user = user(uid);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        BigDecimal money = positive(amount);
        if (money == null || money.compareTo(user.balance) > 0) {
            return fail("102", "提现金额不正确");
        }
        if (blank(account)) {
            return fail("102", "提现账户不能为空");
        }
        user.balance = user.balance.subtract(money);
        addExpense(user, "提现到" + account, money.negate());
        return ok("");
    }

    // messages, ranges, suggestions, agents

    private Map<String, Object> messages(String uid) {
        List<Message> list = new ArrayList<>();
        for (Message message : state.messages) {
            if (message.uid.equals(uid)) {
                list.add(message);
            }
        }
        list.sort(Comparator.comparing((Message m) -> m.mtime).reversed());
        return ok(list);
    }

    private Map<String, Object> rangs(String uid) {
        User user = user(uid);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String rang : user.rangs) {
            list.add(Collections.singletonMap("rang", rang));
        }
        return ok(list);
    }

    private Map<String, Object> addRang(String uid, String rang) {
        User user = user(uid);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        if (blank(rang)) {
            return fail("102", "派件范围不能为空");
        }
        user.rangs.add(rang.trim());
        return ok("");
    }

    private Map<String, Object> suggest(String uid, String content) {
        if (user(uid) == null) {
            return fail("101", "用户不存在");
        }
        if (blank(content)) {
            return fail("102", "反馈内容不能为空");
        }
        Map<String, String> suggestion = new LinkedHashMap<>();
        suggestion.put("uId", uid);
        suggestion.put("content", content);
        suggestion.put("time", now());
        suggestions.add(suggestion);
        log("suggestion from " + uid + ": " + content);
        return ok("");
    }

    /**
     * All agents, or those whose name or address holds seek, grouped by district.
     */
    private Map<String, Object> nearby(String seek) {
        Map<String, List<Agent>> byDistrict = new LinkedHashMap<>();
        for (Agent agent : state.agents) {
            String text = (agent.aname + " " + agent.dl_adderss).toLowerCase();
            if (blank(seek) || text.contains(seek.trim().toLowerCase())) {
                byDistrict.computeIfAbsent(agent.district, d -> new ArrayList<>()).add(agent);
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Agent>> entry : byDistrict.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("district", entry.getKey());
            group.put("agent", entry.getValue());
            groups.add(group);
        }
        return ok(groups);
    }

    private Map<String, Object> addCommonAgent(String uid, String aid) {
        User user = user(uid);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        if (agent(aid) == null) {
            return fail("104", "代理点不存在");
        }
        if (user.agents.contains(aid)) {
            return fail("103", "该代理点已经是你的常用代理点");
        }
        user.agents.add(aid);
        return ok("");
    }

    private Map<String, Object> commonAgents(String uid) {
        User user = user(uid);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        List<Agent> list = new ArrayList<>();
        for (String aid : user.agents) {
            list.add(agent(aid));
        }
        return ok(list);
    }

    // delivering: orders, payment, the delivered list

    private Map<String, Object> sendOrder(String uid, String aid, String phonesJson) {
        User user = user(uid);
        if (user == null) {
            return fail("101", "用户不存在");
        }
        Agent agent = agent(aid);
        if (agent == null) {
            return fail("104", "代理点不存在");
        }
        List<String> phones = ids(phonesJson);
        if (phones.isEmpty()) {
            return fail("102", "没有收件人电话");
        }
        Order order = newOrder("D", user.uid, PRICE_PER_PARCEL.multiply(BigDecimal.valueOf(phones.size())));
        order.agent = agent;
        order.phones = phones;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Dnumber", order.number);
        result.put("Dmoney", money(order.money));
        return ok(result);
    }

    /**
     * waypay 1 pays from the balance after checking the account password; 3 answers what the
     * Alipay client needs, its result coming back to Pay/result.
     */
    private Map<String, Object> sendPay(String number, String waypay, String password, String host) {
        Order order = orders.get(number);
        if (order == null || order.phones == null) {
            return fail("104", "订单不存在");
        }
        if (order.status.equals("paid")) {
            return fail("103", "订单已支付");
        }
        User user = user(order.uid);
        if ("1".equals(waypay)) {
            if (!user.password.equals(password)) {
                return fail("102", "支付密码错误");
            }
            if (user.balance.compareTo(order.money) < 0) {
                return fail("105", "余额不足");
            }
            user.balance = user.balance.subtract(order.money);
            addExpense(user, "派件寄存费", order.money.negate());
            paid(order);
            return ok("");
        }
        if ("3".equals(waypay)) {
            return ok(payInfo(order, "派件寄存费", order.phones.size() + "件快件寄存费", host));
        }
        return fail("102", "不支持的支付方式");
    }

    /**
     * Records what the app reports of a payment through the Alipay client (the billing stand-in
     * never takes one, so it reports "False").
     */
    private Map<String, Object> payResult(String number, String status) {
        Order order = orders.get(number);
        if (order == null) {
            return fail("104", "订单不存在");
        }
        order.status = "True".equals(status) ? "paid" : "not paid";
        log("order " + number + " " + order.status);
        return ok("");
    }

    private void paid(Order order) {
        order.status = "paid";
        if (order.phones != null) {
            for (String phone : order.phones) {
                Delivery delivery = new Delivery();
                delivery.uid = order.uid;
                delivery.aname = order.agent.aname;
                delivery.phone = phone;
                delivery.xtime = now();
                state.deliveries.add(delivery);
            }
        }
        log("order " + order.number + " paid");
    }

    private Map<String, Object> deliveries(String uid) {
        List<Delivery> list = new ArrayList<>();
        for (Delivery delivery : state.deliveries) {
            if (delivery.uid.equals(uid)) {
                list.add(delivery);
            }
        }
        list.sort(Comparator.comparing((Delivery d) -> d.xtime).reversed());
        List<Map<String, Object>> days = new ArrayList<>();
        for (Map.Entry<String, List<Delivery>> day : byDay(list, d -> d.xtime).entrySet()) {
            List<Map<String, String>> express = new ArrayList<>();
            for (Delivery delivery : day.getValue()) {
                Map<String, String> parcel = new LinkedHashMap<>();
                parcel.put("aname", delivery.aname);
                parcel.put("phone", delivery.phone);
                parcel.put("xtime", delivery.xtime);
                express.add(parcel);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("time", day.getKey());
            group.put("count", String.valueOf(express.size()));
            group.put("express", express);
            days.add(group);
        }
        return ok(days);
    }

    // picking up: parcels waiting at agents, collecting them, the collected list

    private Map<String, Object> waiting(String uid) {
        Map<String, List<Parcel>> byAgent = new LinkedHashMap<>();
        for (Parcel parcel : state.parcels) {
            if (parcel.uid.equals(uid) && parcel.collected == null) {
                byAgent.computeIfAbsent(parcel.aid, a -> new ArrayList<>()).add(parcel);
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (List<Parcel> parcels : byAgent.values()) {
            List<String> ids = new ArrayList<>();
            String latest = "";
            for (Parcel parcel : parcels) {
                ids.add(parcel.id);
                latest = parcel.arrived.compareTo(latest) > 0 ? parcel.arrived : latest;
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", ids);
            group.put("aid", parcels.get(0).aid);
            group.put("aname", agent(parcels.get(0).aid).aname);
            group.put("count", String.valueOf(parcels.size()));
            group.put("time", latest);
            group.put("sumprice", money(sum(parcels)));
            groups.add(group);
        }
        return ok(groups);
    }

    private Map<String, Object> collect(String idsJson) {
        List<Parcel> parcels = parcels(idsJson);
        if (parcels == null || parcels.isEmpty()) {
            return fail("104", "包裹不存在");
        }
        for (Parcel parcel : parcels) {
            if (parcel.collected != null) {
                return fail("103", "包裹已取件");
            }
        }
        String batch = "F" + (++sequence);
        String now = now();
        for (Parcel parcel : parcels) {
            parcel.collected = now;
            parcel.batch = batch;
        }
        return ok("");
    }

    /**
     * Collected parcels by day, newest first; within a day one entry per pick-up at an agent.
     */
    private Map<String, Object> collected(String uid) {
        List<Parcel> list = new ArrayList<>();
        for (Parcel parcel : state.parcels) {
            if (parcel.uid.equals(uid) && parcel.collected != null) {
                list.add(parcel);
            }
        }
        list.sort(Comparator.comparing((Parcel p) -> p.collected).reversed());
        List<Map<String, Object>> days = new ArrayList<>();
        for (Map.Entry<String, List<Parcel>> day : byDay(list, p -> p.collected).entrySet()) {
            Map<String, List<Parcel>> pickUps = new LinkedHashMap<>();
            for (Parcel parcel : day.getValue()) {
                pickUps.computeIfAbsent(parcel.batch + "/" + parcel.aid, k -> new ArrayList<>()).add(parcel);
            }
            List<Map<String, String>> express = new ArrayList<>();
            for (List<Parcel> pickUp : pickUps.values()) {
                Parcel first = pickUp.get(0);
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("aname", agent(first.aid).aname);
                entry.put("id", first.batch);
                entry.put("aid", first.aid);
                entry.put("count", String.valueOf(pickUp.size()));
                entry.put("dtime", day.getKey());
                entry.put("kuid", uid);
                entry.put("sumprice", money(sum(pickUp)));
                entry.put("time", first.collected.substring(11));
                express.add(entry);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("time", day.getKey());
            group.put("amount", money(sum(day.getValue())));
            group.put("sumcount", String.valueOf(day.getValue().size()));
            group.put("express", express);
            days.add(group);
        }
        return ok(days);
    }

    private Map<String, Object> details(String idsJson) {
        List<Parcel> parcels = parcels(idsJson);
        if (parcels == null || parcels.isEmpty()) {
            return fail("104", "包裹不存在");
        }
        List<Map<String, String>> express = new ArrayList<>();
        for (Parcel parcel : parcels) {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("consignee", parcel.consignee);
            entry.put("tel", parcel.tel);
            entry.put("expressnumber", parcel.expressnumber);
            entry.put("totalprice", money(parcel.price));
            express.add(entry);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count", String.valueOf(parcels.size()));
        result.put("sumprice", money(sum(parcels)));
        result.put("express", express);
        return ok(result);
    }

    // helpers

    private Order newOrder(String prefix, String uid, BigDecimal money) {
        Order order = new Order();
        order.number = prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++sequence);
        order.uid = uid;
        order.money = money;
        orders.put(order.number, order);
        return order;
    }

    private Map<String, Object> payInfo(Order order, String name, String description, String host) {
        String resultUrl = "http://" + host + API + "Pay/result";
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("Onumber", order.number);
        info.put("Nname", name);
        info.put("Ndesc", description);
        info.put("Paymoney", money(order.money));
        info.put("Return_url", resultUrl);
        info.put("Notify_url", resultUrl);
        return info;
    }

    private void addExpense(User user, String content, BigDecimal amount) {
        Map<String, String> expense = new LinkedHashMap<>();
        expense.put("balance", money(user.balance));
        expense.put("dcontent", content);
        expense.put("dtime", now());
        expense.put("dmoney", (amount.signum() > 0 ? "+" : "") + money(amount));
        user.expenses.add(0, expense);
    }

    /**
     * The parcels whose ids the JSON array holds, or null when one of them is unknown.
     */
    private List<Parcel> parcels(String idsJson) {
        List<Parcel> parcels = new ArrayList<>();
        for (String id : ids(idsJson)) {
            Parcel parcel = find(state.parcels, p -> p.id.equals(id));
            if (parcel == null) {
                return null;
            }
            parcels.add(parcel);
        }
        return parcels;
    }

    private List<String> ids(String json) {
        try {
            String[] ids = gson.fromJson(json, String[].class);
            return ids == null ? Collections.emptyList() : Arrays.asList(ids);
        } catch (RuntimeException e) {
            return Collections.emptyList();
        }
    }

    private static <T> Map<String, List<T>> byDay(List<T> sorted, java.util.function.Function<T, String> time) {
        Map<String, List<T>> days = new LinkedHashMap<>();
        for (T item : sorted) {
            days.computeIfAbsent(time.apply(item).substring(0, 10), d -> new ArrayList<>()).add(item);
        }
        return days;
    }

    private static BigDecimal sum(List<Parcel> parcels) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Parcel parcel : parcels) {
            sum = sum.add(parcel.price);
        }
        return sum;
    }

    private static <T> T find(List<T> list, java.util.function.Predicate<T> test) {
        for (T item : list) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    private User user(String uid) {
        return find(state.users, u -> u.uid.equals(uid));
    }

    private User userByPhone(String phone) {
        return find(state.users, u -> u.phone.equals(phone));
    }

    private Agent agent(String aid) {
        return find(state.agents, a -> a.aid.equals(aid));
    }

    private static BigDecimal positive(String amount) {
        try {
            BigDecimal money = new BigDecimal(amount.trim());
            return money.signum() > 0 ? money : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(MINUTES);
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultcode", "200");
        answer.put("error", "");
        answer.put("result", result);
        return answer;
    }

    private static Map<String, Object> fail(String code, String error) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultcode", code);
        answer.put("error", error);
        answer.put("result", "");
        return answer;
    }

    static void log(String line) {
        System.out.println("[stub backend] " + line);
    }
}
