package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The quote-service funcnos of the app's chart requests (com.talvivex.stockview.chart.StockRequestTask),
 * put into LocalServer.QUOTE when LocalServer.start() loads this class:
 * <ul>
 * <li>20020: the series of market + stock_code: type "time" gives the day's minutes (up to 240),
 * "day", "week" and "month" give candles; the last count of them, oldest first. Rows {date, open,
 * high, low, now, volume, average price, previous close}.</li>
 * <li>20030: notices (type "0") or research reports (type "1") of the stock stock_code, newest
 * first, rows {guid, title, gathertime, gatheruptime}; 20031: the one of guid, row {guid, title,
 * gathertime, content}.</li>
 * <li>21020: the stocks of the index code/market (those of its market), sorted by field id sort
 * (order "1" ascending, else descending), rows in the order of field.</li>
 * </ul>
 * All of it is computed from the security's record in data.json, whose day is the newest date of
 * the day recommendations. Its daily history ends with that day (open, high, low, now, volume,
 * after the previous close yesterday) and goes back day by day with returns from a fixed wave
 * scaled by the day's range; weeks and months gather those days. The minutes run from the open
 * through the day's low and high (the high first on a falling day) to now, and share the day's
 * volume.
 */
final class ChartHandlers {

    static {
        LocalServer.QUOTE.put("20020", ChartHandlers::series);
        LocalServer.QUOTE.put("20030", ChartHandlers::notices);
        LocalServer.QUOTE.put("20031", ChartHandlers::notice);
        LocalServer.QUOTE.put("21020", ChartHandlers::indexStocks);
    }

    private ChartHandlers() {
    }

    /** One day, week or month. */
    static final class Bar {
        final String date;
        final double open, high, low, close, preClose;
        final long volume;

        Bar(String date, double open, double high, double low, double close, double preClose, long volume) {
            this.date = date;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.preClose = preClose;
            this.volume = volume;
        }

        JSONArray row(double average) {
            return new JSONArray(Arrays.asList(date, open, high, low, close, volume, average, preClose));
        }
    }

    static double r2(double v) {
        return Quotes.round(v, 2);
    }

    /** The quotes' day: the newest date of the day recommendations. */
    static LocalDate tradingDay() {
        String newest = "";
        for (JSONObject r : Quotes.list("dayinfo")) {
            newest = r.getString("date").compareTo(newest) > 0 ? r.getString("date") : newest;
        }
        return LocalDate.parse(newest);
    }

    static LocalDate previousTradingDay(LocalDate day) {
        do {
            day = day.minusDays(1);
        } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
        return day;
    }

    /** A phase from 0 to 2π taken from the code, so that each security has its own wave. */
    static double phase(JSONObject s) {
        return Math.floorMod(s.getString("code").hashCode(), 628) / 100.0;
    }

    /** The last n trading days of s, oldest first; the last one is the record's own day. */
    static List<Bar> days(JSONObject s, int n) {
        double yesterday = s.getDoubleValue("yesterday"), high = s.getDoubleValue("high"), low = s.getDoubleValue("low");
        long volume = s.getLongValue("volume");
        double wave = Math.max(0.004, (high - low) / yesterday / 2), a = phase(s);
        LocalDate date = tradingDay();
        List<Bar> out = new ArrayList<>();
        out.add(new Bar(date.toString(), s.getDoubleValue("open"), high, low, s.getDoubleValue("now"), yesterday, volume));
        double preClose = yesterday;
        for (int k = 1; k < n; k++) {
            date = previousTradingDay(date);
            double close = preClose;
            double r = wave * (0.5 * Math.sin(0.7 * k + a) + 0.3 * Math.sin(0.23 * k + 2 * a) + 0.2 * Math.sin(0.05 * k + 3 * a));
            preClose = r2(close / (1 + r));
            double open = r2(preClose * (1 + 0.3 * wave * Math.sin(1.3 * k + a)));
            double h = r2(Math.max(open, close) * (1 + wave * (0.2 + 0.3 * Math.abs(Math.sin(2.1 * k + a)))));
            double l = r2(Math.min(open, close) * (1 - wave * (0.2 + 0.3 * Math.abs(Math.cos(1.7 * k + a)))));
            long v = Math.round(volume * (0.6 + 0.8 * Math.abs(Math.sin(0.9 * k + a))) / 100) * 100;
            out.add(new Bar(date.toString(), open, h, l, close, preClose, v));
        }
        Collections.reverse(out);
        return out;
    }

