package httpload.util;

import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.regexp.RE;

/**
 * 文字列を取り扱うクラス<br>
 *
 */
public class StringUtil {

    /**
     * スペースで文字列を分ける<br>
     *
     * @param str 元の文字列
     * @return 分けた文字列（配列）
     */
    public static String[] splitSpace(String str) {
        Vector result_array = new Vector();

        // Both ASCII space and ideographic space U+3000 separate tokens. Runs of them produce no
        // empty tokens, and blank input gives an empty array.
        StringTokenizer st = new StringTokenizer(str, " \u3000"); //$NON-NLS-1$
        while (st.hasMoreTokens()) {
            result_array.add(st.nextToken());
        }

        String[] result = new String[result_array.size()];
        result_array.toArray(result);
        return result;
    }

    /**
     * nullを""に変換する<br>
     *
     * @param str 元の文字列
     * @return nullの時""<br>
     */
    public static String nullEmpty(String str) {
        if (str == null)
            return ""; //$NON-NLS-1$
        else return str;
    }

    /**
     * 数字をゼロサプレースあり<br>
     *
     * @param num 元の数字<br>
     * @return 元の数字をゼロサプレースあり<br>
     */
    public static String formatNumber(double num) {
        // Groups thousands and drops the fraction by rounding, so 1234567.4 becomes "1,234,567".
        DecimalFormat numFormatter = new DecimalFormat("#,###"); //$NON-NLS-1$
        return numFormatter.format(num);
    }

    /**
     * 郵便番号を整形<br>
     *
     * @param zip 郵便番号<br>
     * @return 整形後結果<br>
     */
    public static String convZip(String zip) {
        if (zip == null || zip.length() == 0) {
            return ""; //$NON-NLS-1$
        }
        // 既にxxx-xxxは処理なし
        if (zip.length() > 3 && zip.indexOf("-") == -1) { //$NON-NLS-1$
            return zip.substring(0, 3) + "-" + zip.substring(3); //$NON-NLS-1$
        } else {
            return zip;
        }
    }

    /**
     * 文字列が指定したパターンに合致するかを判定する<br>
     * @param targetString 文字列
     * @param pattern パターン
     * @return true 合致 false 合致しない
     */
    public static boolean match(String targetString, String pattern) {
        try {
            // Compiled on every call. A bad pattern or any other exception yields false instead of
            // being thrown.
            org.apache.regexp.RE regexp = new org.apache.regexp.RE(pattern);
            return regexp.match(targetString);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 文字列を置換する<br>
     * @param targetString 元の文字列
     * @param fromPattern 前パタン
     * @param toString 後パタン
     * @return String 結果文字列
     */
    public static String replaceALL(String targetString, String fromPattern, String toString) {
        try {
            String result = ""; //$NON-NLS-1$
            org.apache.regexp.RE regexp = new org.apache.regexp.RE(fromPattern,0);
            result = regexp.subst(targetString, toString);
            return result;
        } catch (Exception ex) {
            // Any failure returns an empty string, not targetString.
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * DBよりMSｰSHIFTJISへ変換
     * @param strDbData  DBのデータ
     * @return String MS-SHIFTJISデータ
     */
    public static String getSjisString(String strDbData)
    {
        if(strDbData != null)
        {
            StringBuffer sbDest = new StringBuffer();
            char cDest = 0;

            //文字列の1文字づつ分ける
            for(int iI=0;iI<strDbData.length();iI++)
            {
                cDest = strDbData.charAt(iI);

              //1文字づつ変換
                switch (cDest)
                {
                    /** JIS X 0208 の波ダッシュ */
                    case '\u301C' : cDest = '\uFF5E'; break;
                    default : break;
                }
                sbDest.append(cDest);
            }

            return sbDest.toString();
        }
        else
        {
            return strDbData;
        }
    }
}
