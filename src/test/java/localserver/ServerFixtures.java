package localserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;

/**
 * Server-side setup and reads for the job tests: what the service's own staff would do (add a
 * user with subscriptions, publish a live item) and what its state holds afterwards.
 */
public final class ServerFixtures {

    private ServerFixtures() {
    }

    /** A registered user subscribed for a year to exactly the given products, paid for; his watch list emptied. */
    public static void user(String mobile, String password, String... products) {
        synchronized (LocalServer.class) {
            Cgi.User u = Cgi.byMobile(mobile);
            if (u == null) {
                u = Cgi.addUser(mobile, mobile, Cgi.digest(password), "");
            }
            u.watch.clear();
            u.subscriptions.clear();
            u.feedback.clear();
            u.priceType = null;
            String id = u.id;
            Cgi.orders.values().removeIf(o -> o.getString("user_id").equals(id));
            LocalDate today = LocalDate.now();
            for (String pid : products) {
                paid(mobile, pid);
                u.subscriptions.put(pid, Cgi.obj("product_id", pid, "type", "1", "user_id", u.id,
                        "end_date", today.plusYears(1).toString(), "begin_date", today.toString(),
                        "subscribe_date", today.toString(),
                        "product_name", Cgi.product(pid).getString("product_name")));
            }
        }
    }

    /** A paid order of the user for the product, as 600706 leaves it. */
    public static void paid(String mobile, String pid) {
        synchronized (LocalServer.class) {
            String id = "F" + Cgi.nextOrder++;
            Cgi.orders.put(id, Cgi.obj("order_id", id, "user_id", Cgi.byMobile(mobile).id, "product_id", pid,
                    "state", "1"));
        }
    }

    public static List<String> watchList(String mobile) {
        return Cgi.byMobile(mobile).watch;
    }

    public static String priceType(String mobile) {
        return Cgi.byMobile(mobile).priceType;
    }

    public static List<JSONObject> feedback(String mobile) {
        return Cgi.byMobile(mobile).feedback;
    }

    /** How often an article or live item was reported read. */
    public static int reads(String articleId) {
        return Cgi.reads.getOrDefault(articleId, 0);
    }

    /** Publishes (add true) or withdraws an item of a data list ("live", "articles"). */
    public static void publish(String list, JSONObject item, boolean add) {
        synchronized (LocalServer.class) {
            if (add) {
                LocalServer.data.getJSONArray(list).add(item);
            } else {
                LocalServer.data.getJSONArray(list).remove(item);
            }
        }
    }
}