    /** The period a day belongs to: itself, the Monday of its week, or its month. */
    static String period(String day, String type) {
        LocalDate date = LocalDate.parse(day);
        if ("week".equals(type)) {
            return date.with(DayOfWeek.MONDAY).toString();
        }
        return "month".equals(type) ? day.substring(0, 7) : day;
    }

    /** Candles of the days gathered by period; a week is dated by its last day, a month "yyyy-MM". */
    static List<JSONArray> candles(List<Bar> days, String type) {
        List<JSONArray> out = new ArrayList<>();
        int from = 0;
        for (int i = 1; i <= days.size(); i++) {
            if (i < days.size() && period(days.get(i).date, type).equals(period(days.get(from).date, type))) {
                continue;
            }
            List<Bar> group = days.subList(from, i);
            Bar first = group.get(0), last = group.get(group.size() - 1);
            double high = first.high, low = first.low;
            long volume = 0;
            for (Bar d : group) {
                high = Math.max(high, d.high);
                low = Math.min(low, d.low);
                volume += d.volume;
            }
            String date = "month".equals(type) ? period(last.date, type) : last.date;
            out.add(new Bar(date, first.open, high, low, last.close, first.preClose, volume)
                    .row(r2((high + low + last.close) / 3)));
            from = i;
        }
        return out;
    }

    /** "09:31" for minute 0 up to "11:30" for 119, then "13:01" up to "15:00" for 239. */
    static String minuteTime(int i) {
        return (i < 120 ? LocalTime.of(9, 30).plusMinutes(i + 1) : LocalTime.of(13, 0).plusMinutes(i - 119)).toString();
    }

    /**
     * The day's minutes: the price runs straight between open (minute 0), the first extreme, the
     * second extreme and now (minute 239), with a ripple that vanishes at those points and stays
     * within the day's low and high. Open, high and low of a row are the day's so far; its
     * average is the day's volume-weighted price so far.
     */
    static List<JSONArray> minutes(JSONObject s) {
        double open = s.getDoubleValue("open"), high = s.getDoubleValue("high"), low = s.getDoubleValue("low");
        double now = s.getDoubleValue("now"), yesterday = s.getDoubleValue("yesterday"), a = phase(s);
        long volume = s.getLongValue("volume");
        boolean rising = now >= open;
        int first = 30 + (int) (a * 10), second = 130 + (int) (a * 12);
        int[] at = {0, first, second, 239};
        double[] price = {open, rising ? low : high, rising ? high : low, now};

        double[] p = new double[240], w = new double[240];
        double weights = 0;
        for (int i = 0, seg = 0; i < 240; i++) {
            while (i > at[seg + 1]) {
                seg++;
            }
            double t = (i - at[seg]) / (double) (at[seg + 1] - at[seg]);
            double ripple = 0.08 * (high - low) * Math.sin(Math.PI * t) * Math.sin(0.31 * i + a);
            p[i] = r2(Math.max(low, Math.min(high, price[seg] + (price[seg + 1] - price[seg]) * t + ripple)));
            double fromMiddle = (i % 120 - 60) / 60.0;
            w[i] = (1 + 1.5 * fromMiddle * fromMiddle) * (0.7 + 0.3 * Math.abs(Math.sin(0.37 * i + a)));
            weights += w[i];
        }

        List<JSONArray> out = new ArrayList<>();
        long volumeSoFar = 0;
        double money = 0, dayHigh = open, dayLow = open;
        for (int i = 0; i < 240; i++) {
            long v = i == 239 ? volume - volumeSoFar : Math.round(volume * w[i] / weights / 100) * 100;
            volumeSoFar += v;
            money += p[i] * v;
            dayHigh = Math.max(dayHigh, p[i]);
            dayLow = Math.min(dayLow, p[i]);
            double average = volumeSoFar > 0 ? r2(money / volumeSoFar) : p[i];
            out.add(new Bar(minuteTime(i), open, dayHigh, dayLow, p[i], yesterday, v).row(average));
        }
        return out;
    }

    /** 20020: the series of type, its last count entries. */
    static List<?> series(Map<String, String> p) {
        JSONObject s = Quotes.security(p.getOrDefault("market", "") + ":" + p.getOrDefault("stock_code", ""));
        if (s == null) {
            throw new LocalServer.Fail("-1", "unknown stock " + p.get("market") + ":" + p.get("stock_code"));
        }
        String type = p.getOrDefault("type", "day");
        int count = LocalServer.num(p.get("count"), 60);
        int daysPer = "month".equals(type) ? 23 : "week".equals(type) ? 5 : 1;
        List<JSONArray> rows = "time".equals(type) ? minutes(s) : candles(days(s, (count + 1) * daysPer), type);
        return rows.subList(Math.max(0, rows.size() - count), rows.size());
    }

