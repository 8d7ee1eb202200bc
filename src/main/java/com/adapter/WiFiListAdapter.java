/*
 * Lists Wi-Fi channel numbers, one row per Integer in the caller's list, each labelled by
 * formatting the number into a fixed template. Row height and text size come from ItemH, which
 * setItemH updates before asking for a redraw.
 */
package com.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.util.ArrayList;
import java.util.List;

public class WiFiListAdapter extends BaseAdapter
{
    private  List<Integer> Channels = new ArrayList<Integer>();
    private LayoutInflater mInflater = null;
    private Context Cntx;
    private int ItemH = 60;

    public WiFiListAdapter(Context _Context, List<Integer> list)
    {
        mInflater = LayoutInflater.from(_Context);
        Cntx = _Context;
        // Keeps the caller's list itself in place of the empty default, so later changes to it
        // appear after notifyDataSetChanged.
        Channels = list;
    }

    public int getCount() {
        return  Channels.size();
    }

    public Object getItem(int position) {
        if(position <0 || position>= Channels.size())
        {
            return null;
        }
        return Channels.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return  position;
    }

    public void setItemH(float h)
    {
        ItemH = (int)h;
        notifyDataSetChanged();
    }

    public View getView(int position,  View convertView,  ViewGroup parent)
    {
        final  VHolder venuViewHolder;

        View view = null;
        if(convertView == null)
        {
            venuViewHolder = new VHolder();
            // Layout and text size are set only on inflation, using the parent's width at that
            // moment; e.g. ItemH 60 gives a 60 px row with 60/2.5 = 24 px text.
            view =mInflater.inflate(R.layout.lg_wifilist_apt,parent,false);
            view.setTag(venuViewHolder);
            venuViewHolder.MainV =view.findViewById(R.id.WiFiListAdapterMainV);
            venuViewHolder.wfChannelTx = view.findViewById(R.id.WiFiListAdaptertv);
            venuViewHolder.isChecked = false;


            float w = parent.getWidth();
            float b = ItemH/3;
            cybeRel.setViewALLayout(0.0f,0.0f,w, ItemH, view);
            cybeRel.setViewFLayout(0.0f,0.0f,w, ItemH, venuViewHolder.wfChannelTx);
            venuViewHolder.wfChannelTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, ItemH/2.5f);


        }
        else
        {
            view = convertView;
            venuViewHolder = (VHolder)view.getTag();
        }


        // Runs for new and reused rows alike, so a recycled row always shows the channel for its
        // new position.
        venuViewHolder.wfChannelTx.setText(String.format("信道%s",Channels.get(position)));
        return  view;
    }


    public  static  class  VHolder
    {
        public FrameLayout MainV;
        public TextView wfChannelTx;
        public boolean isChecked;
    }
}
