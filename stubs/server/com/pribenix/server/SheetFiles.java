/*
 * Backend stand-in (test sources, not part of the app): a teacher's sheet music ("sheets"), either one
 * file (PDF) by URL or, in the newer form, a list of page images in a category (a tag of tag_type "5").
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.pribenix.server.BackendServer.Shape.LIST;
import static com.pribenix.server.BackendServer.Shape.OBJECT;
import static com.pribenix.server.BackendServer.Shape.STRING;
import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class SheetFiles {
    private SheetFiles() {
    }

    static void register(BackendServer server) {
        server.register("FileList", LIST, c -> {
            JsonObject user = c.user();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject sheet : sheets(c, user)) {
                if (s(sheet, "file_url").isEmpty()) continue;
                JsonObject item = Json.pick(sheet, "file_name", "file_type", "id", "rownumber");
                item.addProperty("file_url", c.url(sheet, "file_url"));
                items.add(item);
            }
            return Call.ok(c.page(items, 100));
        });
        server.register("FileListNew", OBJECT, c -> {
            JsonObject user = c.user();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject sheet : sheets(c, user)) {
                if (Json.a(sheet, "imgs").size() == 0) continue;
                JsonArray pages = new JsonArray();
                int n = 1;
                for (String url : Json.strings(Json.a(sheet, "imgs"))) {
                    pages.add(obj("rownumber", String.valueOf(n), "id", s(sheet, "id") + "-" + n++, "img_url", c.url(url),
                            "file_id", s(sheet, "id")));
                }
                JsonObject item = Json.pick(sheet, "file_name", "file_type", "id", "rownumber", "category_id");
                item.add("file_imgs", pages);
                item.addProperty("category_name", s(c.state.find("tags", s(sheet, "category_id")), "tag_name"));
                items.add(item);
            }
            return Call.ok(obj("list", c.page(items, 100)));
        });
        server.register("FileAdd", STRING, c -> save(c, null, false));
        server.register("FileAddNew", STRING, c -> save(c, null, true));
        server.register("FileUpdate", STRING, c -> save(c, own(c), false));
        server.register("FileUpdateNew", STRING, c -> save(c, own(c), true));
        server.register("FileDelete", STRING, c -> {
            c.state.table("sheets").remove(own(c));
            return Call.done("删除成功");
        });
    }

    /** A teacher's own sheets; a student (in a live room) sees the sheets of the teachers of their lessons. */
    private static List<JsonObject> sheets(Call c, JsonObject user) {
        String category = c.str("category_id");
        Set<String> owners = new HashSet<>();
        owners.add(s(user, "id"));
        if (!Call.teacher(user)) {
            for (JsonObject seat : c.state.where("seats", x -> s(x, "student_id").equals(s(user, "id")))) {
                owners.add(s(c.state.find("lessons", s(seat, "lesson_id")), "teacher_id"));
            }
        }
        return c.state.where("sheets", x -> owners.contains(s(x, "user_id"))
                && (category.isEmpty() || s(x, "category_id").equals(category)));
    }

    private static JsonObject own(Call c) {
        JsonObject user = TeacherArea.teacher(c);
        JsonObject sheet = c.state.find("sheets", c.str("id"));
        if (sheet == null || !s(sheet, "user_id").equals(s(user, "id"))) throw Call.refuse("乐谱不存在");
        return sheet;
    }

    private static JsonObject save(Call c, JsonObject sheet, boolean pages) {
        JsonObject user = TeacherArea.teacher(c);
        String name = c.str("file_name");
        if (name.isEmpty()) throw Call.refuse("请填写乐谱名称");
        JsonArray images = new JsonArray();
        for (JsonObject img : Json.objects(c.list("file_imgs"))) if (!s(img, "img_url").isEmpty()) images.add(s(img, "img_url"));
        if (pages && images.size() == 0) throw Call.refuse("请上传乐谱图片");
        if (!pages && c.str("file_url").isEmpty()) throw Call.refuse("请上传乐谱文件");
        String category = c.str("category_id");
        if (pages && !category.isEmpty() && c.state.find("tags", category) == null) throw Call.refuse("分类不存在");
        if (sheet == null) sheet = c.state.insert("sheets", obj("user_id", s(user, "id"), "imgs", new JsonArray(), "file_url", "", "category_id", ""));
        sheet.addProperty("file_name", name);
        if (pages) {
            sheet.add("imgs", images);
            sheet.addProperty("category_id", category);
            sheet.addProperty("file_type", "img");
        } else {
            String url = c.str("file_url");
            sheet.addProperty("file_url", url);
            int dot = url.lastIndexOf('.');
            sheet.addProperty("file_type", dot < 0 ? "" : url.substring(dot + 1).toLowerCase());
        }
        return Call.done("保存成功");
    }
}
