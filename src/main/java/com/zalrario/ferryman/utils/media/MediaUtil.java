package com.zalrario.ferryman.utils.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import java.nio.ByteBuffer;

public class MediaUtil {

    private static boolean isVirating = false;
    private static Handler autoCloseHandler;

    /**
     * Starts the ringtone and vibration together and stops both after 30000 ms; returns at once if
     * a ring is already active, so repeated calls neither restart nor extend the 30-second window.
     * A new ring drops the stop still pending from an earlier, manually stopped one.
     */
    public static void ringAndVibratingWithAutoClose(Context context){
        if(isVirating){
            return;
        }
        ringAndVibrating(true, context);
        if (autoCloseHandler != null) {
            autoCloseHandler.removeCallbacksAndMessages(null);
        }
        autoCloseHandler = new Handler();
        autoCloseHandler.postDelayed(new Runnable(){
            public void run() {
                ringAndVibrating(false, context);
            }
        }, 30000);//大约30秒钟后自动停止
    }

    /**
     * Only stop calls with an active ring cancel vibration and release the player; a stop with
     * nothing active is a no-op.
     */
    public static void ringAndVibrating(boolean start, Context context){
        if(start) {
            isVirating = true;
            // Pattern waits 2000 ms, vibrates 1000 ms, waits 2000 ms, vibrates 1000 ms; repeat
            // index 0 loops it until cancelled.
            VibrateUtil.vibrate(context,new long[]{2000,1000,2000,1000},0);
            playRing(context);
        }else{
            if(isVirating) {
                isVirating = false;
                VibrateUtil.vibrateCancle(context);
                stopRing();
            }
        }
    }





    private static MediaPlayer mMediaPlayer;
    //开始播放铃声
    public static void playRing(Context context) {
        try {
            // Releases any previous player first so a second call never leaks a looping
            // MediaPlayer.
            stopRing();
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(context,notification);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);//设置播放类型
            mMediaPlayer.setLooping(true);//设置循环播放
            mMediaPlayer.prepare();
            mMediaPlayer.start();//开始播放铃声
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //停止播放铃声
    public static void stopRing(){
        try {
            if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
        }finally{
            if(mMediaPlayer!=null){
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }


    public static void ding(Context context){

        //取得声音
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A failure to get or play the notification tone is only printed; the caller is not told.
        try
        {
            //取得Ringtone对象
            Ringtone ringtone = RingtoneManager.getRingtone(context,uri);
            //播放
            ringtone.play();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the bytes, without copying, in a buffer ready to be read from the start.
     */
    public static ByteBuffer byte2Byffer(byte[] bytes) {
        return ByteBuffer.wrap(bytes);
    }

}
