/*
 * Lists the audio files found in the assets folder music and plays the one the user selects with a
 * MediaPlayer. Init inflates the layout, finds three buttons, a separator line and the list, and
 * fills the list through onSetRecordList. Init does not create the player: callers must call
 * onMusicCreat first, and onMusicPlay and onMusicVolume return at once while it is null.
 * onMusicDestroy releases it and sets it back to null. setLayoutParams with a non-negative width
 * and height runs setFrame, which sets the sizes.
 */
package com.zalrinix;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.activity.R;
import com.zalrinix.adapter.MusicApt;
import com.cybeRel.cybeRel;
import com.elveNia.lxImg;

import java.io.File;
import java.io.IOException;

//音乐视图
public class lxMusicView extends FrameLayout implements View.OnClickListener {
    //---------------------------------------   导入对象   ---------------------------------------------
    private static final String TAG = "lxMusicView";
    /**
     * Null until onMusicCreat and again after onMusicDestroy; a list click made while it is null
     * neither plays nor throws.
     */
    private MediaPlayer mediaPlayer = null;
    private Context Cntx = null;
    private int mMusicPosition = 0;

    //---------------------------------------   View   -----------------------------------------------
    private lxImg mEditBtn;   // 剪接按钮
    private lxImg mDelBgtn;   // 删除按钮
    private lxImg mAddBtn;   // 添加按钮
    private View mBtnLine;   // 分割线
    private MusicApt mMusicApt;
    private ListView mMusicListView;  // 音乐列表

    public lxMusicView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxMusicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxMusicView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context context) {
        Cntx = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lx_music_view, this, true);

        mEditBtn = view.findViewById(R.id.lxAvCutEditBtn);
        mEditBtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);

        mDelBgtn = view.findViewById(R.id.lxAvCutDelBtn);
        mDelBgtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);

        mAddBtn = view.findViewById(R.id.lxAvCutAddBtn);
        mAddBtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);
        mBtnLine = view.findViewById(R.id.lxAvCutBtnLine);

        mMusicListView = view.findViewById(R.id.lxMusicListView);

        mEditBtn.setOnClickListener(this);
        mDelBgtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);

        onSetRecordList();
    }

    //音乐事件 初始化
    public void onMusicCreat() {
        mediaPlayer = new MediaPlayer();
    }
    //音乐事件 停止
    public void onMusicStop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
    //音乐事件 播放
    public void onMusicPlay(Context context, String path) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // path is relative to the assets root, as built in onSetRecordList. The descriptor is
            // opened first, so a missing asset throws IOException before the running track is
            // stopped.
            AssetFileDescriptor fd = context.getAssets().openFd(path);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to its idle state, which setDataSource requires after stop,
            // after a finished track or after an earlier play.
            mediaPlayer.reset();
            // The offset and length are needed because the descriptor from openFd can cover the
            // packaged file around this asset, not only the track.
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "音乐 缓冲完成! : " + mp.getDuration());
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(TAG, "音乐 播放结束!");
                }
            });
            // prepare blocks until the track is ready, so start can follow directly; an
            // IOException from it lands in the same catch as a missing file.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "没有找到这个文件");
            e.printStackTrace();
        }
    }
    //音乐事件 音量调节 0.0f ~ 1.0f
    public void onMusicVolume(float percent) {
        if (mediaPlayer == null) {
            return;
        }
        AudioManager am = (AudioManager) Cntx.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        // The same value is used for the left and right channels. MediaPlayer scales its own
        // output by it, from 0.0 to 1.0, without changing the device volume.
        mediaPlayer.setVolume(percent, percent);
    }
    //音乐事件 销毁
    public void onMusicDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void onSetRecordList() {

        // The listener is set before mMusicApt exists; this works because the field is read only
        // when a click arrives, after this method has filled it.
        mMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicApt.musicItem item = (MusicApt.musicItem) parent.getAdapter().getItem(position);
                mMusicApt.turnSel(item);
                // turnSel runs first and item.isSel is read after it: when it is set the item's
                // path is played, otherwise playback stops.
                if (item.isSel) {
                    onMusicPlay(Cntx, item.path);
                } else {
                    onMusicStop();
                }
                Log.i("lxMusicView", "点击列表: " + item.toString());
            }
        });

        try {
            mMusicApt = new MusicApt(Cntx,null);
            // list returns the names directly inside assets/music. Each name is joined to the
            // folder name, so x.mp3 becomes music/x.mp3, since File.separatorChar is '/' on
            // Android. This is the form onMusicPlay opens.
            String[] names = Cntx.getAssets().list("music");
            if (names != null) {
                int i = 0;
                for (String name : names) {
                    Log.w("lxMusicView", "Init: " + (i++) + "  " + name);
                    mMusicApt.add(
                        new MusicApt.musicItem(Cntx, "music"+File.separatorChar+name, MusicApt.musicItem.Type.Assets)
                    );
                }
            }
            mMusicListView.setAdapter(mMusicApt);
            mMusicListView.setDividerHeight(0);
        } catch (IOException e) {
            // If list throws, setAdapter is skipped and the list view has no adapter.
            e.printStackTrace();
        }
    }

    // 视图父类大小改变回调函数
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Negative values are MATCH_PARENT or WRAP_CONTENT, which carry no size to compute from.
        if (params.width >= 0 && params.height >= 0)
        {
            // 这里保留父类的宽度和高度
            mWidth = params.width;
            mHeight = params.height;
            setFrame(mWidth, mHeight);
        }
    }

    // 重置组件大小
    private float mWidth  = 0;  // 宽度
    private float mHeight = 0;  // 高度
    private float btnW = 0;  // 按钮宽度
    private float btnH = 0;  // 按钮高度
    private float vdW  = 0;
    private float vdH  = 0;
    private float idW  = 0;  // 单个的宽度

    private void setFrame(float width, float height)
    {
        if (width < 0) return;
        if (height < 0) return;

        // 尺寸
        btnW = btnH = 0.12f * width;   // 按钮高度

        {
            idW  = width / 3;       // 单个的宽度

            float padd0 = 0;

            cybeRel.setViewFLayout(padd0+(idW-btnH)/2, 0, btnW, btnH, mEditBtn);
            cybeRel.setViewFLayout(padd0+idW+(idW - btnH)/2, 0, btnW, btnH, mDelBgtn);
            cybeRel.setViewFLayout(padd0+idW*2+(idW - btnH)/2, 0, btnW, btnH, mAddBtn);

            cybeRel.setViewFLayout(idW/2, btnH/2, idW*2, 2, mBtnLine);

            padd0 += idW;
            // The list gets the full width and the height left below the button row, height minus
            // btnH.
            cybeRel.setViewFLayout(0, btnH, width, height - btnH, mMusicListView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lxAvCutEditBtn:   // 剪接按钮
                break;
            case R.id.lxAvCutDelBtn:    // 删除按钮
                break;
            case R.id.lxAvCutAddBtn:    // 添加按钮
                break;
        }
    }
}
