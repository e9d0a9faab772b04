/*
 * Chooses a card background drawable from a bank name. Two substring tests run first, then exact
 * matches against three static name lists, and a name that fits none of these keeps the blue
 * drawable.
 */
package com.telnevel.xinyongka.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.telnevel.xinyongka.R;

import java.util.Arrays;

/**
 * 银行卡相关工具
 */
public class BankUtils {
    private static String[] greenBanks = new String[]{"农业银行", "邮政银行", "民生银行"};
    private static String[] redBanks = new String[]{"工商银行", "中国银行", "招商银行", "中信银行", "华夏银行", "广发银行", "北京银行"};
    private static String[] blueBanks = new String[]{"建设银行", "交通银行", "兴业银行", "浦发银行", "上海银行"};

    public static int getColorResourceInt(Activity activity, final String bankname) {
        int background = R.drawable.bank_item_shape_blue;
        if (!TextUtils.isEmpty(bankname)) {
            // The substring tests win, so a name containing either keyword gets yellow or orange
            // even if it also appears in a list.
            if (bankname.contains("光大")) {//黄色
                background = R.drawable.bank_item_shape_yellow;
            } else if (bankname.contains("平安")) {//橙色
                background = R.drawable.bank_item_shape_orange;
            } else {
                // A list check needs the whole string to equal an entry, so a longer or shorter
                // spelling of a listed bank falls through to the blue default.
                if (Arrays.asList(greenBanks).contains(bankname)) {//绿色
                    background = R.drawable.bank_item_shape_green;
                } else if (Arrays.asList(redBanks).contains(bankname)) {//红色
                    background = R.drawable.bank_item_shape_red;
                } else if (Arrays.asList(blueBanks).contains(bankname)) {//蓝色
                    background = R.drawable.bank_item_shape_blue;
                }
            }
        }
        return background;
    }
}
