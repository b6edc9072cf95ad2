/*
 * Drives ChapterActivity against the local course server. The tests cover online lists, downloads
 * through DownloadVideoService, offline playback that decrypts a stored video and re-encrypts it
 * on leaving, PDF handoff to FileOpenActivity, and cleanup after a failed download. The static
 * open helper builds the screen for course "1" and waits for a given chapter title. runDownload
 * must follow a download tap so the queued service intent exists.
 */
package com.zenvonor.academy.activity;

import static com.zenvonor.academy.CourseServerHelper.await;
import static com.zenvonor.academy.CourseServerHelper.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodec;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvonor.academy.Constant;
import com.zenvonor.academy.CourseServerHelper;
import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.DatabaseHandler;
import com.zenvonor.academy.helper.Method;
import com.zenvonor.academy.service.DownloadVideoService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest {

    @Rule
    public final CourseServerHelper helper = new CourseServerHelper();

    /**
     * The title extra is fixed, so only file_type and view_type vary the list that is shown.
     */
    static ChapterActivity open(String file_type, String view_type, String shown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterActivity.class)
                .putExtra("title", "Chapters").putExtra("course_id", "1")
                .putExtra("file_type", file_type).putExtra("view_type", view_type);
        ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class, intent).setup().get();
        // The list loads asynchronously, so the screen is idled until the expected chapter text
        // appears.
        await(() -> texts(activity.getWindow().getDecorView()).contains(shown));
        return activity;
    }

    private static View row(ChapterActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.chapter_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the next started activity, or null when the click started none.
     */
    private static Intent tap(ChapterActivity activity, int position, int view) {
        row(activity, position).findViewById(view).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the download service with the intent that Method.download started. */
    private static void runDownload() {
        // Robolectric records started services without running them, so the intent queued by the
        // tap is taken here and handled by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // On an IntentService, startCommand hands the intent to the worker thread; the download
        // finishes off the main thread, hence the wait below.
        Robolectric.buildIntentService(DownloadVideoService.class, start).create().startCommand(0, 1);
        await(() -> Method.isDownload);
    }

    @Test
    public void onlineListsOpenChaptersByType() {
        // Waiting for chapter 2 ensures the whole list has loaded before row 1 is tapped.
        ChapterActivity videos = open("video", "online", "Chapter 2 Energy");
        assertTrue(texts(videos.getWindow().getDecorView()).contains("Chapter 1 Motion"));
        Intent play = tap(videos, 1, R.id.row_chapter_lyt_parent);
        assertEquals(".activity.VideoPlayActivity", play.getComponent().getShortClassName());
        assertEquals("http://www.coursehub.example/admin/media/chapter2.mp4", play.getStringExtra("chapter_url"));
        assertEquals("Online", play.getStringExtra("open_type"));

        ChapterActivity pdfs = open("pdf", "online", "Chapter 2 Notes");
        // The PDF row starts FileOpenActivity, which is built here to check what it launches in
        // turn.
        FileOpenActivity viewer = Robolectric.buildActivity(FileOpenActivity.class, tap(pdfs, 0, R.id.row_chapter_lyt_parent)).setup().get();
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.coursehub.example/admin/media/chapter1.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());
        // FileOpenActivity only forwards the file to an external viewer and then finishes itself.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void downloadStoresEncryptedThenPlaysOfflineAndRemoves() throws Exception {
        ChapterActivity online = open("video", "online", "Chapter 1 Motion");
        tap(online, 0, R.id.row_chapter_lyt_download);
        runDownload();
        // The row's second text changes to the remove label once the download row exists.
        assertEquals("Remove Offline", texts(row(online, 0)).get(1));
        // The stored name is the chapter name with spaces removed, plus .mp4: "Chapter 1 Motion"
        // becomes Chapter1Motion.mp4.
        File stored = new File(Constant.chapterVideoPath, "Chapter1Motion.mp4");
        byte[] original = Files.readAllBytes(new File("stubs/data/media/chapter1.mp4").toPath());
        byte[] encrypted = Files.readAllBytes(stored.toPath());
        // Differing bytes show the service encrypted the file rather than storing the fetched
        // media as is.
        assertFalse(Arrays.equals(original, encrypted));

        ChapterActivity offline = open("video", "offline", "Chapter 1 Motion");
        Intent play = tap(offline, 0, R.id.row_chapter_lyt_parent);
        assertEquals(stored.toString(), play.getStringExtra("chapter_url"));
        assertEquals("Offline", play.getStringExtra("open_type"));
        // Tapping an offline row decrypts the stored file in place before playback, so it again
        // matches the source media.
        assertArrayEquals(original, Files.readAllBytes(stored.toPath()));
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get().onBackPressed();
        // Leaving the player re-encrypts the file, and the result equals the first encrypted
        // bytes, so the same key gives the same output.
        assertArrayEquals(encrypted, Files.readAllBytes(stored.toPath()));

        // Tapping download on a chapter that already has its row removes the offline copy instead
        // of fetching it again.
        tap(online, 0, R.id.row_chapter_lyt_download);
        assertEquals("Download for Offline", texts(row(online, 0)).get(1));
        assertFalse(stored.exists());
        // checkId_chapter_download returns true once the chapter has no download row, the same
        // state as a chapter never downloaded.
        assertTrue(new DatabaseHandler(online).checkId_chapter_download("1"));
    }

    @Test
    public void aVideoLeftDecryptedFailsToDecryptAndOpensAsItIs() throws Exception {
        tap(open("video", "online", "Chapter 1 Motion"), 0, R.id.row_chapter_lyt_download);
        runDownload();
        ChapterActivity offline = open("video", "offline", "Chapter 1 Motion");
        // A single offline tap decrypts the file, and with no player closed it stays plain on
        // disk.
        tap(offline, 0, R.id.row_chapter_lyt_parent);
        File stored = new File(Constant.chapterVideoPath, "Chapter1Motion.mp4");
        byte[] plain = Files.readAllBytes(stored.toPath());
        File out = new File(Constant.chapterVideoPath, "out.mp4");
        // Decrypting an already-plain file throws CryptoException and must leave no output file
        // behind.
        assertThrows(MediaCodec.CryptoException.class,
                () -> Method.doCryptoInBlowFish(Cipher.DECRYPT_MODE, "SAMPLEKEY", stored, out));
        assertFalse(out.exists());

        // A second tap still opens the stored path and leaves the plain bytes unchanged.
        assertEquals(stored.toString(), tap(offline, 0, R.id.row_chapter_lyt_parent).getStringExtra("chapter_url"));
        assertArrayEquals(plain, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void offlinePdfGoesToTheViewerAsAContentUri() {
        ChapterActivity online = open("pdf", "online", "Chapter 1 Notes");
        tap(online, 0, R.id.row_chapter_lyt_download);
        runDownload();
        // PDFs go to the PDF subfolder of Constant.chapter_path and, not being videos, skip
        // encryption.
        assertTrue(new File(Constant.chapter_path + "PDF/", "Chapter1Notes.pdf").exists());

        Intent open = tap(open("pdf", "offline", "Chapter 1 Notes"), 0, R.id.row_chapter_lyt_parent);
        Intent view = shadowOf(Robolectric.buildActivity(FileOpenActivity.class, open).setup().get()).getNextStartedActivity();
        // Offline files reach the viewer as a content URI with a read grant, not as a raw file
        // path.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void failedDownloadLeavesNoFileAndNoRow() {
        ChapterActivity activity = open("video", "online", "Chapter 1 Motion");
        // The media URL names a file the server lacks, so the service takes its failure path.
        new Method(activity).download("7", "Missing", "http://www.coursehub.example/admin/media/missing.mp4", "video", "1");
        // False here means Method.download recorded the row before the service ran.
        assertFalse(new DatabaseHandler(activity).checkId_chapter_download("7"));
        runDownload();
        assertFalse(new File(Constant.chapterVideoPath, "Missing.mp4").exists());
        // After the failure the row is gone again, and no partial file remains.
        assertTrue(new DatabaseHandler(activity).checkId_chapter_download("7"));
    }
}
