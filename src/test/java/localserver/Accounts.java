package localserver;

/** Test access to the local server's account state: users, the SMS codes it sent, its SMS gateway. */
public final class Accounts {

    private Accounts() {
    }

    /** A user with this mobile as login id, the password and watch list (an existing one is updated); no code sent yet. */
    public static void user(String mobile, String password, String... watch) {
        synchronized (LocalServer.class) {
            Cgi.User u = Cgi.byMobile(mobile);
            u = u != null ? u : Cgi.addUser(mobile, mobile, "", "");
            u.pwd = Cgi.digest(password);
            u.watch.clear();
            u.watch.addAll(java.util.List.of(watch));
            Cgi.codes.remove(mobile);
        }
    }

    public static boolean exists(String mobile) {
        synchronized (LocalServer.class) {
            return Cgi.byMobile(mobile) != null;
        }
    }

    /** Whether the server would accept this password for the mobile. */
    public static boolean passwordIs(String mobile, String password) {
        synchronized (LocalServer.class) {
            return Cgi.byMobile(mobile).pwd.equals(Cgi.digest(password));
        }
    }

    /** The last SMS code the server sent to the mobile. */
    public static String code(String mobile) {
        synchronized (LocalServer.class) {
            return Cgi.codes.get(mobile);
        }
    }

    /** No user with this mobile, no code sent to it. */
    public static void forget(String mobile) {
        synchronized (LocalServer.class) {
            Cgi.users.values().removeIf(u -> u.mobile.equals(mobile));
            Cgi.codes.remove(mobile);
        }
    }

    /** The SMS gateway hands the server a message the phone with this number sent. */
    public static void smsFrom(String mobile, String text) {
        Cgi.smsReceived(mobile, text);
    }
}
