package localserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Server-side reads and changes for the market tests: a user's watch list, a stock's record. */
public final class MarketRecords {

    private MarketRecords() {
    }

    /** The watch list the server keeps for the user ("MKT:code" entries in order). */
    public static List<String> watchList(String userId) {
        synchronized (LocalServer.class) {
            return new ArrayList<>(Cgi.users.get(userId).watch);
        }
    }

    /** The record data.json holds for a stock code (the quote service reads it on each request). */
    public static JSONObject stock(String code) {
        return Cgi.find("stocks", "code", code);
    }
}
