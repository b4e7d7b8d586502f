/*
 * Checks that the JsonUtils and JsonHelper wrappers parse and write the city models consistently,
 * and pins how list parsing behaves on bad elements, non-array input and null.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvotro.common.model.CityDefault;
import com.solvotro.common.model.CityResult;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class JsonUtilsTest {

    @Test
    public void cityJsonRoundTrip() {
        // The JSON key "areaList" is what getData() returns. rank 4 makes isLevelFour true.
        String json = "{\"rank\":4,\"areaList\":[{\"axis\":\"110000\",\"value\":1,\"text\":\"北京\"}]}";
        CityDefault city = JsonUtils.fromJson(json, CityDefault.class);
        assertTrue(city.isLevelFour());
        assertEquals("北京", city.getData().get(0).getText());
        assertEquals(city.getData().get(0).getAxis(),
                JsonHelper.fromJson(JsonHelper.toJson(city), CityDefault.class).getData().get(0).getAxis());
        List<CityResult> list = JsonUtils.fromJsonArray(JsonUtils.toJson(city.getData()), CityResult[].class);
        assertEquals(1, list.get(0).getValue());
    }

    @Test
    public void listParsingRules() {
        // Elements before a bad one are kept; non-array input gives an empty list.
        assertEquals(1, JsonUtils.fromJsonList("[{\"value\":1},\"x\",{\"value\":3}]", CityResult.class).size());
        assertEquals(0, JsonHelper.parseJsonList("{}", CityResult.class).size());
        assertEquals(3, JsonHelper.fromJsonList("[{\"value\":3}]", CityResult.class).get(0).getValue());
        assertEquals(Arrays.asList("a", "b"), JsonHelper.parseJsonArray(JsonHelper.listToJson(Arrays.asList("a", "b")), String.class));
        // A null list gives an empty string, not "null".
        assertEquals("", JsonHelper.listToJson(null));
        assertTrue(JsonHelper.isJsonObject("{\"a\":1}"));
        // Only a complete JSON object counts: an array or truncated text gives false.
        assertFalse(JsonHelper.isJsonObject("[1]"));
        assertFalse(JsonHelper.isJsonObject("{"));
    }
}
