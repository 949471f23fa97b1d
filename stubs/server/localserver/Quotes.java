package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The quote service's funcnos, computed from data.json's indices and stocks. Rows are positional
 * arrays in the order of the request's "field" ids; ratios are fractions (the app multiplies by
 * 100). security(), value() and rows() are there for other quote handlers too.
 */
public final class Quotes {

    private Quotes() {
    }

    static void register() {
        LocalServer.QUOTE.put("20000", Quotes::quotes);
        LocalServer.QUOTE.put("20007", Quotes::search);
        LocalServer.QUOTE.put("20100", Quotes::industries);
        LocalServer.QUOTE.put("21000", Quotes::ranking);
        LocalServer.QUOTE.put("21100", Quotes::boardStocks);
        LocalServer.QUOTE.put("30004", Quotes::boards);
    }

    /** The records of one list of data.json ("stocks", "indices", "articles"...). */
    public static List<JSONObject> list(String key) {
        JSONArray array = LocalServer.data.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** Indices and stocks. */
    public static List<JSONObject> securities() {
        List<JSONObject> all = list("indices");
        all.addAll(list("stocks"));
        return all;
    }

    /** The index or stock named "MKT:code", or null. */
    public static JSONObject security(String marketCode) {
        for (JSONObject s : securities()) {
            if ((s.getString("market") + ":" + s.getString("code")).equalsIgnoreCase(marketCode.trim())) {
                return s;
            }
        }
        return null;
    }

    /** The value of one field id for an index or stock. */
    public static Object value(JSONObject s, int field) {
        double y = s.getDoubleValue("yesterday"), now = s.getDoubleValue("now");
        double floats = s.getDoubleValue("float_shares"), eps = s.getDoubleValue("eps");
        long volume = s.getLongValue("volume");
        switch (field) {
            case 1: return round((now - y) / y, 4);
            case 2: return now;
            case 3: return round(now - y, 2);
            case 6: return volume;
            case 8: return floats > 0 ? round(volume / floats, 4) : 0;
            case 9: return s.getDoubleValue("open");
            case 10: return s.getDoubleValue("high");
            case 11: return s.getDoubleValue("low");
            case 12: return y;
            case 13: return eps > 0 ? round(now / eps, 2) : 0;
            case 14: return s.getLongValue("amount");
            case 16: return round((s.getDoubleValue("high") - s.getDoubleValue("low")) / y, 4);
            case 18: return s.getLongValue("inside");
            case 19: return volume - s.getLongValue("inside");
            case 21: return s.getString("type");
            case 22: return s.getString("name");
            case 23: return s.getString("market");
            case 24: return s.getString("code");
            case 27: return Math.round(now * floats);
            case 28: return s.getString("pinyin");
            case 31: return Math.round(now * s.getDoubleValue("total_shares"));
            default: return 0;
        }
    }

    /** The value of field id for a record. */
    public interface Column {
        Object apply(int field, JSONObject record);
    }

    /** One positional row per record, columns in the order of the ":"-separated field ids. */
    public static List<JSONArray> rows(List<JSONObject> records, String fields, Column column) {
        List<JSONArray> out = new ArrayList<>();
        for (JSONObject r : records) {
            JSONArray row = new JSONArray();
            for (String id : fields.split(":")) {
                row.add(column.apply(Integer.parseInt(id.trim()), r));
            }
            out.add(row);
        }
        return out;
    }

    public static List<JSONArray> rows(List<JSONObject> securities, String fields) {
        return rows(securities, fields, (id, s) -> value(s, id));
    }

    /** Sorts by one field id: order "1" ascending, anything else descending (gainers first). */
    static List<JSONObject> sort(List<JSONObject> records, String order, Function<JSONObject, Object> key) {
        Comparator<JSONObject> c = Comparator.comparingDouble(r -> ((Number) key.apply(r)).doubleValue());
        records.sort("1".equals(order) ? c : c.reversed());
        return records;
    }

    static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    /** 20000: quotes of stock_list ("MKT:code|MKT:code|", empty entries skipped). */
    static List<?> quotes(Map<String, String> p) {
        List<JSONObject> found = new ArrayList<>();
        for (String code : p.getOrDefault("stock_list", "").split("\\|")) {
            JSONObject s = code.isEmpty() ? null : security(code);
            if (s != null) {
                found.add(s);
            }
        }
        return rows(found, p.get("field"));
    }

    /** 20007: code or pinyin prefix, name prefix (or any part when is_start is not "1"); prefix hits first. */
    static List<?> search(Map<String, String> p) {
        String q = p.getOrDefault("q", "").trim().toUpperCase();
        Set<String> types = typeSet(p);
        boolean startOnly = "1".equals(p.get("is_start"));
        List<JSONObject> prefix = new ArrayList<>(), inside = new ArrayList<>();
        for (JSONObject s : q.isEmpty() ? List.<JSONObject>of() : securities()) {
            if (!types.isEmpty() && !types.contains(s.getString("type"))) {
                continue;
            }
            String name = s.getString("name");
            if (s.getString("code").startsWith(q) || s.getString("pinyin").startsWith(q) || name.startsWith(q)) {
                prefix.add(s);
            } else if (!startOnly
                    && (s.getString("code").contains(q) || s.getString("pinyin").contains(q) || name.contains(q))) {
                inside.add(s);
            }
        }
        prefix.addAll(inside);
        return rows(prefix.subList(0, Math.min(prefix.size(), LocalServer.num(p.get("count"), 40))), p.get("field"));
    }

    private static Set<String> typeSet(Map<String, String> p) {
        String types = p.getOrDefault("type", "");
        return types.isEmpty() ? Set.of() : new HashSet<>(Arrays.asList(types.split(":")));
    }

    private static List<?> pageRows(List<JSONObject> records, Map<String, String> p, int size, Column column) {
        String page = p.containsKey("curPage") ? p.get("curPage") : p.get("curpage");
        int field = LocalServer.num(p.get("sort"), 1);
        sort(records, p.get("order"), r -> column.apply(field, r));
        return rows(LocalServer.page(records, page, p.get("rowOfPage"), size), p.get("field"), column);
    }

    /** 21000: the stocks of the given types, sorted by field "sort", one page. */
    static List<?> ranking(Map<String, String> p) {
        Set<String> types = typeSet(p);
        List<JSONObject> stocks = new ArrayList<>();
        for (JSONObject s : list("stocks")) {
            if (types.isEmpty() || types.contains(s.getString("type"))) {
                stocks.add(s);
            }
        }
        return pageRows(stocks, p, 10, (id, s) -> value(s, id));
    }

    /** The stocks of an industry (its code) or a concept (its id). */
    static List<JSONObject> members(String board) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list("stocks")) {
            if (board.equals(s.getString("industry")) || s.getJSONArray("concepts").contains(board)) {
                out.add(s);
            }
        }
        return out;
    }

    /** 21100: the stocks of board bk_code, sorted, one page. */
    static List<?> boardStocks(Map<String, String> p) {
        return pageRows(members(p.getOrDefault("bk_code", "")), p, 15, (id, s) -> value(s, id));
    }

    /** Industries (bkType 1) or concepts as {code, name}. */
    static List<JSONObject> boardList(boolean industries) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : list(industries ? "industries" : "concepts")) {
            JSONObject board = new JSONObject(true);
            board.put("code", industries ? b.getString("code") : b.getString("id"));
            board.put("name", b.getString("name"));
            out.add(board);
        }
        return out;
    }

    /** The member with the highest change ratio. */
    static JSONObject lead(List<JSONObject> members) {
        JSONObject lead = null;
        for (JSONObject s : members) {
            if (lead == null || (double) value(s, 1) > (double) value(lead, 1)) {
                lead = s;
            }
        }
        return lead;
    }

    /** A board's field: 1 mean ratio, 3 mean change, 6/14 sums, 22 name, 24 code, 38-41 lead stock. */
    static Object boardValue(JSONObject board, int field) {
        List<JSONObject> members = members(board.getString("code"));
        JSONObject lead = lead(members);
        double sum = 0;
        switch (field) {
            case 1: case 3: case 6: case 14:
                for (JSONObject s : members) {
                    sum += ((Number) value(s, field)).doubleValue();
                }
                if (field == 6 || field == 14) {
                    return Math.round(sum);
                }
                return round(members.isEmpty() ? 0 : sum / members.size(), field == 1 ? 4 : 2);
            case 22: return board.getString("name");
            case 24: return board.getString("code");
            case 38: return lead == null ? "" : lead.getString("name");
            case 39: return lead == null ? 0 : value(lead, 1);
            case 40: return lead == null ? 0 : value(lead, 2);
            case 41: return lead == null ? "" : lead.getString("market") + ":" + lead.getString("code");
            default: return 0;
        }
    }

    /** 30004: industry (bkType 1) or concept boards sorted by field "sort", one page. */
    static List<?> boards(Map<String, String> p) {
        return pageRows(boardList("1".equals(p.getOrDefault("bkType", "1"))), p, 10, (id, b) -> boardValue(b, id));
    }

    /**
     * 20100: one row per industry code of bk_list ("code|code|"): 0 name, 1 code, 2 members,
     * 3 rising, 4 falling, 5 volume, 6 amount, 7-9 lead price/change/ratio, 10 lead "MKT:code",
     * 11 mean change, 12 mean ratio, 13 lead name.
     */
    static List<?> industries(Map<String, String> p) {
        List<JSONArray> out = new ArrayList<>();
        List<JSONObject> boards = boardList(true);
        for (String code : p.getOrDefault("bk_list", "").split("\\|")) {
            JSONObject board = boards.stream().filter(b -> b.getString("code").equals(code)).findFirst().orElse(null);
            List<JSONObject> members = members(code);
            JSONObject lead = lead(members);
            if (board == null || lead == null) {
                continue;
            }
            int rising = 0, falling = 0;
            for (JSONObject s : members) {
                double ratio = (double) value(s, 1);
                rising += ratio > 0 ? 1 : 0;
                falling += ratio < 0 ? 1 : 0;
            }
            out.add(new JSONArray(Arrays.asList(board.getString("name"), board.getString("code"),
                    members.size(), rising, falling,
                    boardValue(board, 6), boardValue(board, 14), value(lead, 2), value(lead, 3), value(lead, 1),
                    boardValue(board, 41), boardValue(board, 3), boardValue(board, 1), lead.getString("name"))));
        }
        return out;
    }
}
