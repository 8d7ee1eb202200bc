/*
 * Backs a grid of filter previews: each cell shows one shared sample bitmap drawn through an
 * ImageGLSurfaceView with that item's filter config, plus the item's name below it. Selection is
 * single and lives in each filterItem's isSel flag. itemSel rewrites every flag and redraws the
 * grid, while updataRlvItem repaints only the visible cell bound to one item. Cell size comes from
 * the grid's column count and spacing when a cell is first inflated, so the grid's columns should
 * be set before it requests views.
 */
package com.zalrinix.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.ImageGLSurfaceView;

public class FilterApt extends BaseAdapter {
    private final static String TAG = "FilterApt";
    private Context Ctx   = null;
    private LayoutInflater inflater = null;
    private List<filterItem> mList  = null;
    private GridView mGridView = null;
    private Bitmap   mBitmap   = null;
    /**
     * Fallback width for cell sizing while the parent is not yet measured (width below 1); setVw
     * replaces it.
     */
    private float   Vw = 100;

    public static class filterItem
    {
        public boolean isSel = false;
        public String name   = null;
        /**
         * Config string passed unchanged to ImageGLSurfaceView.setFilterWithConfig.
         */
        public String filter = null;
        public int type = 0;

        public filterItem(String name,int type,String filter){
            this.name = name;
            this.type = type;
            this.filter=filter;
        }
    }

    public FilterApt(Context ctx, GridView gridView, List<filterItem> list) {
        Ctx = ctx;
        mGridView = gridView;
        inflater = LayoutInflater.from(ctx);
        mList = list;

        // One sample bitmap is shared by every cell, and each surface renders this same image with
        // its own filter.
        mBitmap = BitmapFactory.decodeResource(Ctx.getResources(),R.mipmap.filterimg);

        if(mList!=null)
        {
            // Marks only the first item as selected, so getSel has a result right after
            // construction; the list is held by reference, so later changes by the caller show up
            // here.
            int y =0;
            for (filterItem f : mList) {
                f.isSel = y==0;
                y++;
            }
        }
    }

    /**
     * Opens the asset and decodes it, logging the size only when a bitmap was produced; otherwise
     * null is returned.
     */
    public static Bitmap getAssetsBitmap(Context context, String path){
        Bitmap image = null;
        AssetManager am = context.getAssets();
        InputStream is  = null;
        try{
            is = am.open(path);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        image = BitmapFactory.decodeStream(is);
        if(image!=null) Log.i(TAG,"getAssetsBitmap: "+image.getWidth()+" "+image.getHeight());
        return image;
    }

    public void add(filterItem f){
        if(mList ==null) mList = new ArrayList<filterItem>();
        mList.add(f);
    }


    public void setVw(float vw){
        Vw = vw;
    }

    /**
     * Single selection by reference: only the entry that is the same object as item stays
     * selected, so an equal but distinct filterItem clears every flag.
     */
    public void itemSel(filterItem item)
    {
        if(item==null
                ||mList ==null) return;

        /*更新数据*/
        for (filterItem f : mList) {
            f.isSel = item==f;
        }

        /*刷新列表*/
        notifyDataSetChanged();
    }

    /**
     * Returns the first flagged entry, or null when none is flagged.
     */
    public filterItem  getSel(){
        for (filterItem item : mList) {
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
            convertView = inflater.inflate(R.layout.apt_filter, null);
            holder = new ViewHolde();
            holder.mTitle = convertView.findViewById(R.id.FilterAptTitle);
            holder.mImge  = convertView.findViewById(R.id.FilterAptImage);
            convertView.setTag(holder);

            // Splits the parent width into equal columns after spacing, with cells 1.2 times as
            // tall as wide; e.g. 4 columns, width 1000 and spacing 20 give iw 235, ih 282, a 47 px
            // title strip and 32.9 px text.
            int col = mGridView.getNumColumns();
            float vw= parent.getWidth()<1?Vw:parent.getWidth();
            float hs= mGridView.getHorizontalSpacing();
            float iw= (vw-hs*(col-1))/col;
            float ih= iw*1.2f;
            float th= ih-iw;

            cybeRel.setViewALLayout(0,0,iw,ih,convertView);
            cybeRel.setViewFLayout(0,0,iw,iw,holder.mImge);
            cybeRel.setViewFLayout(0,iw,iw,th,holder.mTitle);
            holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,th*0.7f);
            // The surface can appear after this holder has been rebound, so the callback reads the
            // item from the image view's tag at that moment instead of capturing one.
            holder.mImge.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
                @Override public void surfaceCreated(ImageGLSurfaceView view) {
                view.setImageBitmap(mBitmap);
                view.setFilterWithConfig(((filterItem) view.getTag()).filter);
            }});
        }
        else
        {
            holder = (ViewHolde) convertView.getTag();
        }

        /*更新数据*/
        Object o = getItem(position);
        if(o instanceof  filterItem)
        {
            holder.Item = (filterItem)o;
            // The tag must be set on every bind, before the GL surface exists, so the creation
            // callback finds the current filterItem.
            holder.mImge.setTag(holder.Item);
            onUpdataView(holder,holder.Item);
        }

        return convertView;
    }

    private static class ViewHolde {
        private TextView mTitle ;
        private ImageGLSurfaceView mImge;
        private filterItem Item;
    }

    private void onUpdataView(ViewHolde holder,filterItem f)
    {
        /*重置数据*/
        holder.mTitle.setText(f.name);
        holder.mTitle.setTextColor(f.isSel ? Color.RED : Color.WHITE);
        holder.mImge.setFilterWithConfig(f.filter);
    }

    /**
     * Repaints only the on-screen child whose holder is bound to the same object as f, stopping at
     * the first match; off-screen items pick up the change when getView rebinds them.
     */
    public void updataRlvItem(ListView listView,filterItem f)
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
