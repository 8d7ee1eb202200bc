/*
 * Feeds a ViewPager with pages built from a list of file paths, each page showing an image through
 * Picasso plus a play button for video entries. The path list is filled by the constructors,
 * setList or addItem; the pager then calls getCount and instantiateItem, which picks the picture
 * to load and the path to play for each entry, sometimes rewriting the list entry to the full-size
 * file. When notifyDataSetChanged runs, getItemPosition looks at each live page's stored path and
 * asks for a rebuild of pages still showing a thumbnail. Taps on the picture go to mClickCbk, and
 * taps on the play button start ActPlayer.
 */
package com.torsavik;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activity.ActPlayer;
import com.activity.R;
import com.cybeRel.LgFile;
import com.cybeRel.cybeRel;
import com.elveNia.lxBtn;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class lgPhotoAdapter extends PagerAdapter {
    private static final String TAG = "lgPhotoAdapter";

    /**
     * Holds the page paths in page order; most mutating methods lock on this list.
     */
    private final List<String> mViewList = new ArrayList<>();
    private LayoutInflater inflater;
    private String SaveFolder = null;
    private float width = 0, height = 0;
    private Context context = null;
    /**
     * Gets the path stored in the tapped PhotoView's tag, or null if no tag is set.
     */
    public OnClickListener mClickCbk=null;
    public interface OnClickListener{
        void OnClickListener(String path);
    }

    public lgPhotoAdapter(Context context) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        synchronized (mViewList) {
            mViewList.clear();
        }
    }

    public lgPhotoAdapter(Context context,ArrayList<String> mlistview) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        synchronized (mViewList) {
            mViewList.clear();
            mViewList.addAll(mlistview);
        }

    }

    public List<String> getList() {
        return mViewList;
    }

    /**
     * A null or empty list leaves the pager with no pages; notifyDataSetChanged afterwards makes
     * the pager query getItemPosition for its existing pages.
     */
    public void setList(List<String> list,String saveFolder) {

        SaveFolder=saveFolder;
        synchronized (mViewList) {
            mViewList.clear();
            if (list != null && list.size() > 0) {
                mViewList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * An empty or null path counts as already present, so callers treat it as nothing to add.
     */
    public boolean checkExists(String path){
        if(TextUtils.isEmpty(path)){
            return true;
        }

        for (String seach : mViewList) {
            if(seach!=null&&seach.equals(path))
                return true;
        }
        return false;
    }

    /**
     * Duplicates are dropped, so each non-empty path appears at most once through this method.
     */
    public void addItem(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        synchronized (mViewList) {
            if(!checkExists(path))
                mViewList.add(path);

        }
    }

    public String GetItem(int pos) {
        synchronized (mViewList) {
            if (pos >= 0 && pos < mViewList.size()) {
                return  mViewList.get(pos);
            }
        }
        return null;
    }

    /**
     * Calls cybeRel.updateDatabase with the path before the entry leaves the list; an out-of-range
     * position or a null entry does nothing.
     */
    public void delItem(int pos) {
        synchronized (mViewList) {
            if (pos >= 0 && pos < mViewList.size()) {
                String path = mViewList.get(pos);
                if (path == null) {
                    return;
                }
                // 删除条目
                cybeRel.updateDatabase(context,path);
                mViewList.remove(path);

            }
        }
    }

    /**
     * Returns -1 for an empty query and -2 when no entry matches, so callers can tell the two
     * apart.
     */
    public int getIndex(String find){
        if(TextUtils.isEmpty(find)){
            return -1;
        }
        synchronized (mViewList) {
            for (int i = 0; i < mViewList.size(); i++) {
                String seach = mViewList.get(i);
                 if(seach!=null&&seach.equals(find)) return i;
            }
        }
        return -2;
    }

    /**
     * Matches an entry equal to either argument and returns the first such index; -1 only when
     * both arguments are empty, -2 when nothing matches.
     */
    public int getIndex(String first,String secend){
        if(TextUtils.isEmpty(first) && TextUtils.isEmpty(secend)){
            return -1;
        }
        synchronized (mViewList) {
            for (int i = 0; i < mViewList.size(); i++) {
                String seach = mViewList.get(i);
                 if(seach!=null&&(seach.equals(first)||seach.equals(secend))) return i;
            }
        }
        return -2;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if(object instanceof String){
            Log.i(TAG, "setPrimaryItem: String:"+(String)object);
        }else{
            Log.i(TAG, "setPrimaryItem: Object:"+object);
        }

    }

    @Override
    public int getCount() {
        return mViewList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, since instantiateItem returns the inflated view
        // itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);

    }

    /**
     * 每个滑动的图片对应一个PhotoView
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.lg_photo_adapter, null);

        PhotoView photoView = view.findViewById(R.id.PhotoViewImgView);
        view.setTag(photoView);

        // bathPic is the file drawn on the page, playPath the file the play button opens; both
        // start as the list entry.
        String path = mViewList.get(position);
        String bathPic=path;
        // path handed to the play button
        String playPath=path;

        if(cybeRel.checkFType(path,"avi")){
            try {
                File tmpVideo = new File(path);
                String videoName = tmpVideo.getName();
                long VideoSize = tmpVideo.length() / 1024;
                // Points to the thumbnail beside the video, e.g. "/d/a.avi" becomes
                // "/d/Thumbnail/Thumbnail_a.avi.pic".
                String videoNameDef = path.substring(0, path.length() - videoName.length()) + "Thumbnail/Thumbnail_" + videoName + ".pic";
                bathPic=videoNameDef;
            }catch(Exception ex){

            }
        }else if(path.endsWith(".avi.pic") ){
            // Reverses the naming above, e.g. "/d/Thumbnail/Thumbnail_a.avi.pic" becomes
            // "/d/a.avi"; when that video exists the list entry is replaced by it, and playPath
            // becomes it, otherwise playPath stays the thumbnail.
            String srcfile=path.replace("Thumbnail/Thumbnail_","").replace(".avi.pic",".avi");
            if(LgFile.IsExists(srcfile)){
                mViewList.set(position,srcfile);
            }else{
                srcfile=path;
            }
            playPath=srcfile;

        }else if(cybeRel.checkFType(path,"jpg","png","jpeg")&&path.contains("Thumbnail/Thumbnail_")){
            // An image thumbnail is swapped for its full-size file once that file exists, both in
            // the list and as the picture to draw.
            String srcfile=path.replace("Thumbnail/Thumbnail_","");
            if(LgFile.IsExists(srcfile)){
                mViewList.set(position,srcfile);
                bathPic=srcfile;
            }
        }

        // getItemPosition reads this tag later to decide whether the page must be rebuilt.
        photoView.setTag(bathPic);

        if (!TextUtils.isEmpty(bathPic)) {

            // Video paths are drawn from a sibling file with ".pic" appended, e.g. "/d/b.mp4"
            // loads "/d/b.mp4.pic".
            boolean ist= cybeRel.checkFType(bathPic,"mov","mp4","avi");
            String loadPic=bathPic;
            if(ist){
                loadPic+=".pic";
            }
            Picasso.with(context).load(new File(loadPic)).fit().into(photoView);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: " + v.getTag());
                if(mClickCbk!=null){
                    mClickCbk.OnClickListener(v.getTag()!=null?v.getTag().toString():null);
                }
            }
        });

        // A playPath still ending in ".avi.pic" means the source video was not found.
        boolean fname1video=false;
        if(playPath.endsWith(".avi.pic"))
            fname1video=true;

        boolean fname2video= cybeRel.checkFType(playPath,"mov","mp4","avi");

        lxBtn Play = view.findViewById(R.id.PhotoViewVideoBtn);
        Play.Init(false, R.mipmap.file_playbtn_def, R.mipmap.file_playbtn_sel);
        // 0 and 8 are View.VISIBLE and View.GONE, so the button shows only for videos or orphaned
        // video thumbnails.
        Play.setVisibility(  (fname2video||fname1video)?0:8);
        if(fname1video){
            Play.setAlpha(0.5f);
        }else{
            Play.setAlpha(1.0f);
        }
        Play.setTag(playPath);
        Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if(tag instanceof String){
                    String videopath=(String) tag;
                    Log.i(TAG, "视频播放: " + videopath);
                    String videoTitle = new File(videopath).getName();
                    final Intent li = new Intent(context, ActPlayer.class);
                    li.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    li.putExtra("PlayPathKey", videopath);
                    li.putExtra("PlayTitleKey", videoTitle);
                    li.putExtra("PlayDateTimeKey", "");
                    context.startActivity(li);
                }
            }
        });
        // Only paths checkFType reports as video make the button clickable; a missing-video
        // thumbnail keeps the dimmed button inert.
        Play.setClickable(fname2video);

        container.addView(view);
        Log.i(TAG, "instantiateItem:   " + bathPic);

        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -1 is PagerAdapter.POSITION_UNCHANGED, so the page is kept unless a case below changes
        // it.
        int index
                =-1;//表示不做处理
        Log.w(TAG, "getItemPosition: 刷新。。。。。");
        View viewget= (View) object;
        // The root view's tag is the PhotoView set in instantiateItem, whose own tag is the
        // displayed path.
        Object ob= viewget.getTag();
         if(ob instanceof PhotoView){
            ob=((PhotoView) ob).getTag();
            if(ob instanceof String){
                String path=(String)ob;

                 // When the full-size image now exists, the entry is replaced and POSITION_NONE
                 // makes the pager destroy and re-create the page, which then loads the full
                 // image.
                 if(cybeRel.checkFType(path,"jpg","png","jpeg")&&path.contains("Thumbnail/Thumbnail_")){
                    String srcfile=path.replace("Thumbnail/Thumbnail_","");
                    if(LgFile.IsExists(srcfile)){
                        index=mViewList.indexOf(path);
                        if(index>=0){
                            mViewList.set(index,srcfile);
                            viewget.setTag(srcfile);
                            index=PagerAdapter.POSITION_NONE;
                        }
                    }
                }else if(path.endsWith(".avi.pic") ){
                     // Video-thumbnail pages are always rebuilt so instantiateItem can check again
                     // whether the video file exists.
                     index= PagerAdapter.POSITION_NONE;
                 }
            }
         }

        return index;
    }

}
