/*
 * Posts form-encoded requests with json=1 to the local StubServer and checks its JSON answers. The
 * checks cover paging of the news list, an added item showing up in the caller's list and in the
 * recorded parameters, a refusal without a token, and reset restoring the starting data.
 */
package com.zennomex.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

public class StubServerTest {

    private static JsonObject post(String method, String form) throws Exception {
        // start() is called on every post, and each call is expected to return the base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + "/app/" + method + "?json=1").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Enabling output and writing a body makes this a POST; reading the input stream then
        // sends it and waits for the answer.
        c.getOutputStream().write(form.getBytes(UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    private static int size(JsonObject answer) {
        return answer.getAsJsonObject("data").getAsJsonArray("list").size();
    }

    @Test
    public void pagesStoresWritesAndResets() throws Exception {
        StubServer.reset();
        JsonObject page = post("news", "start=20&num=20");
        // Twenty items asked from offset 20 come back as five starting at id 21, so this last page
        // is short.
        assertEquals(5, size(page));
        assertEquals(21, page.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsInt());

        // The title is URL-encoded UTF-8, and both the answer and lastParams must show it decoded.
        JsonObject added = post("mypublishadd", "drvoicetoken=tok-1001&title=%E7%AC%94%E8%AE%B0&description=d");
        assertEquals("笔记", added.getAsJsonObject("data").getAsJsonObject("article").get("title").getAsString());
        assertEquals(3, size(post("mypublishes", "drvoicetoken=tok-1001")));
        assertEquals("笔记", StubServer.lastParams("mypublishadd").get("title"));
        // Without a token the answer carries code 1.
        assertEquals(1, post("mypublishes", "").get("code").getAsInt());

        StubServer.reset();
        // After reset the token's list is back to two items, so the added one is gone.
        assertEquals(2, size(post("mypublishes", "drvoicetoken=tok-1001")));
    }
}
