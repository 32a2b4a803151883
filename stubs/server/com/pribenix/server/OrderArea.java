/*
 * Backend stand-in (test sources, not part of the app): course orders and shop orders. An order is made
 * unpaid ("1"); the payment services answer on their own side, so {@link BackendServer#payOrder} marks it
 * paid ("2", with its class hours); cancelling closes an unpaid order ("3").
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.pribenix.server.BackendServer.Shape.LIST;
import static com.pribenix.server.BackendServer.Shape.OBJECT;
import static com.pribenix.server.BackendServer.Shape.STRING;
import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class OrderArea {
    private OrderArea() {
    }

    static void register(BackendServer server) {
        server.register("OrderAdd", OBJECT, OrderArea::orderAdd);
        server.register("MyOrderList", LIST, c -> orderList(c, "orders"));
        server.register("MyEOrderList", LIST, c -> orderList(c, "eorders"));
        server.register("OrderCancel", STRING, c -> {
            JsonObject user = c.user();
            JsonObject order = c.state.find("orders", c.str("order_id"));
            if (order == null) order = c.state.find("eorders", c.str("order_id"));
            if (order == null || !s(order, "user_id").equals(s(user, "id"))) throw Call.refuse("订单不存在");
            if (!"1".equals(s(order, "order_status"))) throw Call.refuse("只能取消待支付的订单");
            order.addProperty("order_status", "3");
            return Call.done("订单已取消");
        });
        server.register("OrderDetails", OBJECT, OrderArea::orderDetails);
    }

    static String statusName(String status) {
        switch (status) {
            case "1": return "待支付";
            case "2": return "已支付";
            case "3": return "已关闭";
            default: return "";
        }
    }

    static String payTypeName(String payType) {
        return "2".equals(payType) ? "支付宝" : "微信支付";
    }

    /** Marks an unpaid course order paid: it gets its class hours and a year to use them. */
    static void pay(State state, String orderId) {
        JsonObject order = state.find("orders", orderId);
        if (order == null) throw new IllegalArgumentException("no order " + orderId);
        if (!"1".equals(s(order, "order_status"))) throw new IllegalStateException("order " + orderId + " is not unpaid");
        JsonObject course = state.find("courses", s(order, "product_id"));
        int perUnit = Math.max(1, Json.i(course, "lesson_count", 1));
        int hours = perUnit * Json.i(order, "product_count", 1) + Json.i(order, "give_count", 0);
        order.addProperty("order_status", "2");
        order.addProperty("pay_time", State.dateTime(state.now()));
        order.addProperty("pay_num", "T" + s(order, "order_num"));
        order.addProperty("real_pay", s(order, "order_total"));
        order.addProperty("lesson_sum", String.valueOf(hours));
        order.addProperty("lesson_off", "0");
        order.addProperty("lesson_on", String.valueOf(hours));
        order.addProperty("lesson_expiration_date", State.date(state.now().plusDays(365)));
        state.insert("pushes", obj("user_id", s(order, "user_id"), "push_type", "11", "push_type_name", "订单消息",
                "push_content", "您的订单" + s(order, "order_num") + "已支付成功", "push_time", State.dateTime(state.now()),
                "is_read", "0", "business_id", orderId, "business_param", ""));
    }

    private static JsonObject orderAdd(Call c) {
        JsonObject user = c.user();
        JsonArray products = c.list("products");
        JsonObject first = products.size() > 0 && products.get(0).isJsonObject() ? products.get(0).getAsJsonObject() : null;
        String productId = s(first, "product_id").isEmpty() ? c.str("product_id") : s(first, "product_id");
        JsonObject course = c.state.find("courses", productId);
        if (course == null || !CourseArea.onShelf(course)) throw Call.refuse("课程不存在或已下架");
        int count = c.num("product_count", Json.i(first, "product_count", 1));
        if (count < 1) throw Call.refuse("购买数量不正确");
        JsonObject order = c.state.find("orders", c.str("order_id"));
        if (order != null && (!s(order, "user_id").equals(s(user, "id")) || !"1".equals(s(order, "order_status")))) {
            throw Call.refuse("订单不能重复支付");
        }
        // Paying an unpaid order again (from the order list, which knows no options) keeps its options and remark.
        boolean again = order != null && (c.str("one_id") + c.str("level_id") + c.str("time_id")).isEmpty();
        String one = again ? s(order, "one_id") : c.str("one_id");
        String level = again ? s(order, "level_id") : c.str("level_id");
        String time = again ? s(order, "time_id") : c.str("time_id");
        String unit = CourseArea.price(course, one, level, time);
        String total = Json.money(Double.parseDouble(unit.isEmpty() ? "0" : unit) * count);
        if (order == null) {
            order = c.state.insert("orders", obj("user_id", s(user, "id"), "order_status", "1",
                    "order_time", State.dateTime(c.state.now()), "pay_time", "", "pay_num", "", "give_count", "0",
                    "discount_percent", "100", "discount_money", "0.00", "lesson_sum", "0", "lesson_off", "0",
                    "lesson_on", "0", "lesson_expiration_date", "", "student_plan", "", "order_imgs", new JsonArray()));
            order.addProperty("order_num", "PX" + c.state.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + s(order, "id"));
        }
        order.addProperty("product_id", s(course, "id"));
        order.addProperty("teacher_id", s(course, "teacher_id"));
        order.addProperty("lesson_type", s(course, "lesson_type"));
        order.addProperty("pay_type", c.str("pay_type").isEmpty() ? "1" : c.str("pay_type"));
        order.addProperty("product_price", unit);
        order.addProperty("product_count", String.valueOf(count));
        order.addProperty("order_total", total);
        order.addProperty("real_pay", total);
        if (!again) order.addProperty("order_remarks", c.str("order_remarks"));
        order.addProperty("one_id", one);
        order.addProperty("level_id", level);
        order.addProperty("time_id", time);
        String num = s(order, "order_num");
        String appId = c.state.setting("wx_appid");
        String timestamp = String.valueOf(c.state.now().atZone(ZoneId.systemDefault()).toEpochSecond());
        String nonce = AppArea.sha256(num + timestamp).substring(0, 16);
        // The prepay id and the sign are computed locally with AppArea.sha256 and never come from
        // WeChat Pay. In the real service, the prepay id is issued by WeChat's unified-order call.
        // The real app-pay sign is an MD5 or HMAC-SHA256 digest keyed with the merchant key. So
        // the "wxpay" object here would not pass WeChat's own checks.
        String prepay = "wx" + AppArea.sha256("prepay" + num).substring(0, 26);
        String partner = c.state.setting("wx_partnerid");
        String sign = AppArea.sha256("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                + "&prepayid=" + prepay + "&timestamp=" + timestamp + "&key=" + c.state.setting("upload_secret"))
                .substring(0, 32).toUpperCase(Locale.ROOT);
        String content = "{\"out_trade_no\":\"" + num + "\",\"total_amount\":\"" + total + "\",\"subject\":\""
                + s(course, "product_name") + "\"}";
        // The "sign" here is a hash of biz_content alone. Alipay's app-pay signature is an RSA
        // signature over all the sorted request parameters. Alipay also requires fields this
        // string leaves out, such as charset, sign_type and version. So the "zhifubao" string
        // imitates only the shape of an Alipay order string and would not be accepted by Alipay.
        String alipay = "app_id=" + c.state.setting("alipay_appid") + "&biz_content="
                + URLEncoder.encode(content, StandardCharsets.UTF_8) + "&method=alipay.trade.app.pay&timestamp="
                + URLEncoder.encode(State.dateTime(c.state.now()), StandardCharsets.UTF_8) + "&sign="
                + AppArea.sha256(content);
        return Call.ok(obj("wxpay", obj("appid", appId, "noncestr", nonce, "package", "Sign=WXPay", "partnerid", partner,
                "prepayid", prepay, "timestamp", timestamp, "sign", sign), "zhifubao", alipay, "order_id", s(order, "id")),
                "下单成功");
    }

    /** A course order's product line, or a shop order's lines. */
    private static JsonArray lines(Call c, JsonObject order) {
        JsonArray out = new JsonArray();
        if (order.has("items")) {
            for (JsonObject item : Json.objects(Json.a(order, "items"))) {
                JsonObject product = c.state.find("eproducts", s(item, "eproduct_id"));
                double total = Json.d(item, "price") * Json.i(item, "count", 1);
                out.add(obj("product_count", s(item, "count"), "product_id", s(item, "eproduct_id"),
                        "product_img_url", c.url(product, "eproduct_img_url"), "product_name", s(product, "eproduct_name"),
                        "product_price", s(item, "price"), "teacher_name", s(c.state.user(s(order, "teacher_id")), "user_name"),
                        "total_price", Json.money(total), "product_type", "3"));
            }
            return out;
        }
        JsonObject course = c.state.find("courses", s(order, "product_id"));
        out.add(obj("product_count", s(order, "product_count"), "product_id", s(order, "product_id"),
                "product_img_url", c.url(course, "product_img_url"), "product_name", s(course, "product_name"),
                "product_price", s(order, "product_price"), "teacher_name", CourseArea.teacherName(c, course),
                "total_price", Json.money(Json.d(order, "product_price") * Json.i(order, "product_count", 1)),
                "product_type", s(course, "product_type")));
        return out;
    }

    private static JsonObject orderList(Call c, String table) {
        JsonObject user = c.user();
        String status = c.str("order_status");
        String keywords = c.any("keywords", "order_keywords");
        boolean teacher = Call.teacher(user);
        List<JsonObject> rows = c.state.where(table, o -> (teacher ? s(o, "teacher_id") : s(o, "user_id")).equals(s(user, "id"))
                && (status.isEmpty() || "0".equals(status) || s(o, "order_status").equals(status)));
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "order_time")).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject student = c.state.user(s(o, "user_id"));
            JsonArray products = lines(c, o);
            if (!keywords.isEmpty() && !s(o, "order_num").contains(keywords) && !s(student, "user_name").contains(keywords)
                    && !products.toString().contains(keywords)) continue;
            JsonObject item = Json.pick(o, "id", "order_num", "order_status", "order_time", "order_total", "pay_time",
                    "rownumber", "user_id", "teacher_id", "lesson_type", "lesson_sum", "lesson_off", "lesson_on",
                    "lesson_expiration_date", "student_plan");
            item.addProperty("order_status_name", statusName(s(o, "order_status")));
            item.addProperty("pay_type_name", s(o, "pay_time").isEmpty() ? "" : payTypeName(s(o, "pay_type")));
            item.add("products", products);
            item.addProperty("user_name", s(student, "user_name"));
            items.add(item);
        }
        return Call.ok(c.page(items, 10));
    }

    private static JsonObject orderDetails(Call c) {
        JsonObject user = c.user();
        JsonObject order = c.state.find("orders", c.str("order_id"));
        if (order == null || (!s(order, "user_id").equals(s(user, "id")) && !s(order, "teacher_id").equals(s(user, "id")))) {
            throw Call.refuse("订单不存在");
        }
        JsonObject course = c.state.find("courses", s(order, "product_id"));
        JsonObject office = c.state.find("offices", s(course, "office_id"));
        JsonObject student = c.state.user(s(order, "user_id"));
        JsonObject out = Json.pick(order, "id", "lesson_expiration_date", "lesson_off", "lesson_on", "lesson_sum",
                "order_num", "order_status", "order_time", "order_total", "pay_num", "pay_time", "order_remarks",
                "product_count", "give_count", "product_id", "product_price", "real_pay", "rownumber", "student_plan",
                "user_id", "discount_percent", "discount_money");
        out.addProperty("order_status_name", statusName(s(order, "order_status")));
        out.addProperty("pay_type_name", s(order, "pay_time").isEmpty() ? "" : payTypeName(s(order, "pay_type")));
        out.addProperty("product_img_url", c.url(course, "product_img_url"));
        out.addProperty("product_name", s(course, "product_name"));
        out.addProperty("discount_price", Json.money(Json.d(order, "product_price") - Json.d(order, "discount_money")));
        out.addProperty("product_type", s(course, "product_type"));
        out.addProperty("shop_id", s(office, "id"));
        out.addProperty("shop_name", s(office, "name"));
        out.addProperty("shop_tel", s(office, "tel"));
        out.addProperty("teacher_name", CourseArea.teacherName(c, course));
        out.addProperty("total_price", Json.money(Json.d(order, "product_price") * Json.i(order, "product_count", 1)));
        out.addProperty("user_name", s(student, "user_name"));
        out.addProperty("user_phone", s(student, "user_phone"));
        JsonArray images = new JsonArray();
        for (String img : Json.strings(Json.a(order, "order_imgs"))) images.add(obj("img_url", c.url(img)));
        out.add("order_imgs", images);
        return Call.ok(out);
    }
}
