/*
 * Backend stand-in (test sources, not part of the app): images and files. {@code ImageAdd} (a base64
 * image in request_content) and the multipart uploads {@code cosFile/upload} and {@code app/upload/video}
 * store what they get and answer the URL under which the stand-in serves it back (GET /files/NAME); an
 * ImageAdd of type "2" is a face photo, kept as the user's face data or a lesson seat's face check-in.
 */
package com.pribenix.server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class Uploads {
    private Uploads() {
    }

    static void register(BackendServer server) {
        // the reply class is base.api.EmptyResponse: data is the image's URL
        server.register("ImageAdd", BackendServer.Shape.STRING, c -> {
            c.user();
            String image = c.str("image");
            int comma = image.indexOf(',');
            if (image.startsWith("data:") && comma > 0) image = image.substring(comma + 1);
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                throw Call.refuse("图片格式错误");
            }
            if (bytes.length == 0) throw Call.refuse("请选择图片");
            String file = c.state.storeFile(bytes, "image.jpg");
            if ("2".equals(c.str("type"))) face(c, file);
            return Call.ok(Json.el(c.url(file)));
        });
    }

    /**
     * A face photo (type "2"): without a lesson it is the user's face data; with lesson_id and student_id
     * the lesson's teacher checks that student in by face.
     */
    private static void face(Call c, String file) {
        JsonObject user = c.user();
        if (c.str("lesson_id").isEmpty()) {
            user.addProperty("identify_img", file);
            return;
        }
        JsonObject seat = StudyArea.seat(c, user, c.str("lesson_id"));
        JsonObject lesson = seat == null ? null : c.state.find("lessons", s(seat, "lesson_id"));
        if (lesson == null || !s(lesson, "teacher_id").equals(s(user, "id"))) throw Call.refuse("课节不存在");
        seat.addProperty("clock_type", "3");
        seat.addProperty("clock_type_name", "人脸打卡");
        seat.addProperty("clock_img_url", file);
        seat.addProperty("face_img", file);
        seat.addProperty("clock_time", State.dateTime(c.state.now()));
    }

    /** cosFile/upload: parts file + user_id, token, type; success is code "200". */
    static JsonObject image(BackendServer server, byte[] body, String contentType) {
        List<Part> parts = parts(body, contentType);
        Part file = file(parts);
        Map<String, String> text = text(parts);
        String token = text.getOrDefault("token", "");
        if (!token.isEmpty() && server.state().sessionUser(token) == null) {
            return obj("code", "401", "url", "", "msg", "登录已失效，请重新登录", "smallImgUrl", "");
        }
        if (file == null || file.data.length == 0) return obj("code", "400", "url", "", "msg", "没有文件", "smallImgUrl", "");
        String url = server.baseUrl() + server.state().storeFile(file.data, file.fileName).substring(1);
        return obj("code", "200", "url", url, "msg", "上传成功", "smallImgUrl", url);
    }

    /** app/upload/video: one part file; answers the video's URL and a thumbnail's. */
    static JsonObject video(BackendServer server, byte[] body, String contentType) {
        Part file = file(parts(body, contentType));
        if (file == null || file.data.length == 0) return obj("code", 1, "videoUrl", "", "videoimgUrl", "", "msg", "没有文件");
        State state = server.state();
        String video = server.baseUrl() + state.storeFile(file.data, file.fileName).substring(1);
        String thumbnail = server.baseUrl() + state.storeFile(thumbnail(), "thumbnail.png").substring(1);
        return obj("code", 0, "videoUrl", video, "videoimgUrl", thumbnail, "msg", "上传成功");
    }

    /** The text fields of a multipart form. */
    static Map<String, String> textParts(byte[] body, String contentType) {
        return text(parts(body, contentType));
    }

    /** A plain grey 160x90 PNG standing for the first frame of an uploaded video. */
    private static byte[] thumbnail() {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) image.setRGB(x, y, 0x607080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static final class Part {
        String name = "";
        String fileName;
        byte[] data;
    }

    private static Part file(List<Part> parts) {
        for (Part p : parts) if (p.fileName != null) return p;
        return null;
    }

    private static Map<String, String> text(List<Part> parts) {
        Map<String, String> out = new HashMap<>();
        for (Part p : parts) if (p.fileName == null) out.put(p.name, new String(p.data, StandardCharsets.UTF_8));
        return out;
    }

    /** Splits a multipart/form-data body into its parts (byte for byte, through ISO-8859-1). */
    private static List<Part> parts(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int start = all.indexOf(boundary);
        while (start >= 0) {
            int from = start + boundary.length();
            if (all.startsWith("--", from)) break;
            int next = all.indexOf(boundary, from);
            if (next < 0) break;
            String section = all.substring(from, next);
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                Part part = new Part();
                for (String header : section.substring(0, headerEnd).split("\r\n")) {
                    if (!header.toLowerCase().startsWith("content-disposition")) continue;
                    for (String attribute : header.split(";")) {
                        String a = attribute.trim();
                        if (a.startsWith("name=")) part.name = unquote(a.substring(5));
                        if (a.startsWith("filename=")) part.fileName = unquote(a.substring(9));
                    }
                }
                String data = section.substring(headerEnd + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                part.data = data.getBytes(StandardCharsets.ISO_8859_1);
                parts.add(part);
            }
            start = next;
        }
        return parts;
    }

    private static String unquote(String v) {
        return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
    }
}