    /** The stock (else index) of a bare code. */
    static JSONObject byCode(String code) {
        for (String list : new String[]{"stocks", "indices"}) {
            for (JSONObject s : Quotes.list(list)) {
                if (s.getString("code").equals(code)) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * The notices (kind "N") or reports ("R") of s, newest first, each {guid, title, gathertime,
     * content}: the day's trading, the share capital, and a valuation where there are earnings.
     */
    static List<String[]> items(JSONObject s, String kind) {
        String day = tradingDay().toString(), name = s.getString("name"), id = s.getString("market") + s.getString("code");
        double now = s.getDoubleValue("now"), yesterday = s.getDoubleValue("yesterday"), eps = s.getDoubleValue("eps");
        double total = s.getDoubleValue("total_shares"), floats = s.getDoubleValue("float_shares");
        List<String[]> out = new ArrayList<>();
        if ("N".equals(kind)) {
            if (total > 0) {
                out.add(new String[]{id + "-N2", name + "：股本结构公告", day + " 18:00:00", String.format(
                        "截至%s，%s总股本%.2f万股，其中流通股%.2f万股，占总股本%.2f%%；每股收益%.2f元。",
                        day, name, total / 1e4, floats / 1e4, floats / total * 100, eps)});
            }
            out.add(new String[]{id + "-N1", name + "：股票交易情况公告", day + " 15:30:00", String.format(
                    "%s，%s（%s）收盘价%.2f元，较前一交易日收盘价%.2f元%s%.2f%%；全日成交%d股，成交金额%.2f万元，振幅%.2f%%。",
                    day, name, s.getString("code"), now, yesterday, now >= yesterday ? "上涨" : "下跌",
                    Math.abs(now - yesterday) / yesterday * 100, s.getLongValue("volume"), s.getDoubleValue("amount") / 1e4,
                    (s.getDoubleValue("high") - s.getDoubleValue("low")) / yesterday * 100)});
        } else if (eps > 0) {
            JSONObject industry = null;
            for (JSONObject i : Quotes.list("industries")) {
                industry = i.getString("code").equals(s.getString("industry")) ? i : industry;
            }
            out.add(new String[]{id + "-R1", name + "研究报告：估值分析", day + " 20:00:00", String.format(
                    "按%s收盘价%.2f元、每股收益%.2f元计算，%s市盈率%.2f倍，总市值%.2f亿元，流通市值%.2f亿元；所属行业：%s。",
                    day, now, eps, name, now / eps, now * total / 1e8, now * floats / 1e8,
                    industry == null ? "--" : industry.getString("name"))});
        }
        return out;
    }

    /** 20030: notices (type "0") or reports (type "1") of stock_code. */
    static List<?> notices(Map<String, String> p) {
        JSONObject s = byCode(p.getOrDefault("stock_code", ""));
        List<JSONArray> out = new ArrayList<>();
        if (s != null) {
            for (String[] item : items(s, "1".equals(p.get("type")) ? "R" : "N")) {
                out.add(new JSONArray(Arrays.asList(item[0], item[1], item[2], item[2].substring(0, 10))));
            }
        }
        return out;
    }

    /** 20031: the notice or report of guid ("MKTcode-N1"). */
    static List<?> notice(Map<String, String> p) {
        String guid = p.getOrDefault("guid", "");
        int dash = guid.lastIndexOf('-');
        JSONObject s = dash < 3 ? null : Quotes.security(guid.substring(0, 2) + ":" + guid.substring(2, dash));
        if (s != null) {
            for (String[] item : items(s, guid.substring(dash + 1, dash + 2))) {
                if (item[0].equals(guid)) {
                    return List.of(new JSONArray(Arrays.asList(item[0], item[1], item[2], item[3])));
                }
            }
        }
        throw new LocalServer.Fail("-1", "unknown guid " + guid);
    }

    /** 21020: the stocks of the index's market, sorted by field sort. */
    static List<?> indexStocks(Map<String, String> p) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject s : Quotes.list("stocks")) {
            if (s.getString("market").equals(p.get("market"))) {
                members.add(s);
            }
        }
        int field = LocalServer.num(p.get("sort"), 1);
        return Quotes.rows(Quotes.sort(members, p.get("order"), s -> Quotes.value(s, field)), p.get("field"));
    }
}
