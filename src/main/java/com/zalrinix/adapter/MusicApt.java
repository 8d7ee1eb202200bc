/*
 * Lists audio clips as rows showing a name and an mm:ss duration. Each path given to the
 * constructor becomes an asset-type musicItem, whose constructor reads the duration metadata
 * through MediaMetadataRetriever. The row shows that duration through getTimeStr. At most one item
 * is selected: turnSel toggles it, rewrites every isSel flag and redraws the list, and
 * updataRlvItem repaints one visible row. The helpers that read durations from a URI, a file path
 * or a raw resource each release the retriever or player they create.
 */
package com.zalrinix.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MusicApt extends BaseAdapter {
    private final static String TAG = "FlyLogApt";
    private Context Ctx   = null;
    private LayoutInflater inflater = null;
    private List<musicItem> mList  = null;


    public static class musicItem
    {
        public boolean isSel = false;
        public String path   = null;
        public String name   = null;
        public Type   type   = Type.Assets;
        /**
         * Duration in milliseconds; it stays 0 when the metadata is missing or could not be read.
         */
        public long   timeMs = 0;

        public  enum Type
        {
            Assets,     //assets目录下音频
            Local,      //文件系统音频
            NetWork     //网络音频
        }

        /**
         * name is derived before the metadata read, so it is set even when that read fails. Only
         * Assets triggers the read. Any exception from it, including a non-numeric duration, is
         * logged and swallowed, leaving timeMs at 0.
         */
        public musicItem(Context ctx,String path,Type type) {
            this.path  = path;
            this.name  = getName();

            try {
                switch (type)
                {
                    case Assets: getMusicInfo(ctx,path);break;
                }
            }
            catch (Exception e){
                Log.e(TAG,"error musicItem Path: "+path);
            }
        }

        /**
         * Returns the text after the last separator, e.g. "music/song.mp3" gives "song.mp3"; a
         * path with no separator is returned whole, and null stays null.
         */
        public String getName(){
            int mindex = path==null?-1:path.lastIndexOf(File.separatorChar);
            String name = mindex>=0 ? path.substring(mindex+1):path;
            return name;
        }

        /** 获取音频时长, 并返回结果字串 */
        public static String getRingDuring(String mUri) {
            String duration=null;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                if (mUri != null) {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                    mmr.setDataSource(mUri, headers);
                }

                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
                Log.e("ryan","duration "+duration);
            } catch (Exception ex) {
            } finally {
                try { mmr.release(); } catch (Exception e) { }
            }
            return duration;
        }

        private void getMusicInfo(Context ctx,String path)
                throws IOException{

            // The descriptor's start offset and length are passed on because an asset can sit
            // inside the packaged APK rather than as its own file.
            AssetFileDescriptor afd = ctx.getAssets().openFd(path);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());

            String album;// 专辑信息
            String artist;//艺术家
            String title;// 歌曲名
            String duration;// 歌曲时长

            album    = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            artist   = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            title    = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Integer.parseInt throws on a non-numeric value; the constructor's catch turns that
            // into timeMs 0.
            timeMs   = duration==null? 0 : Integer.parseInt(duration);

            Log.d(TAG, "getMusicInfo: "+"  dur:"+duration+"ms   name:["+title+"]  path:["+path+"]");
            } finally {
                // The nested finally closes the descriptor even if release throws.
                try { retriever.release(); } finally { afd.close(); }
            }
        }

        /**
         * Asks MediaPlayer instead of reading metadata: prepare blocks until the source is ready,
         * and getDuration then gives milliseconds. A null or empty path returns 0 without creating
         * a player; an IOException leaves 0.
         */
        public long getAudioFileVoiceTime(String path) {
            if(path == null
                    || path.isEmpty())
                return 0;

            MediaPlayer mediaPlayer = new MediaPlayer();// 创建一个多媒体对象
            long during=0;
            try {
                mediaPlayer.setDataSource(path);// 设置路径之后就可以到时长啦
                mediaPlayer.prepare();
                during = mediaPlayer.getDuration();// 获取到时长
            }
            catch (IOException e) {
                Log.i(TAG, e.getMessage());
            }
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();

            return during;
        }
        /**获取res中raw目录下音频的时长*/
        public long getRawFileVoiceTime(Context context,int resID) {

            MediaPlayer mediaPlayer = new MediaPlayer();
            // An android.resource URI built from the package name and numeric id lets MediaPlayer
            // open the raw resource.
            Uri uri = Uri.parse("android.resource://"+context.getPackageName()+"/"+resID);
            long during=0;
            try {
                mediaPlayer.setDataSource(context, uri);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                during = mediaPlayer.getDuration();
            }
            catch (Exception e) {
                Log.i(TAG, e.getMessage());
                during = 0;
            }

            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            return during;
        }

        public String getTimeStr()
        {
            // Example: timeMs 215000 gives 3 minutes and 35 seconds, "03:35"; 100 minutes or more
            // prints more than two minute digits.
            long mis = timeMs/1000/60;
            long ses = timeMs/1000%60;
            return String.format(Locale.ENGLISH,"%02d:%02d",mis,ses);
        }

        @Override
        public String toString() {
            // Time is left-aligned in 6 columns and the name right-aligned in 25.
            return String.format(Locale.ENGLISH,"%-6s %25s   path:[%s]",getTimeStr(),name,path);
        }
    }

    /**
     * Each string is treated as an asset path, so building the adapter reads metadata for every
     * entry on the calling thread.
     */
    public MusicApt(Context ctx, List<String> list) {
        Ctx = ctx;
        inflater = LayoutInflater.from(ctx);

        if(list!=null)
        {
            for (String item : list) {
                add(new musicItem(Ctx,item,musicItem.Type.Assets));
            }
        }
    }

    public void add(musicItem item){
        if(mList ==null) mList = new ArrayList<musicItem>();
        mList.add(item);
    }

    /**
     * Toggle rule: calling it on the selected item leaves nothing selected, and calling it on any
     * other item selects that one alone. E.g. with A selected, turnSel(A) clears all, while
     * turnSel(B) leaves only B.
     */
    public void turnSel(musicItem item)
    {
        if(item==null
                ||mList ==null) return;

        // Flipping first lets the loop copy the new state to item and false to every other entry.
        item.isSel = !item.isSel;

        /*更新数据*/
        for (musicItem f : mList) {
            f.isSel = item==f && item.isSel;
        }

        /*刷新列表*/
        notifyDataSetChanged();
    }

    /**
     * Returns the first flagged entry, or null when nothing is selected.
     */
    public musicItem  getSel(){
        for (musicItem item : mList) {
            if (item.isSel) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mList ==null ? 0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        if( mList==null
                ||position<0
                ||position>=mList.size() )
            return null;

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolde  holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apt_music, null);
            holder = new ViewHolde();
            holder.mTitle = convertView.findViewById(R.id.MusicAptTitle);
            holder.mTime = convertView.findViewById(R.id.MusicAptTime);
            holder.mLine = convertView.findViewById(R.id.MusicAptLine);
            convertView.setTag(holder);

            // Row geometry scales with parent width; e.g. width 1000 gives side padding 100, row
            // height 160 and content width 800, split 560 for the title and 240 for the time, with
            // a 1 px divider at the top and 52.8 px text. It is computed once per inflated row, so
            // recycled rows keep their earlier sizes.
            float vw= parent.getWidth();
            float pd= vw*0.1f;
            float ih= parent.getWidth()*0.16f;
            float tw= vw-pd*2;
            float theight=ih;

            cybeRel.setViewALLayout(0,0,vw,theight,convertView);
            cybeRel.setViewFLayout(pd,0,tw,1,holder.mLine);
            cybeRel.setViewFLayout(pd,0,tw*0.7f,ih,holder.mTitle);
            cybeRel.setViewFLayout(pd+tw*0.7f,0,tw-tw*0.7f,ih,holder.mTime);
            holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,ih*0.33f);
            holder.mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,ih*0.33f);
        }
        else
        {
            holder = (ViewHolde) convertView.getTag();
        }

        /*更新数据*/
        Object o = getItem(position);
        if(o instanceof  musicItem)
        {
            holder.Item = (musicItem)o;
            onUpdataView(holder,holder.Item);
        }
        // The divider sits at the top of each row, so hiding it on row 0 leaves lines only between
        // rows. It is set on every bind because recycled views keep their last visibility.
        holder.mLine.setVisibility(0==position?View.GONE:View.VISIBLE);

        return convertView;
    }

    private static class ViewHolde {
        private TextView mTitle;
        private TextView mTime;
        private View mLine;
        private musicItem Item;
    }

    private void onUpdataView(ViewHolde holder,musicItem item)
    {
        /*重置数据*/
        holder.mTitle.setText(item.name);
        holder.mTime.setText(item.getTimeStr());
        // Selected rows turn both texts red and the rest stay white.
        holder.mTitle.setTextColor(item.isSel ? Color.RED : Color.WHITE);
        holder.mTime.setTextColor(item.isSel ? Color.RED : Color.WHITE);
    }

    /**
     * Finds the visible child whose holder points at the same object as f and refreshes only that
     * row, ending at the first match; rows scrolled away update on their next getView.
     */
    public void updataRlvItem(ListView listView,musicItem f)
    {
        if(listView==null
                ||f==null) return;

        for(int y=0;y<listView.getChildCount();y++)
        {
            View view =listView.getChildAt(y);
            if(view==null
                    ||!(view.getTag() instanceof ViewHolde) ) continue;

            ViewHolde holder = (ViewHolde) view.getTag();
            if(holder.Item==f)
            {
                onUpdataView(holder,f);
                return;
            }
        }
    }

}
