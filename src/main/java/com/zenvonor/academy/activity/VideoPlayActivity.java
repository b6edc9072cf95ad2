/*
 * Plays one chapter video with ExoPlayer, streamed from a URL or read from a local file path, both
 * taken from the intent extras chapter_url and open_type. onCreate sizes the player area, wires
 * the close, play and fullscreen controls, and starts playback at once through playVideo, which
 * releases any earlier player before building a new one. The activity registers on the GlobalBus
 * so that a StopPlay event can reset the layout and stop the player, and it unregisters in
 * onDestroy. When the user leaves an offline chapter, the local file is passed back through
 * doCryptoInBlowFish in encrypt mode.
 */
package com.zenvonor.academy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.Events;
import com.zenvonor.academy.helper.FullScreen;
import com.zenvonor.academy.helper.GlobalBus;
import com.zenvonor.academy.helper.Method;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.Subscribe;

public class VideoPlayActivity extends AppCompatActivity {

    TextView textViewClose;
    private RelativeLayout relativeLayout_player,relativeLayout_padding;
    private ImageView imageView_play,imageView,imageView_fullscreen;
    private PlayerView playerView;
    private Method method;
    private Context context;
    private ProgressBar progressBar_player;
    private SimpleExoPlayer player;
    /**
     * isFullScreen picks which branch the fullscreen button takes; isView is only ever cleared,
     * when playback reaches its end.
     */
    private boolean isFullScreen = false,isView = true;
    /**
     * Screen size in pixels, read once in onCreate, and the bottom padding in pixels equal to
     * 15dp.
     */
    private int columnWidth,columnHeight,dpAsPixels_bottom;
    private String chapter_url ="",open_type="";
    private Animation myAnim;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // Registration comes before the views are looked up, so an event can arrive while they are
        // still null, which is why the bus handlers check imageView_fullscreen first.
        GlobalBus.getBus().register(this);
        context = this;
        Intent intent = getIntent();
        chapter_url = intent.getStringExtra("chapter_url");
        open_type = intent.getStringExtra("open_type");
        myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

        // Callback handed to Method: whatever flag it receives is forwarded as a FullScreenNotify
        // event on the shared bus.
        FullScreen fullScreen = new FullScreen() {
            @Override
            public void fullscreen(boolean fullscreen) {
                Events.FullScreenNotify fullScreenNotify = new Events.FullScreenNotify(fullscreen);
                GlobalBus.getBus().post(fullScreenNotify);
            }
        };
        method = new Method(context, fullScreen);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        columnWidth = method.getScreenWidth();
        columnHeight = method.getScreenHeight();

        textViewClose = findViewById(R.id.video_play_txt_close);
        imageView = findViewById(R.id.video_play_img_post_image);
        imageView_play = findViewById(R.id.video_play_imageView_play_scd);
        relativeLayout_player = findViewById(R.id.relativeLayout_imageView_player_scd);
        imageView_fullscreen = findViewById(R.id.imageView_fullscreen_scd);
        playerView = findViewById(R.id.video_play_player_view);
        progressBar_player = findViewById(R.id.video_play_progressbar_player_scd);
        relativeLayout_padding = findViewById(R.id.video_play_relativeLayout_parent_scd);

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 15dp to pixels with rounding: at density 2.0, 15*2+0.5 = 30.5, which truncates
        // to 30; at density 1.5 it gives 23.
        dpAsPixels_bottom = (int) (15 * scale + 0.5f);

