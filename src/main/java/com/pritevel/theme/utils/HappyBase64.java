/*
 * Reversible text scrambling: encode runs the input through MyBase64 and then shifts each letter
 * or digit forward by its index mod 5, cycling through the order 0-9, A-Z, a-z. Decode undoes the
 * shift at the same index and hands the result to MyBase64.decode. asciiToString rebuilds single
 * characters from their codes for both directions.
 */
package com.pritevel.theme.utils;

public class HappyBase64 {

    /**
     * ascii转换为String
     */
    public static String asciiToString(String value) {
        // For "72,105" this yields "Hi"; on a non-number or null input the error is printed and
        // the characters parsed so far are returned, which is "" for null.
        StringBuffer sbu = null;
        try {
            sbu = new StringBuffer();
            String[] chars = value.split(","); // 以，作为分隔符
            for (int i = 0; i < chars.length; i++) {
                sbu.append((char) Integer.parseInt(chars[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbu.toString();
    }

    /***
     * base64解码
     */
    public static String happy_base64_decode(String str) {
        // 解密开始
        String believeckList = "";
        String believeckTask = "";
        char[] aaa = str.toCharArray();
        int ccc;
        for (int i = 0; i < aaa.length; i++) {// 解密计算
            ccc = str.charAt(i); // 循环抽取每一位当中的ascii
            // Only 0-9, A-Z and a-z are shifted; any other character keeps its code and its
            // position.
            if ((ccc >= 48 && ccc <= 57) || (ccc >= 65 && ccc <= 90) || (ccc >= 97 && ccc <= 122)) {
                // The shift depends on the position i, so the whole encoded string must be passed
                // in unaltered for every index to line up with the one used in encoding.
                int shifted = ccc - i % 5;
                // Each branch steps back across a range boundary: below '0' wraps to the end of
                // a-z, below 'A' to the end of 0-9, below 'a' to the end of A-Z. For example, '1'
                // at index 3 gives 46, so 123 - 2 = 121, which is 'y'.
                if (shifted < 48) {
                    ccc = 123 - (48 - shifted);
                } else if (ccc >= 65 && shifted < 65) {
                    ccc = 58 - (65 - shifted);
                } else if (ccc >= 97 && shifted < 97) {
                    ccc = 91 - (97 - shifted);
                } else {
                    ccc = shifted;
                }
            }
            try {
                believeckTask = (String.valueOf(ccc));
                believeckTask = asciiToString(believeckTask);
                believeckList = believeckList + believeckTask; // 循环拼接每个ascii码
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String base64Dis = "";// 解码
        try {
            // The bytes become a String in the platform default charset, matching getBytes in
            // encode; a decode failure leaves the result as "".
            base64Dis = new String(MyBase64.decode(believeckList));// 解码
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64Dis;
    }

    /**
     * base64加密
     */
    public static String happy_base64_encode(String str) {
        //自定义加密
        String believeckTask = "";
        String believeckList = "";
        int ccc;
        // 加密计算
        char[] sss = MyBase64.encodeBytes(str.getBytes()).toCharArray();
        // Forward mirror of the decode shift: 'y' at index 3 gives 124, which exceeds 122, so 124
        // - 75 = 49, which is '1'. The +6 and +7 branches carry 'Z' into a-z and '9' into A-Z.
        for (int i = 0; i < sss.length; i++) {// 加密计算
            // 加密部分
            ccc = sss[i];// 这里获取base64加密完之后的字符
            // 判断循环截取ascii码的大小，是否属于0-9、A-Z、a-z的范围
            if ((ccc >= 48 && ccc <= 57) || (ccc >= 65 && ccc <= 90) || (ccc >= 97 && ccc <= 122)) {
                // 进行加密，加密公式：当前字符加上 index % 5
                int shifted = ccc + i % 5;
                // 加密后的值大于z的
                if (shifted > 122) {
                    // 超出z的部分回绕到数字
                    ccc = shifted - 75;
                } else if (ccc <= 90 && shifted > 90)
                    // 加密后的值大于Z的
                    ccc = shifted + 6;
                else if (ccc <= 57 && shifted > 57) {
                    ccc = shifted + 7;
                } else {
                    ccc = shifted;
                }
            }
            believeckTask = (String.valueOf(ccc));
            believeckTask = asciiToString(believeckTask);
            believeckList = believeckList + believeckTask; // 循环拼接每个ascii码
        }
        return believeckList;
    }
}
