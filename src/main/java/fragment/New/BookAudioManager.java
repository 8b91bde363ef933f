/*
 * Keeps one process-wide MediaPlayer for page narration. Each changeMediaFile releases the
 * previous player, then builds, prepares and starts a new one, applying the slow flag as it stands
 * at that moment. One PodcastDurationCallbacks listener at a time receives the new file's length,
 * its completion and changes to the slow flag.
 */
package fragment.New;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Plays the narration of the reader's pages, one line's audio file at a time, at normal or slow speed
 * (the slow switch), and tells the page that listens when a line's audio is done.
 */
public class BookAudioManager implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "BookAudioManager";
    private static final float SLOW_SPEED = 0.5f;
    /**
     * Created on the first getInstance and kept for the life of the process; later calls ignore
     * their context argument.
     */
    private static BookAudioManager instance;

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private PodcastDurationCallbacks mPodcastDurationCallbacks;
    private boolean mIsPlayBackSpeedSlow;

    private BookAudioManager(Context context) {
        // Only the application context is kept, so the static instance holds no activity.
        mContext = context.getApplicationContext();
    }

    public static BookAudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookAudioManager(context);
        }
        return instance;
    }

    public boolean isPlayBackSpeedSlow() {
        return mIsPlayBackSpeedSlow;
    }

    /**
     * Only sets the flag and tells the listener; the file that is playing keeps its speed, and the
     * flag takes effect at the next changeMediaFile.
     */
    public void isPlayBackSpeedSlow(boolean isPlayBackSpeedSlow) {
        mIsPlayBackSpeedSlow = isPlayBackSpeedSlow;
        if (mPodcastDurationCallbacks != null) {
            mPodcastDurationCallbacks.playBackSpeedChange(isPlayBackSpeedSlow);
        }
    }

    public void setPodcastDurationCallbacks(PodcastDurationCallbacks podcastDurationCallbacks) {
        mPodcastDurationCallbacks = podcastDurationCallbacks;
    }

    /** Stops what is playing and plays the audio file at filePath from its start. */
    public void changeMediaFile(String filePath) {
        // Releasing first clears the old player's completion listener, so a file that has been
        // replaced never reports completion.
        releasePlayer();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(filePath);
            // prepare() is synchronous and blocks the calling thread until the file is ready.
            mMediaPlayer.prepare();
            // PlaybackParams exists only from API 23, so below that the slow mode plays at normal
            // speed; SLOW_SPEED of 0.5 halves the speed.
            if (mIsPlayBackSpeedSlow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(SLOW_SPEED));
            }
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.start();
            if (mPodcastDurationCallbacks != null) {
                mPodcastDurationCallbacks.podcastSeekbarTotalDuration(formatTime(mMediaPlayer.getDuration()), mMediaPlayer.getDuration());
            }
        } catch (Exception e) {
            // A missing or unreadable file is only logged, and the listener gets no duration for
            // it.
            Log.i(TAG, "" + e);
        }
    }

    public void pausePlayer() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        String totalTime = formatTime(mediaPlayer.getDuration());
        if (mPodcastDurationCallbacks != null) {
            mPodcastDurationCallbacks.podcastCompletion(totalTime);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private String formatTime(int millis) {
        // Integer division drops the remainder, so 125999 ms gives 125 s, shown as "02:05".
        // Minutes are not capped, so 6000000 ms gives "100:00".
        int seconds = millis / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public interface PodcastDurationCallbacks {
        void podcastCompletion(String totalTime);

        void podcastSeekbarTotalDuration(String totalTime, int timeInMillis);

        void podcastSeekbarTimeElapse(String remaingTime, int currentPositionMS);

        void playBackSpeedChange(boolean isPlayBackSpeedSlow);
    }
}