        relativeLayout_padding.setPadding(0,0,0,dpAsPixels_bottom);

        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Stays hidden until playVideo shows it together with the player view.
        imageView_fullscreen.setVisibility(View.GONE);
        imageView_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView_fullscreen.startAnimation(myAnim);
                // Leaving fullscreen restores the bottom padding, portrait orientation, the
                // non-fullscreen window and the screen-wide 2:1 box, and shows
                // relativeLayout_player. Entering fullscreen drops the padding, stretches the
                // player to match its parent, sets the fullscreen flag, forces landscape and hides
                // relativeLayout_player. Method.ShowFullScreen receives the new state in both
                // branches.
                if (isFullScreen) {
                    isFullScreen = false;
                    relativeLayout_padding.setPadding(0,0,0,dpAsPixels_bottom);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    imageView_fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.full_screen));
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth / 2));
                    playerView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth / 2));
                    relativeLayout_player.setVisibility(View.VISIBLE);
                    method.ShowFullScreen(isFullScreen);
                } else {
                    isFullScreen = true;
                    relativeLayout_padding.setPadding(0,0,0,0);
                    imageView_fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.exitfull_screen));
                    playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    relativeLayout_player.setVisibility(View.GONE);
                    method.ShowFullScreen(isFullScreen);
                }
            }
        });


        imageView_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView_play.startAnimation(myAnim);
                playVideo();
            }
        });

        // Both views get a box as wide as the screen and half as tall: a 1080 px wide screen gives
        // 1080x540.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth / 2));
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth / 2));
        // Playback starts right away, without waiting for a tap on the play button.
        imageView_play.startAnimation(myAnim);
        playVideo();

    }

    /**
     * Runs when a StopPlay event is posted on the bus. It clears the fullscreen state, restores
     * the 2:1 size when a chapter URL is set, returns the views to their idle look and releases
     * the player.
     */
    @Subscribe
    public void getPlay(Events.StopPlay stopPlay) {
        if(imageView_fullscreen != null) {
            isFullScreen = false;
            if (chapter_url != null) {
                imageView_fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.full_screen));
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth / 2));
                playerView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth / 2));
            }
        }
        viewHide();
        playerStop();
    }

    /**
     * Puts the screen back to its non-playing look: the player and fullscreen button are hidden,
     * relativeLayout_player is shown and the 15dp bottom padding is restored.
     */
    private void viewHide() {
        if(imageView_fullscreen != null) {
            imageView_fullscreen.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            relativeLayout_player.setVisibility(View.VISIBLE);
            relativeLayout_padding.setPadding(0,0,0,dpAsPixels_bottom);
        }
    }

    /**
     * Pauses, stops and releases the current player. It does nothing when no player has been built
     * yet.
     */
    private void playerStop() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
    }

    /**
     * Shows the player and its spinner, builds a new SimpleExoPlayer attached to playerView, and
     * prepares a progressive source for chapter_url with playWhenReady set.
     */
    private void playVideo() {

        playerView.setVisibility(View.VISIBLE);
        progressBar_player.setVisibility(View.VISIBLE);
        imageView_fullscreen.setVisibility(View.VISIBLE);
        System.out.println("Path: "+chapter_url);
        TrackSelector trackSelector = new DefaultTrackSelector();
        // The previous player is released before the field is replaced, so repeated taps on play
        // do not leave older players running.
        playerStop();
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        // The HTTP user agent is built from the app name resource.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, getResources().getString(R.string.app_name)));
        ProgressiveMediaSource mediaSource;

        // Only the exact value "Online" streams chapter_url as a URI; any other open_type treats
        // it as a local file path.
        if (open_type.equals("Online")) {

            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(chapter_url));

        } else {

            File videoFile = new File(chapter_url);
            Uri videoUri = Uri.fromFile(videoFile);
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);

        }
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // The spinner follows buffering: it is visible only in STATE_BUFFERING and invisible in
        // every other state, including ready and ended.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_BUFFERING)
                    progressBar_player.setVisibility(View.VISIBLE);
                else
                    progressBar_player.setVisibility(View.INVISIBLE);
                if (playbackState == Player.STATE_ENDED) {
                    if (isView)
                        isView = false;
                }
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }
        });

    }

    /**
     * Unregistering here means StopPlay events are no longer delivered to this instance before the
     * player is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalBus.getBus().unregister(VideoPlayActivity.this);
        playerStop();
    }

    /**
     * Closes the screen and stops playback, then, for offline chapters, encrypts the file in place
     * by passing the same File as input and output. The close text view also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        playerStop();

        // offline files are stored encrypted; encrypt again after playback
        if (open_type.equals("Offline")) {
            File objfile = new File(chapter_url);

            if (objfile.exists()) {
                try {
                    Method.doCryptoInBlowFish(Cipher.ENCRYPT_MODE, "SAMPLEKEY", objfile, objfile);
                    System.out.println("Encrypte success.....................");
                } catch (MediaCodec.CryptoException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
