/*
 * Full-screen video player for the media id in the "K10" extra. It draws on a SurfaceView and can
 * show captions from a subtitle file in assets. Playback starts whenever the surface is created,
 * and the player is released whenever the surface is destroyed, so each surface gets its own
 * player. A cached copy from VideoCache plays at once. Otherwise the file base URL plus the config
 * path is prepared asynchronously, with a VideoPreparedListener receiving the prepared callback.
 * fitVideoAndPlay sizes the surface, seeks, starts, and posts the PlaybackPositionPoller when
 * captions were loaded.
 */
package au.com.welvavan.evie.PhoneUI;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.VideoCache;

public class VideoActivity extends Activity implements SurfaceHolder.Callback
{
    int mediaId;
    /**
     * Asset opened in onCreate; if it cannot be opened, subtitles stays null and no poller runs.
     */
    public String subtitleFile = "cap_auslan.srt";
    /**
     * Position in ms that fitVideoAndPlay seeks to before starting; 0 plays from the beginning.
     */
    public int seekPosition = 0;
    public com.subtitles.SubtitleView subtitles;
    AppConfig settings;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;
    TextView subtitleView;
    Handler handler = new Handler();

    /**
     * A null line hides the caption view; otherwise the line's content is rendered as HTML.
     */
    public void showSubtitle(com.subtitles.SubtitleLine line)
    {
        if (line == null)
        {
            subtitleView.setVisibility(View.INVISIBLE);
        }
        else
        {
            subtitleView.setText(Html.fromHtml(line.content));
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        Log.i("AN", "Surface Changed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.i("AN", "Surface Created");
        startPlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.i("AN", "Surface Destroyed");
        // The player goes with its surface, so it is released here; surfaceCreated starts a new
        // one when the surface is back.
        handler.removeCallbacks(positionPoller);
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void startPlayback()
    {
        // getIntExtra returns 0 when "K10" is absent, so a missing id ends the screen with an
        // error toast.
        if (mediaId == 0)
        {
            Toast.makeText(this, "An Error Occurred", Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            // The same config path is the VideoCache lookup key and the suffix of the remote URL.
            String localUrl = settings.getText(10, mediaId, 43);

            Uri cacheUri = VideoCache.getCachedUri(this, localUrl);

            if (cacheUri == null)
            {
                String remoteUrl = settings.getFileBaseUrl();

                Log.i("WELVAVAN", remoteUrl + localUrl);

                // prepared asynchronously, so the player must not be prepared yet
                mediaPlayer = new MediaPlayer();

                try
                {
                    mediaPlayer.setDataSource(this, Uri.parse(remoteUrl + localUrl));
                }
                catch (IOException e)
                {
                    Toast.makeText(this, "An Error Occurred", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                mediaPlayer.setDisplay(surfaceHolder);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));

                // Returns immediately; playback starts only after the prepared callback.
                mediaPlayer.prepareAsync();
            }
            else
            {
                // MediaPlayer.create returns a player that is already prepared, so it can be sized
                // and started right away.
                mediaPlayer = MediaPlayer.create(this, cacheUri);

                mediaPlayer.setDisplay(surfaceHolder);

                fitVideoAndPlay();
            }
        }
    }

    public void resumePlayback()
    {
        fitVideoAndPlay();
    }

    private Runnable positionPoller = new PlaybackPositionPoller(this);

    /**
     * Fits the video inside the surface while keeping its aspect ratio; the smaller of the two
     * scale factors decides which side fills. Example: on a 1080x1920 surface, a 1920x1080 video
     * gives 0.5625 across and about 1.78 down, so the width stays 1080 and the height becomes 1080
     * / 1.778 = 607. A 640x480 video on a 1920x1080 surface gives 3 against 2.25, so the height
     * stays 1080 and the width becomes 1440.
     */
    public void fitVideoAndPlay()
    {
        int surfaceWidth = surfaceView.getWidth();
        int surfaceHeight = surfaceView.getHeight();

        float boxWidth = surfaceWidth;
        float boxHeight = surfaceHeight;

        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float videoProportion = videoWidth / videoHeight;

        // scale to fit the surface, keeping the video's aspect ratio
        int finalWidth, finalHeight;

        if (boxWidth / videoWidth > boxHeight / videoHeight)
        {
            finalWidth = (int) (boxHeight * videoProportion);
            finalHeight = surfaceHeight;
        }
        else
        {
            finalWidth = surfaceWidth;
            finalHeight = (int) (boxWidth / videoProportion);
        }

        surfaceHolder.setFixedSize(finalWidth, finalHeight);

        mediaPlayer.seekTo(seekPosition);
        mediaPlayer.start();

        // Captions follow the playback position while the video plays.
        if (subtitles != null)
        {
            // Removing first keeps a single poller chain running when playback is started again.
            handler.removeCallbacks(positionPoller);
            handler.post(positionPoller);
        }
    }

    public boolean shouldAutoPlay()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        settings = AppConfig.getInstance(this);

        // Read before the surface exists, since surfaceCreated calls startPlayback, which needs
        // mediaId and settings.
        mediaId = this.getIntent().getIntExtra("K10", 0);

        setContentView(R.layout.activity_video);

        subtitleView = (TextView) findViewById(R.id.txtSubtitles);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // From here on, the surface callbacks drive when the player is created and when it is
        // released.
        surfaceHolder.addCallback(this);

        // Captions come from the subtitle file in the app's assets, when there is one.
        try
        {
            subtitles = new com.subtitles.SubtitleView(getAssets().open(subtitleFile));
        }
        catch (IOException e)
        {
            Log.i("WELVAVAN", "No subtitles: " + subtitleFile);
        }
    }

    @Override
    protected void onDestroy()
    {
        // The player would otherwise keep playing after the screen is gone.
        handler.removeCallbacks(positionPoller);
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
