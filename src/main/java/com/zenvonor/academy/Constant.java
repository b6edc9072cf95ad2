package com.zenvonor.academy;

public class Constant {

    // wallet balance of the logged in user, set by login and purchases
    public static int TOTAL_WALLET_BALANCE = 0;

    // download folders in the app's own storage, set by AppController when the app starts
    public static String chapter_path = "";
    public static String chapterVideoPath = "";
}
