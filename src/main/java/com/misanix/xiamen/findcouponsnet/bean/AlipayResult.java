/*
 * Parses a raw payment result string made of ';'-separated key={value} parts into status, result
 * and memo strings, which are read back through getters. The constructor splits the input on ';',
 * chooses a field for each part by its prefix, and takes the text between the '{' after the key
 * and the part's last '}'.
 */
package com.misanix.xiamen.findcouponsnet.bean;

public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String rawResult) {
        try {
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                // The prefix check includes the '=' so that the resultStatus part, which also
                // begins with "result", is not read as result.
                if (resultParam.startsWith("result=")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    /**
     * For example, content "memo={ok}" with key memo gives prefix "memo={" of length 6 and last
     * '}' at index 8, so substring(6, 8) returns "ok".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    @Override
    public String toString() {
        return "Result{" +
                "resultStatus=" + resultStatus +
                ", result=" + result +
                ", memo=" + memo +
                '}';
    }
}
