/*
 * Gathers helper routines: checks for installed packages and connectivity, screen size, a
 * full-screen callback, starting and deleting chapter downloads, file encryption and compact
 * number formatting. download and delete_chapter both pick the folder from the type ("video" or
 * "pdf"). Both work through DatabaseHandler, which stores only the file name per chapter id, so
 * deletion rebuilds the directory from the type and looks up the name. The actual transfer is
 * handed to DownloadVideoService through an intent. The two cipher routines read the whole input
 * file into memory and write the transformed bytes in one step.
 */
package com.zenvonor.academy.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import com.zenvonor.academy.Constant;
import com.zenvonor.academy.R;
import com.zenvonor.academy.service.DownloadVideoService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Method {

    /**
     * Instance field written by both download and delete_chapter, so each call overwrites the
     * value left by the previous one.
     */
    private String filename;
    /**
     * Static, so every instance sees the same value; download sets it to false when it starts the
     * service, and nothing shown here sets it back.
     */
    public static boolean isDownload = true;
    private Context context;
    private FullScreen fullScreen;
    private DatabaseHandler db;
    public static Context context_upload;

    public Method(Context context) {
        this.context = context;
        db = new DatabaseHandler(context);
    }

    /**
     * Use this constructor when ShowFullScreen will be called; the one-argument constructor leaves
     * fullScreen null.
     */
    public Method(Context context, FullScreen fullScreen) {
        this.context = context;
        this.fullScreen = fullScreen;
        db = new DatabaseHandler(context);
    }

    /**
     * This method and the next three return true when the package manager has a launch intent for
     * their fixed package name, meaning that app is installed and launchable.
     */
    public boolean isAppInstalled_Whatsapp(Activity activity) {
        return activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null;
    }

    public boolean isAppInstalled_Instagram(Activity activity) {
        return activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null;
    }

    public boolean isAppInstalled_facebook(Activity activity) {
        return activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null;
    }

    public boolean isAppInstalled_twitter(Activity activity) {
        return activity.getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null;
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which yields false here.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    /**
     * Fills both dimensions of the default display but returns only the width in pixels;
     * getScreenHeight does the same and returns the height.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point.x;
    }

    public int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point.y;
    }

    /**
     * Passes the request to the callback given to the two-argument constructor.
     */
    public void ShowFullScreen(boolean isFullscreen) {
        fullScreen.fullscreen(isFullscreen);
    }


    /**
     * Works out the target file from the type and chapter name, then starts the download service
     * only when that file is not already on disk.
     */
    public void download(String chapter_id, String chapter_name, String chapter_url, String type, String course_id) {
        File file = null;

        if (type.equals("video")) {
            // Whitespace is stripped from the chapter name, so "Intro Part 1" becomes
            // "IntroPart1.mp4".
            filename = chapter_name.replaceAll("\\s", "") + ".mp4";
            file = new File(Constant.chapterVideoPath);
            if (!file.exists()) {
                file.mkdirs();
            }

        } else if (type.equals("pdf")) {
            filename = chapter_name.replaceAll("\\s", "") + ".pdf";
            file = new File(Constant.chapter_path + "PDF/");
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // The final path joins the type's directory with the generated name.
        File file_path = new File(file, filename);

        String myFilePath = file_path.toString();
        System.out.println("file_path:" + myFilePath);

        // When the file exists, no service is started and a notice dialog is shown instead.
        if (!file_path.exists()) {
            isDownload = false;
            Intent downloadIntent = new Intent(context, DownloadVideoService.class);
            downloadIntent.setAction("com.dv.action.START");
            downloadIntent.putExtra("chapter_id", chapter_id);
            downloadIntent.putExtra("chapter_name", chapter_name);
            downloadIntent.putExtra("chapter_url", chapter_url);
            downloadIntent.putExtra("file_type", type);
            downloadIntent.putExtra("course_id", course_id);
            // The directory and file name are sent separately, so the service receives the same
            // split that download computed.
            downloadIntent.putExtra("file_path", file.toString());
            downloadIntent.putExtra("file_name", filename);
            context.startService(downloadIntent);

        } else {
            String alert = context.getResources().getString(R.string.you_have_already_download_video);
            Utils.showNotifyDialog(context, "Notify", alert);

        }


        // A row is added whenever the chapter id is not yet recorded, even when the file already
        // existed on disk. Every type branch stores the same values, with only the file name as
        // the path.
        if (db.checkId_chapter_download(chapter_id)) {
            if (type.equals("video")) {
                db.addVideoDownload(chapter_id, chapter_name, chapter_url, type, course_id, filename);
            } else if (type.equals("pdf")) {
                db.addVideoDownload(chapter_id, chapter_name, chapter_url, type, course_id, filename);

            } else {
                db.addVideoDownload(chapter_id, chapter_name, chapter_url, type, course_id, filename);
            }
        }
    }

    /**
     * Deletes the chapter's file from the type's directory, then removes its database row.
     */
    public void delete_chapter(String chapter_id, String type) {
        File file = null;
        if (type.equals("video")) {
            file = new File(Constant.chapterVideoPath);
        } else if (type.equals("pdf")) {
            file = new File(Constant.chapter_path + "PDF/");
        }
        // Only the file name is stored, so the directory comes from the type chosen above.
        filename = db.getVideoDownload(chapter_id);
        File f = new File(file, filename);

        if (f.exists()) {
            f.delete();
        }
        // The row is removed whether or not the file was found on disk.
        db.delete_chapter_download(chapter_id);

    }

    // ENC_MODE is an int you pass in as either Cipher.ENCRYPT_MODE or
    // Cipher.DECRYPT_MODE depending on what action you wish to perform
    public static void doCryptoInAES(int ENC_MODE, String key,
                                     File plainfile, File outfile) throws Exception {
        // The key bytes come from String.getBytes in the platform default charset. AES accepts
        // only 16, 24 or 32 byte keys; any other length fails with InvalidKeyException, which is
        // rethrown wrapped below. Decryption needs the same key and transformation.
        try {
            SecretKeySpec keySpec;
            keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher;

            cipher = Cipher.getInstance("AES");

            cipher.init(ENC_MODE, keySpec);
            // The buffer is sized to the file length cast to int, so the whole file must fit in
            // memory and in an int-sized array.
            byte[] file_bytearray = new byte[(int) plainfile.length()];
            try (FileInputStream plainFileInputStream = new FileInputStream(plainfile)) {
                plainFileInputStream.read(file_bytearray);
            }
            byte[] encrypted = cipher.doFinal(file_bytearray);

            try (FileOutputStream encFos = new FileOutputStream(outfile)) {
                encFos.write(encrypted);
            }

        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
            throw new Exception("Error encrypting/decrypting file", e);
        }
    }

    /**
     * Uses Blowfish in CBC mode with PKCS5 padding. One fixed IV serves both directions, so
     * decrypting with the same key reverses encryption.
     */
    public static void doCryptoInBlowFish(int ENC_MODE, String key,
                                          File plainfile, File outfile) throws MediaCodec.CryptoException {

        try {
            SecretKeySpec keySpec;
            keySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
            String IV = "!a3edr45";
            Cipher cipher;
            IvParameterSpec paramSpec = new IvParameterSpec(IV.getBytes());
            cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            cipher.init(ENC_MODE, keySpec, paramSpec);

            // The whole file is read into a single array sized from its length, as in the AES
            // routine.
            byte[] file_bytearray = new byte[(int) plainfile.length()];
            try (FileInputStream plainFileInputStream = new FileInputStream(plainfile)) {
                plainFileInputStream.read(file_bytearray);
            }
            byte[] encrypted = cipher.doFinal(file_bytearray);
            try (FileOutputStream encFos = new FileOutputStream(outfile)) {
                encFos.write(encrypted);
            }
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException | InvalidAlgorithmParameterException e) {
            // The original exception is appended only as text, not chained as a cause, and the
            // error code is always ERROR_UNKNOWN.
            throw new MediaCodec.CryptoException(MediaDrm.ErrorCodes.ERROR_UNKNOWN, "Error encrypting/decrypting file: " + e);
        }
    }

    // Formats a count like 12M, 107k, 32k, 1k etc.
    public String format(Number number) {
        // The suffix index equals base. Index 0 is never used, because the suffix branch requires
        // value >= 3, which makes base at least 1.
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // value is the count of digits minus one. For 12345, log10 is about 4.09, so value is 4
        // and base is 1, giving 12.345, which formats as "12.3k". 1500000 gives value 6, base 2,
        // and "1.5M".
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // Zero makes the logarithm negative infinity, which casts to a very negative int. A
        // negative number gives NaN, which casts to 0. Both cases fall to the plain branch.
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            // Below 1000 the number is printed whole with grouping separators, so 999 gives "999".
            return new DecimalFormat("#,##0").format(numValue);
        }
    }
}
