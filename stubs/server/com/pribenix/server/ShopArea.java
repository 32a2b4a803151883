/*
 * Backend stand-in (test sources, not part of the app): the shop (e-products, their categories and
 * comments, the shop owner's figures) and the user's delivery addresses (at most one default).
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.pribenix.server.BackendServer.Shape.LIST;
import static com.pribenix.server.BackendServer.Shape.OBJECT;
import static com.pribenix.server.BackendServer.Shape.STRING;
import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class ShopArea {
    private ShopArea() {
    }

    private static final String[] PRODUCT_FIELDS = {"category_id", "check_status", "create_date", "eproduct_count",
            "eproduct_name", "eproduct_old_price", "eproduct_price", "eproduct_specs", "eproduct_status", "eshop_id", "id",
            "img_height", "img_width", "is_new", "office_id", "rownumber", "share_percent", "sort_id", "visit_count"};

    static void register(BackendServer server) {
        server.register("EProductCategoryList", LIST, c -> {
            c.user();
            boolean index = "1".equals(c.str("index_flag"));
            JsonArray out = new JsonArray();
            for (JsonObject x : c.state.where("shop_categories", x -> !index || "1".equals(s(x, "index_flag")))) {
                out.add(obj("id", s(x, "id"), "office_id", s(x, "office_id"), "category_name", s(x, "category_name"),
                        "category_img", c.url(x, "category_img"), "isSelect", false));
            }
            return Call.ok(out);
        });
        server.register("EProductList", LIST, ShopArea::productList);
        server.register("EProductDetails", OBJECT, c -> {
            c.user();
            JsonObject product = c.state.find("eproducts", c.str("eproduct_id"));
            if (product == null || !"1".equals(s(product, "eproduct_status"))) throw Call.refuse("商品不存在或已下架");
            product.addProperty("visit_count", String.valueOf(Json.i(product, "visit_count", 0) + 1));
            c.state.log("eproduct_views", obj("eproduct_id", s(product, "id"), "teacher_id", s(product, "teacher_id")));
            JsonObject out = item(c, product);
            out.addProperty("eproduct_info", s(product, "eproduct_info"));
            out.addProperty("eproduct_desc", s(product, "eproduct_desc"));
            JsonArray images = new JsonArray();
            int n = 1;
            for (String url : Json.strings(Json.a(product, "imgs"))) {
                images.add(obj("business_id", s(product, "id"), "del_flag", "0", "id", s(product, "id") + "-" + n,
                        "img_type", "1", "img_url", c.url(url), "is_default", n == 1 ? "1" : "0", "remarks", "",
                        "sort_id", String.valueOf(n++)));
            }
            out.add("eproduct_imgs", images);
            return Call.ok(out);
        });
        server.register("EProductCommentList", OBJECT, c -> {
            c.user();
            JsonObject product = c.state.find("eproducts", c.str("eproduct_id"));
            if (product == null) throw Call.refuse("商品不存在");
            return Call.ok(StudyArea.comments(c, c.state.where("eproduct_comments", x -> s(x, "eproduct_id").equals(s(product, "id"))),
                    s(product, "eproduct_name"), c.url(product, "eproduct_img_url"), s(product, "eproduct_price")));
        });
        server.register("EProductStatics", OBJECT, ShopArea::statics);
        server.register("AddressList", LIST, c -> {
            JsonObject user = c.user();
            List<JsonObject> rows = addresses(c, user);
            rows.sort(Comparator.comparing((JsonObject a) -> !"1".equals(s(a, "is_default"))));
            JsonArray out = new JsonArray();
            int n = 1;
            for (JsonObject a : rows) {
                JsonObject item = Json.pick(a, "address", "consignee", "create_time", "id", "is_default", "mobile", "post_code",
                        "region_city", "region_country", "region_province", "telephone", "user_id");
                item.addProperty("rownumber", String.valueOf(n++));
                out.add(item);
            }
            return Call.ok(out);
        });
        server.register("AddressAdd", STRING, c -> saveAddress(c, null));
        server.register("AddressUpdate", STRING, c -> {
            JsonObject address = c.state.find("addresses", c.str("id"));
            if (address == null || !s(address, "user_id").equals(s(c.user(), "id"))) throw Call.refuse("地址不存在");
            return saveAddress(c, address);
        });
        server.register("AddressDelete", STRING, c -> {
            JsonObject user = c.user();
            JsonObject address = c.state.find("addresses", c.str("id"));
            if (address == null || !s(address, "user_id").equals(s(user, "id"))) throw Call.refuse("地址不存在");
            c.state.table("addresses").remove(address);
            List<JsonObject> rest = addresses(c, user);
            if ("1".equals(s(address, "is_default")) && !rest.isEmpty()) rest.get(0).addProperty("is_default", "1");
            return Call.done("删除成功");
        });
    }

    private static JsonObject item(Call c, JsonObject product) {
        JsonObject out = Json.pick(product, PRODUCT_FIELDS);
        out.addProperty("eproduct_img_url", c.url(product, "eproduct_img_url"));
        return out;
    }

    private static JsonObject productList(Call c) {
        c.user();
        String flag = c.str("product_flag");
        String status = c.str("product_status");
        String category = c.str("category_id");
        String office = c.str("office_id");
        String teacher = c.str("teacher_id");
        List<JsonObject> rows = c.state.where("eproducts", p -> (flag.isEmpty() || s(p, "product_flag").equals(flag))
                && (status.isEmpty() || s(p, "eproduct_status").equals(status))
                && (category.isEmpty() || s(p, "category_id").equals(category))
                && (office.isEmpty() || s(p, "office_id").equals(office))
                && (teacher.isEmpty() || s(p, "teacher_id").equals(teacher)));
        rows.sort(Comparator.comparingInt(p -> Json.i(p, "sort_id", 0)));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : rows) items.add(item(c, p));
        return Call.ok(c.page(items, 10));
    }

    /** The shop owner's figures: products, paid orders and money, today's and yesterday's orders and views. */
    private static JsonObject statics(Call c) {
        JsonObject user = c.user();
        String id = s(user, "id");
        List<JsonObject> orders = c.state.where("eorders", o -> s(o, "teacher_id").equals(id));
        String today = State.date(c.state.now());
        String yesterday = State.date(c.state.now().minusDays(1));
        double money = 0;
        double todayMoney = 0;
        double yesterdayMoney = 0;
        int paid = 0;
        int todayOrders = 0;
        int yesterdayOrders = 0;
        int[] byStatus = new int[4];
        for (JsonObject o : orders) {
            int status = Json.i(o, "order_status", 0);
            if (status >= 1 && status <= 3) byStatus[status]++;
            double total = Json.d(o, "order_total");
            if (status == 2) {
                paid++;
                money += total;
            }
            if (s(o, "order_time").startsWith(today)) {
                todayOrders++;
                if (status == 2) todayMoney += total;
            }
            if (s(o, "order_time").startsWith(yesterday)) {
                yesterdayOrders++;
                if (status == 2) yesterdayMoney += total;
            }
        }
        int todayViews = c.state.where("eproduct_views", v -> s(v, "teacher_id").equals(id) && s(v, "time").startsWith(today)).size();
        int yesterdayViews = c.state.where("eproduct_views", v -> s(v, "teacher_id").equals(id) && s(v, "time").startsWith(yesterday)).size();
        return Call.ok(obj("eorder_count", String.valueOf(paid), "eorder_money", Json.money(money),
                "eproduct_count", String.valueOf(c.state.where("eproducts", p -> s(p, "teacher_id").equals(id)).size()),
                "one_eorder_count", String.valueOf(byStatus[1]), "two_eorder_count", String.valueOf(byStatus[2]),
                "three_eorder_count", String.valueOf(byStatus[3]), "today_eorders", String.valueOf(todayOrders),
                "today_money", Json.money(todayMoney), "today_views", String.valueOf(todayViews),
                "yes_eorders", String.valueOf(yesterdayOrders), "yes_money", Json.money(yesterdayMoney),
                "yes_views", String.valueOf(yesterdayViews)));
    }

    private static List<JsonObject> addresses(Call c, JsonObject user) {
        return c.state.where("addresses", a -> s(a, "user_id").equals(s(user, "id")));
    }

    private static JsonObject saveAddress(Call c, JsonObject address) {
        JsonObject user = c.user();
        if (c.str("consignee").isEmpty()) throw Call.refuse("请填写收货人");
        if (!UserArea.validPhone(c.str("mobile"))) throw Call.refuse("请填写正确的手机号码");
        if (c.str("address").isEmpty() || c.str("region_province").isEmpty()) throw Call.refuse("请填写收货地址");
        boolean first = addresses(c, user).isEmpty();
        if (address == null) {
            address = c.state.insert("addresses", obj("user_id", s(user, "id"), "create_time", State.dateTime(c.state.now()),
                    "post_code", "", "telephone", ""));
        }
        for (String key : new String[]{"region_province", "region_city", "region_country", "consignee", "address", "mobile"}) {
            address.addProperty(key, c.str(key));
        }
        boolean makeDefault = "1".equals(c.str("is_default")) || first;
        if (makeDefault) for (JsonObject a : addresses(c, user)) a.addProperty("is_default", "0");
        address.addProperty("is_default", makeDefault ? "1" : "0");
        return Call.done("保存成功");
    }
}
