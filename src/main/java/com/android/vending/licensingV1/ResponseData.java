/*
 * Parses the pipe-separated signed licence data into public fields, ignoring anything after the
 * first colon.
 */
package com.android.vending.licensingV1;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * ライセンスサーバーの署名付き応答データ
 * 「応答コード|ナンス|パッケージ名|バージョンコード|ユーザーID|タイムスタンプ」の後に「:追加データ」が続くことがある
 */
public class ResponseData {
    public int responseCode;
    public int nonce;
    public String packageName;
    public String versionCode;
    public String userId;
    public long timestamp;

    public static ResponseData parse(String signedData) throws ValidationException {
        int extras = signedData.indexOf(':');
        String main = (extras == -1) ? signedData : signedData.substring(0, extras);
        // Pattern.quote is needed because TextUtils.split takes a regex, in which a bare | would
        // match the empty string everywhere.
        String[] fields = TextUtils.split(main, Pattern.quote("|"));
        // Six or more fields are accepted and any past the sixth are ignored; for example
        // "0|1|pkg|1|user|1700000000000" gives nonce 1 and timestamp 1700000000000.
        if (fields.length < 6) {
            throw new ValidationException("Wrong number of fields: " + fields.length);
        }
        try {
            ResponseData data = new ResponseData();
            data.responseCode = Integer.parseInt(fields[0]);
            data.nonce = Integer.parseInt(fields[1]);
            data.packageName = fields[2];
            data.versionCode = fields[3];
            data.userId = fields[4];
            data.timestamp = Long.parseLong(fields[5]);
            return data;
        } catch (NumberFormatException e) {
            // A non-numeric code, nonce or timestamp becomes a ValidationException, so callers see
            // one exception type.
            throw new ValidationException(e.getMessage());
        }
    }
}
