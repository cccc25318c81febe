/*
 * Static helpers: a phone-number format check, order-number and random-digit generators, and a
 * check of where the current time falls between two timestamps. getverCode is built on
 * numericString; the other methods stand alone.
 */
package com.telbelio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class CommontTools {



    /*验证手机格式*/
    public static boolean isMobileNO(String mobiles) {
        // Accepts 11 digits that begin 13 then any digit, 15 then any digit but 4, or 18 then any
        // digit; 15812345678 matches and 15412345678 does not.
        Pattern pattern  = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }



    /**
     * 获取订单号
     * @return
     */
    public static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        // Keeps the first 12 characters: the 10-digit month-to-second stamp plus the first two
        // characters of the random int. For example, 0315142530 + 123456789 gives 031514253012,
        // and a negative int contributes its minus sign.
        key = key + r.nextInt();
        key = key.substring(0, 12);
        return key;
    }


    /**
     * @param quantity  生成几组字符串
     * @param length    生成字符串的长度
     * @return
     */
    public static String[] numericString(int quantity, int length) {
        //结果
        String[] res = new String[quantity];
        for (int i = 0; i < quantity; i++) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < length; j++) {
                //随机获得数字
                sb.append(new Random().nextInt(10));
            }
            res[i] = sb.toString();
            //去除重复
            for (int j = 0; j < i; j++) {
                //相似度
                int similarity = length / 2;
                char[] y = res[i].toCharArray();
                char[] t = res[j].toCharArray();
                for (int k = 0; k < y.length; k++) {
                    if (y[k] == t[k]) {
                        similarity--;
                    }
                }
                //重复
                if (similarity <= 0) {
                    // Decrementing i makes the outer loop regenerate this slot.
                    i--;
                    break;
                }
            }
        }
        return res;

    }

    public static String getverCode(){
        String[] res=numericString(1,12);
        String result="";
        // Only one string is requested, so the result is a single 12-digit random string.
        for(int i=0;i<res.length;i++){
            result+=res[i];
        }
        return  result;
    }

    public static String testRandom3() {
        HashSet<Integer> integerHashSet = new HashSet<Integer>();
        Random random = new Random();
        for (int i = 0; i < 12; i++) {

            int randomInt = random.nextInt(12);
            if (!integerHashSet.contains(randomInt)) {
                integerHashSet.add(randomInt);
            }
        }
        // Returns the distinct values among twelve draws from 0 to 11 in bracketed toString form,
        // such as "[0, 3, 7]", so fewer than twelve values is normal.
        return integerHashSet.toString();

    }
    /**
     * 判断当前时间相对开始时间和结束时间的状态
     *
     * @param start 开始时间
     * @param end 结束时间
     * @return 进行中、已结束或等待开始
     * @throws Exception 时间格式不正确
     */
    public static String DateCompare(String start, String end) throws Exception {
        String status=null;
        //日期格式相同
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        /***当前时间***/
        String Curdate = sdf.format(curDate);
        Date Sd = sdf.parse(start);
        Date ed = sdf.parse(end);
        Date cur = sdf.parse(Curdate);
        /***判断当前日期是否在开始日期 和 结束日期 区间内**/
        if (Sd.getTime() <= cur.getTime() && cur.getTime() <= ed.getTime()) {
            System.out.println("进行中");
            status="进行中";
        }else if(cur.getTime() > ed.getTime()) {
            System.out.println("已结束");
            status="已结束";
        }else if(cur.getTime() < Sd.getTime()){
            System.out.println("等待开始");
            status="等待开始";
        }
        return status;
    }

}
