// Stands in for the app backend's massif (field) and service-trail endpoints, plus the dictionary lookup of the
// measuring guide videos: everything in memory, per signed-in user (the ticketCookie the app sends).
package com.solvotro.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MapEndpoints {

    private static final Pattern TICKET = Pattern.compile("(?:^|;)\\s*ticketCookie=([^;]+)");
    /** Saved massifs in save order; each holds its owner under "owner". */
    private static final List<JSONObject> MASSIFS = new ArrayList<>();
    /** Service trails by busType:busId, one group per recorded stroke. */
    private static final Map<String, JSONArray> TRAILS = new ConcurrentHashMap<>();
    /** Guide video file keys by dictionary code (RAODISHIPIN, HUIZHISHIPIN). */
    private static final Map<String, String> VIDEOS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private MapEndpoints() {
    }

    /** Adds the routes and starts with no data (called when the server starts). */
    static void register() {
        synchronized (MASSIFS) {
            MASSIFS.clear();
        }
        TRAILS.clear();
        VIDEOS.clear();
        BackendServer.api("/api/massif/config", MapEndpoints::config);
        BackendServer.api("/api/massif/list", MapEndpoints::list);
        BackendServer.api("/api/massif/save", MapEndpoints::save);
        BackendServer.api("/api/massif/info", MapEndpoints::info);
        BackendServer.api("/api/trail/list", MapEndpoints::trails);
        BackendServer.api("/api/trail/add", MapEndpoints::addTrail);
        BackendServer.route("/api/pdmg/base/info/app/selItemListByDictId", MapEndpoints::dictItem);
    }

    /** Keeps a guide video; the dictionary lookup of its code answers the video's URL (returned). */
    public static String setGuideVideo(String code, byte[] video) {
        String key = BackendServer.storeFile(code + ".mp4", "video/mp4", video);
        VIDEOS.put(code, key);
        return BackendServer.fileUrl(key);
    }

    /**
     * Joins to a saved massif the readings the real server takes from outside data: the CMA accumulated temperature
     * (cmaActAccTemResForm.actAccTem) and the satellite moisture (sateliteHdfDtlResForm.val). Lists then carry them.
     */
    public static void setReadings(String id, int actAccTem, double moisture) {
        synchronized (MASSIFS) {
            for (JSONObject massif : MASSIFS) {
                if (massif.getString("id").equals(id)) {
                    massif.put("cmaActAccTemResForm", new JSONObject().fluentPut("actAccTem", actAccTem));
                    massif.put("sateliteHdfDtlResForm", new JSONObject().fluentPut("val", moisture));
                }
            }
        }
    }

    /** The signed-in user: the account whose token is the ticket, else the ticket itself; null when none. */
    private static String owner(BackendServer.Request request) {
        Matcher m = TICKET.matcher(request.header("Cookie"));
        if (!m.find()) return null;
        String ticket = m.group(1).trim();
        for (JSONObject user : BackendServer.USERS.values()) {
            if (ticket.equals(user.getString("token"))) return "user:" + user.getString("boId");
        }
        return "ticket:" + ticket;
    }

    private static List<JSONObject> massifsOf(String owner, String type) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (MASSIFS) {
            for (JSONObject massif : MASSIFS) {
                if (massif.getString("owner").equals(owner) && (type == null || type.equals(massif.getString("type")))) {
                    found.add(massif);
                }
            }
        }
        return found;
    }

    /** The reply form of a massif: without its owner, with the given outline. */
    private static JSONObject reply(JSONObject massif, JSONArray outline) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(massif);
        copy.remove("owner");
        copy.put("systemAreaBusinessReqFormList", outline);
        return copy;
    }

    private static JSONObject point(double latitude, double longitude) {
        JSONObject p = new JSONObject(true);
        p.put("latitude", latitude);
        p.put("longitude", longitude);
        return p;
    }

    /** The centre of the outline's bounding box, where the map puts the massif's name. */
    private static JSONArray centre(JSONArray outline) {
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (int i = 0; i < outline.size(); i++) {
            JSONObject p = outline.getJSONObject(i);
            minLat = Math.min(minLat, p.getDoubleValue("latitude"));
            maxLat = Math.max(maxLat, p.getDoubleValue("latitude"));
            minLng = Math.min(minLng, p.getDoubleValue("longitude"));
            maxLng = Math.max(maxLng, p.getDoubleValue("longitude"));
        }
        JSONArray single = new JSONArray();
        single.add(point((minLat + maxLat) / 2, (minLng + maxLng) / 2));
        return single;
    }

    /** Points of a request list: each needs a latitude and a longitude; null when one is missing. */
    private static JSONArray points(JSONArray list) {
        JSONArray points = new JSONArray();
        if (list == null) return points;
        for (int i = 0; i < list.size(); i++) {
            JSONObject p = list.getJSONObject(i);
            if (p == null || p.getDouble("latitude") == null || p.getDouble("longitude") == null) return null;
            points.add(point(p.getDoubleValue("latitude"), p.getDoubleValue("longitude")));
        }
        return points;
    }

    /** Massif config: the suggested name (uniqueId) of the caller's next massif, a string. */
    private static JSONObject config(BackendServer.Request request) {
        String owner = owner(request);
        List<String> names = new ArrayList<>();
        if (owner != null) {
            for (JSONObject massif : massifsOf(owner, null)) names.add(massif.getString("uniqueId"));
        }
        int n = names.size() + 1;
        while (names.contains("地块" + n)) n++;
        return BackendServer.ok("地块" + n);
    }

    /**
     * The caller's massifs of the type, as an array. Mode DT_SINGLE gives each massif as one point (its centre);
     * mode DT gives the full outlines of the massifs in idList.
     */
    private static JSONObject list(BackendServer.Request request) {
        String owner = owner(request);
        if (owner == null) return BackendServer.fail(-2, "请先登录");
        JSONObject body = request.json();
        String mode = body.getString("mode");
        JSONArray idList = body.getJSONArray("idList");
        JSONArray data = new JSONArray();
        for (JSONObject massif : massifsOf(owner, body.getString("type"))) {
            JSONArray outline = massif.getJSONArray("systemAreaBusinessReqFormList");
            if ("DT_SINGLE".equals(mode)) {
                data.add(reply(massif, centre(outline)));
            } else if ("DT".equals(mode)) {
                if (idList == null || idList.contains(massif.getString("id"))) data.add(reply(massif, outline));
            } else {
                return BackendServer.fail(1, "不支持的查询方式");
            }
        }
        return BackendServer.ok(data);
    }

    /** Saves a massif (name, outline, attributes such as the area, screenshot URL); answers its new id. */
    private static JSONObject save(BackendServer.Request request) {
        String owner = owner(request);
        if (owner == null) return BackendServer.fail(-2, "请先登录");
        JSONObject body = request.json();
        String name = body.getString("uniqueId");
        if (name == null || name.trim().isEmpty()) return BackendServer.fail(1, "请输入地块名称");
        JSONArray outline = points(body.getJSONArray("systemAreaBusinessReqFormList"));
        if (outline == null || outline.size() < 3) return BackendServer.fail(1, "地块至少需要三个点");
        for (JSONObject massif : massifsOf(owner, null)) {
            if (name.trim().equals(massif.getString("uniqueId"))) return BackendServer.fail(1, "地块名称已存在");
        }
        JSONArray attrs = new JSONArray();
        JSONArray given = body.getJSONArray("baseInfoAttrReqFormList");
        for (int i = 0; given != null && i < given.size(); i++) {
            JSONObject attr = new JSONObject(true);
            attr.put("infoCode", given.getJSONObject(i).getString("infoCode"));
            attr.put("infoValue", given.getJSONObject(i).getString("infoValue"));
            attrs.add(attr);
        }
        JSONObject massif = new JSONObject(true);
        massif.put("id", String.valueOf(IDS.incrementAndGet()));
        massif.put("owner", owner);
        massif.put("uniqueId", name.trim());
        massif.put("type", body.getString("type"));
        massif.put("state", body.getString("state"));
        massif.put("fileType", body.getString("fileType"));
        massif.put("fileUrl", body.getString("fileUrl"));
        massif.put("baseInfoAttrResFormList", attrs);
        massif.put("systemAreaBusinessReqFormList", outline);
        synchronized (MASSIFS) {
            MASSIFS.add(massif);
        }
        return BackendServer.ok(massif.getString("id"));
    }

    /** One massif by id with its full outline (any owner: a service is done on someone's field). */
    private static JSONObject info(BackendServer.Request request) {
        String id = request.json().getString("id");
        synchronized (MASSIFS) {
            for (JSONObject massif : MASSIFS) {
                if (massif.getString("id").equals(id)) {
                    return BackendServer.ok(reply(massif, massif.getJSONArray("systemAreaBusinessReqFormList")));
                }
            }
        }
        return BackendServer.fail(1, "地块不存在");
    }

    private static String trailKey(JSONObject body) {
        return body.getString("busType") + ":" + body.getString("busId");
    }

    /** The trails recorded for a service: [{groupId, systemAreaBusinessResFormList:[{latitude,longitude}]}]. */
    private static JSONObject trails(BackendServer.Request request) {
        JSONArray groups = TRAILS.get(trailKey(request.json()));
        return BackendServer.ok(groups == null ? new JSONArray() : groups);
    }

    /** Adds the strokes of reqFormList (each {reqFormList:[points]}) as new groups of the service's trail. */
    private static JSONObject addTrail(BackendServer.Request request) {
        JSONObject body = request.json();
        String busId = body.getString("busId");
        if (busId == null || busId.isEmpty()) return BackendServer.fail(1, "缺少服务ID");
        JSONArray strokes = body.getJSONArray("reqFormList");
        List<JSONArray> added = new ArrayList<>();
        for (int i = 0; strokes != null && i < strokes.size(); i++) {
            JSONArray points = points(strokes.getJSONObject(i).getJSONArray("reqFormList"));
            if (points == null) return BackendServer.fail(1, "轨迹点缺少经纬度");
            if (!points.isEmpty()) added.add(points);
        }
        if (added.isEmpty()) return BackendServer.fail(1, "暂无轨迹数据");
        JSONArray groups = TRAILS.computeIfAbsent(trailKey(body), key -> new JSONArray());
        synchronized (groups) {
            for (JSONArray points : added) {
                JSONObject group = new JSONObject(true);
                group.put("groupId", groups.size() + 1);
                group.put("systemAreaBusinessResFormList", points);
                groups.add(group);
            }
        }
        return BackendServer.ok(null);
    }

    /** Dictionary item lookup (GET ?code=...): the body is the item's value as a JSON string, here a video URL. */
    private static void dictItem(HttpExchange exchange) throws Exception {
        String key = VIDEOS.get(String.valueOf(new BackendServer.Request(exchange).query.getString("code")));
        BackendServer.send(exchange, 200, "application/json;charset=UTF-8",
                JSON.toJSONString(key == null ? "" : BackendServer.fileUrl(key)).getBytes(StandardCharsets.UTF_8));
    }
}
