/*
 * Keeps one process-wide SoundPool and a map from raw resource ids to the sample ids the pool
 * returns. loadSounds fills both on a background thread. playSound is the entry point: if the pool
 * or map is not set yet, it starts a load, then plays the sample only when sound is enabled and a
 * positive id is stored for it. Because loading is asynchronous, early calls can play nothing. The
 * "sound" preference is copied into the public soundEnabled flag at the end of each load.
 */
package android;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import virtues.ag.puzzle.wordsearch.R;

public class SoundPlayer {
    /**
     * Null until the loader thread creates it; static, so every caller shares one pool.
     */
    private static SoundPool soundPool = null;
    /**
     * Keys are R.raw ids and values are the ids returned by SoundPool.load. It is a concurrent map
     * because the loader thread writes to it while playSound reads it.
     */
    private static ConcurrentHashMap<Integer,Integer> soundIds;
    private static Thread loader = null;
    /**
     * Public and static, so other code can toggle it. Each load overwrites it from the "sound"
     * preference.
     */
    public static boolean soundEnabled = true;


    static void initSoundPool(){
        createLegacySoundPool();
    }

    /**
     * Loading runs on a new thread, so this method returns before any sound is ready. A call
     * while a load is under way does nothing.
     */
    public static synchronized void loadSounds(final Context context){
        // Being synchronized and checking isAlive stops two loader threads from running at once. A
        // thread that has finished is replaced by a new one.
        if (loader != null && loader.isAlive()) return;
        loader= new Thread(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //Device is running Lollipop or newer, so the new SoundPool instantiation is used
                    createModernSoundPool();
                } else {
                    //Device is running an older version of android, so legacy instantiation is used
                    initSoundPool();
                }

                if (soundPool != null) {
                    // The map is assigned before any sample is added, so playSound can see it only
                    // partly filled. An id that is not there yet is skipped.
                    soundIds = new ConcurrentHashMap<>();
                    soundIds.put(R.raw.victory, soundPool.load(context, R.raw.victory, 1));
                    soundIds.put(R.raw.click, soundPool.load(context, R.raw.click, 1));
                    soundIds.put(R.raw.hint, soundPool.load(context, R.raw.hint, 1));
                    soundIds.put(R.raw.earned_hints, soundPool.load(context, R.raw.earned_hints, 1));
                    soundIds.put(R.raw.victory, soundPool.load(context, R.raw.victory, 1));
                    soundIds.put(R.raw.hint_finished, soundPool.load(context, R.raw.hint_finished, 1));
                    soundIds.put(R.raw.stamp, soundPool.load(context, R.raw.stamp, 1));
                    soundIds.put(R.raw.tictac, soundPool.load(context, R.raw.tictac, 1));
                    soundIds.put(R.raw.time_is_up, soundPool.load(context, R.raw.time_is_up, 1));
                    soundIds.put(R.raw.s_1, soundPool.load(context, R.raw.s_1, 1));
                    soundIds.put(R.raw.s_2, soundPool.load(context, R.raw.s_2, 1));
                    soundIds.put(R.raw.s_3, soundPool.load(context, R.raw.s_3, 1));
                    soundIds.put(R.raw.s_4, soundPool.load(context, R.raw.s_4, 1));
                    soundIds.put(R.raw.s_5, soundPool.load(context, R.raw.s_5, 1));
                    soundIds.put(R.raw.s_6, soundPool.load(context, R.raw.s_6, 1));
                    soundIds.put(R.raw.s_7, soundPool.load(context, R.raw.s_7, 1));
                    soundIds.put(R.raw.s_8, soundPool.load(context, R.raw.s_8, 1));
                    soundIds.put(R.raw.s_9, soundPool.load(context, R.raw.s_9, 1));
                    soundIds.put(R.raw.w_0, soundPool.load(context, R.raw.w_0, 1));
                    soundIds.put(R.raw.w_1, soundPool.load(context, R.raw.w_1, 1));
                    soundIds.put(R.raw.w_2, soundPool.load(context, R.raw.w_2, 1));
                    soundIds.put(R.raw.w_3, soundPool.load(context, R.raw.w_3, 1));
                    soundIds.put(R.raw.w_4, soundPool.load(context, R.raw.w_4, 1));
                    soundIds.put(R.raw.w_5, soundPool.load(context, R.raw.w_5, 1));
                    soundIds.put(R.raw.w_6, soundPool.load(context, R.raw.w_6, 1));
                    soundIds.put(R.raw.w_7, soundPool.load(context, R.raw.w_7, 1));
                    soundIds.put(R.raw.w_8, soundPool.load(context, R.raw.w_8, 1));
                }

                // Read after all samples are queued; until then playSound uses the previous value,
                // which starts as true.
                soundEnabled = Prefs.getBoolean(context,"sound",true);
            }
        });
        loader.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void createModernSoundPool() {
        // Marks the pool for game sound effects. Everything else uses the Builder defaults.
        AudioAttributes audioAtt = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAtt)
                .build();
    }

    private static void createLegacySoundPool() {
        // Allows up to 9 simultaneous streams on the music stream; the last argument is the
        // sample-rate quality.
        soundPool = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
    }


    public static void playSound(Context context, int id) {

        if (soundPool == null || soundIds == null){
            // loadSounds returns at once, so this same call usually finds nothing to play yet.
            loadSounds(context);
        }

        if (!soundEnabled) return;
        // A missing or non-positive id is skipped. Playback uses volume 1 on both channels,
        // priority 1, no loop and normal rate.
        if (soundPool != null && soundIds != null && soundIds.get(id) != null && soundIds.get(id) > 0) {
            float volume = 1;

            // Any exception is logged and swallowed, so a playback error does not reach the
            // caller.
            try {
                soundPool.play(soundIds.get(id), volume, volume, 1, 0, 1f);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("wordsearch", "Error playing audio: " + ex.getMessage());
            }
        }
    }

}
