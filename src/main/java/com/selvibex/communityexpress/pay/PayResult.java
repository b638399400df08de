/*
 * Splits the raw answer on ';' and fills each field from the part that starts with its key. A null
 * answer, or a key with no matching part, leaves that field null.
 */
package com.selvibex.communityexpress.pay;

/**
 * The Alipay client's answer, "resultStatus={..};result={..};memo={..}", read into its three parts.
 * resultStatus "9000" means paid, "8000" still being confirmed; anything else is not paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because "resultStatus" also starts with
            // "result". In the other order the status part would land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // The value runs from just after "key={" to the part's last '}'. For example, "memo={ok}"
        // gives substring(6, 8), which is "ok".
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
