package app.crypto.rsa;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the string Alipay's PayTask.pay returns, "resultStatus={9000};memo={...};result={...}".
 * resultStatus 9000 is paid, 8000 waiting for confirmation, anything else not paid. A part that
 * is missing reads as null.
 */
public class PayResultParser {

    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL);

    private String resultStatus;
    private String memo;
    private String result;

    public PayResultParser(String raw) {
        if (raw == null) {
            return;
        }
        Matcher m = PART.matcher(raw);
        while (m.find()) {
            String key = m.group(1);
            if ("resultStatus".equals(key)) {
                resultStatus = m.group(2);
            } else if ("memo".equals(key)) {
                memo = m.group(2);
            } else if ("result".equals(key)) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
