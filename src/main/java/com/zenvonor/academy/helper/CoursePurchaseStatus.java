package com.zenvonor.academy.helper;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CoursePurchaseStatus {

    public CoursePurchaseStatus(Context context) {
    }

    // true when the purchase ended before today; a date that cannot be read counts as expired
    public boolean isProductKeyExpiry(String expiry_date) {
        if (expiry_date == null) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            Date today = format.parse(format.format(new Date()));
            return format.parse(expiry_date).before(today);
        } catch (ParseException e) {
            return true;
        }
    }
}
