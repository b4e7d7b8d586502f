package com.solvotro.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.solvotro.common.agreement.UrlStrategy;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.MassifInfo;
import com.solvotro.common.model.map.ServiceTrail;
import com.solvotro.common.model.map.ServiceTrailMassif;


import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Massifs and service trails as the map screens send and parse them (MassifInfo by Gson, ServiceTrailMassif by fastjson). */
public class MapEndpointsTest {
    private final OkHttpClient http = new OkHttpClient();
    private UrlStrategy urls;

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().channel = BackendServer.start();
        urls = UrlStrategyHolder.factory.createStrategy();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private JSONObject post(String url, String ticket, String body) throws Exception {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(body, MediaType.get("application/json")));
        if (ticket != null) request.header("Cookie", "ticketCookie=" + ticket);
        try (Response response = http.newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    private static final String OUTLINE = "[{latitude:30.0,longitude:120.0},{latitude:30.0,longitude:120.002},"
            + "{latitude:30.002,longitude:120.002},{latitude:30.002,longitude:120.0}]";

    private JSONObject save(String ticket, String name) throws Exception {
        return post(urls.getSaveMassifUrl(), ticket, "{baseInfoAttrReqFormList:[{infoCode:'TDMJ',infoValue:12.5,"
                + "valueOtherMap:{type:'paint'}},{infoCode:'SZDQ',infoValue:'330106'}],fileType:'BASEINFO_TOUXIANG',"
                + "fileUrl:'http://127.0.0.1/files/shot.jpg',type:'DIKUAI',uniqueId:'" + name + "',state:'ZC',"
                + "systemAreaBusinessReqFormList:" + OUTLINE + "}");
    }

    private MassifInfo[] massifs(JSONObject reply) {
        assertEquals(0, reply.getIntValue("code"));
        return new Gson().fromJson(reply.getJSONArray("data").toJSONString(), MassifInfo[].class);
    }

    @Test
    public void savedMassifIsListedAsOnePointThenInFullWithItsAreaAndScreenshot() throws Exception {
        String token = BackendServer.signIn("7").getString("token");
        assertEquals("地块1", post(urls.getConfigUrl(), token, "{type:'DIKUAI'}").getString("data"));
        JSONObject saved = save(token, "地块1");
        assertEquals(0, saved.getIntValue("code"));
        String id = saved.getString("data");
        assertEquals("地块2", post(urls.getConfigUrl(), token, "{type:'DIKUAI'}").getString("data"));

        MassifInfo[] single = massifs(post(urls.getMassifListUrl(), token,
                "{mode:'DT_SINGLE',type:'DIKUAI',fileType:'BASEINFO_TOUXIANG'}"));
        assertEquals(1, single.length);
        assertEquals(id, single[0].getId());
        assertEquals("地块1", single[0].getUniqueId());
        assertEquals("http://127.0.0.1/files/shot.jpg", single[0].getFileUrl());
        assertEquals(1, single[0].getSystemAreaBusinessReqFormList().size());
        assertEquals(30.001, single[0].getSystemAreaBusinessReqFormList().get(0).latitude, 1e-9);
        assertEquals(120.001, single[0].getSystemAreaBusinessReqFormList().get(0).longitude, 1e-9);
        assertEquals("TDMJ", single[0].getBaseInfoAttrResFormList().get(0).getInfoCode());
        assertEquals("12.5", single[0].getBaseInfoAttrResFormList().get(0).getInfoValue());

        MassifInfo[] full = massifs(post(urls.getMassifListUrl(), token,
                "{idList:['" + id + "'],mode:'DT',type:'DIKUAI',fileType:'BASEINFO_TOUXIANG'}"));
        assertEquals(4, full[0].getSystemAreaBusinessReqFormList().size());
        assertEquals(120.002, full[0].getSystemAreaBusinessReqFormList().get(2).longitude, 1e-9);
    }

    @Test
    public void serviceTrailShowsTheMassifBoundaryAndKeepsEachSavedStroke() throws Exception {
        String token = BackendServer.signIn("7").getString("token");
        String id = save(token, "东地").getString("data");
        JSONObject info = post(urls.getMassifInfoUrl(), null, "{id:'" + id + "'}");
        ServiceTrailMassif massif = JSON.parseObject(info.getJSONObject("data").toString(), ServiceTrailMassif.class);
        assertEquals(4, massif.getSystemAreaBusinessReqFormList().size());
        assertEquals(30.002, massif.getSystemAreaBusinessReqFormList().get(2).getLatitude(), 1e-9);

        String trail = "{busId:'S1',busType:'DD',reqFormList:[{reqFormList:[{longitude:120.0005,latitude:30.0005},"
                + "{longitude:120.001,latitude:30.001}]},{reqFormList:[]},{reqFormList:[{longitude:120.0015,latitude:30.0015}]}]}";
        assertEquals(0, post(urls.getAddServiceTrailUrl(), token, trail).getIntValue("code"));
        JSONArray groups = post(urls.getServiceTrailsUrl(), token, "{busId:'S1',busType:'DD'}").getJSONArray("data");
        ServiceTrail[] trails = new Gson().fromJson(groups.toJSONString(), ServiceTrail[].class);
        assertEquals(2, trails.length);
        assertEquals(2, trails[1].getGroupId());
        assertEquals(2, trails[0].getSystemAreaBusinessResFormList().size());
        assertEquals(120.0015, trails[1].getSystemAreaBusinessResFormList().get(0).longitude, 1e-9);
    }
}
