/*
 * Feeds a list view with flight-log records, one row per record with a search button and five text
 * columns. The caller's list is shared: notifyDataSetChanged copies it into mShowList while
 * holding that list's monitor, so getCount, getItem and getView only read the copy. Each setter
 * stores its value and calls notifyDataSetChanged, so row height, column weights, units and the
 * search button's dimming are reapplied to rows at the next redraw. A press on a row's search
 * button reaches mBtnClick with the record bound to that row, but only while canSearch allows it.
 */
package com.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.velneRia.FlyLog;
import com.velneRia.lxConfigureView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Flight-log rows: search button, date, distance, height, drone latitude and longitude. The list
 * is FlyLog's live list, read under its lock into a copy on every notifyDataSetChanged.
 */
public class FlyLogApt extends BaseAdapter {
    private final static String TAG = "FlyLogApt";

    /**
     * Called from the search button's click listener in getView with this adapter and the record
     * of the pressed row.
     */
    public interface onBtnClick {
        void onFlyLogAptBtnClick(FlyLogApt apt, FlyLog.RecInFo info);
    }

    public onBtnClick mBtnClick = null;

    private final LayoutInflater inflater;
    private final List<FlyLog.RecInFo> mList;
    private List<FlyLog.RecInFo> mShowList = new ArrayList<>();
    private boolean mIsMetric = true;
    private boolean mIsDisCnnect = true;
    private int mGpsNum = 0;
    private float TextH = 60;
    private float TextRang = 0;
    /** Column shares of the row width: Search, Date, Distance, Height, Lat, Lon. */
    private float[] WScl = {0.1f, 0.24f, 0.165f, 0.165f, 0.165f, 0.165f};

    public FlyLogApt(Context context, List<FlyLog.RecInFo> list) {
        inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so notifyDataSetChanged always has a monitor to lock
        // and a list to copy.
        mList = list != null ? list : new ArrayList<FlyLog.RecInFo>();
        // Calling it here fills mShowList before the first getCount.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        synchronized (mList) {
            // Rows read this snapshot, so records added to the live list later appear only after
            // the next call; writers that lock the same list cannot change it during the copy.
            mShowList = new ArrayList<>(mList);
        }
        super.notifyDataSetChanged();
    }

    public void setIsMetric(boolean isMetric) {
        mIsMetric = isMetric;
        notifyDataSetChanged();
    }

    /** Row height, and the margin left and right of the columns. */
    public void setTextH(float rowHeight, float margin) {
        TextH = rowHeight;
        TextRang = margin;
        notifyDataSetChanged();
    }

    public void setTextWScl(float[] scl) {
        // A null or shorter array is ignored because getView reads indices 0 to 5; a longer array
        // is kept and only its first six values are used.
        if (scl == null || scl.length < 6) return;
        WScl = scl;
        notifyDataSetChanged();
    }

    public void setIsDisCnnect(boolean isDisCnnect) {
        // An unchanged value returns early and skips redrawing every row.
        if (mIsDisCnnect == isDisCnnect) return;
        mIsDisCnnect = isDisCnnect;
        notifyDataSetChanged();
    }

    public void setGpsNum(int num) {
        if (mGpsNum == num) return;
        mGpsNum = num;
        notifyDataSetChanged();
    }

    /** Searching a record's spot is offered while the drone cannot report its own position. */
    private boolean canSearch() {
        // Example: connected with mGpsNum 8 gives false, and getView dims the button to alpha 0.3
        // while clicks are ignored.
        return mIsDisCnnect || mGpsNum <= 0;
    }

    @Override
    public int getCount() {
        return mShowList.size();
    }

    @Override
    public Object getItem(int position) {
        // getView then finds null and leaves the row's texts untouched.
        if (position < 0 || position >= mShowList.size()) return null;
        return mShowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolde holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apt_flylog_item, null);
            holder = new ViewHolde();
            holder.mSearch = convertView.findViewById(R.id.FlyLogAptSearch);
            holder.mTexts = new TextView[]{
                    convertView.findViewById(R.id.FlyLogAptDate),
                    convertView.findViewById(R.id.FlyLogAptDist),
                    convertView.findViewById(R.id.FlyLogAptHigh),
                    convertView.findViewById(R.id.FlyLogAptLat),
                    convertView.findViewById(R.id.FlyLogAptLon)};
            // Set once per inflated view, it reads holder.Info at click time, so a recycled row
            // reports the record it currently shows.
            holder.mSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtnClick != null && canSearch() && holder.Info != null)
                        mBtnClick.onFlyLogAptBtnClick(FlyLogApt.this, holder.Info);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolde) convertView.getTag();
        }

        // Size and columns follow the header set by lxConfigureView.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TextH));
        convertView.setPadding((int) TextRang, 0, (int) TextRang, 0);
        ((LinearLayout.LayoutParams) holder.mSearch.getLayoutParams()).weight = WScl[0];
        int p = (int) (TextH * 0.2f);
        holder.mSearch.setPadding(p, p, p, p);
        // mTexts[i] takes weight WScl[i + 1] because index 0 belongs to the search button.
        for (int i = 0; i < holder.mTexts.length; i++) {
            ((LinearLayout.LayoutParams) holder.mTexts[i].getLayoutParams()).weight = WScl[i + 1];
            holder.mTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, TextH * 0.35f);
        }

        FlyLog.RecInFo info = (FlyLog.RecInFo) getItem(position);
        holder.Info = info;
        if (info != null) {
            holder.mTexts[0].setText(cybeRel.TimeLong2Str("yyyy-MM-dd HH:mm", info.getTimeMs()));
            // Values pass through lxConfigureView for the chosen unit and print with one decimal;
            // Locale.ENGLISH keeps a dot as the separator.
            holder.mTexts[1].setText(String.format(Locale.ENGLISH, "%.1f%s",
                    lxConfigureView.getUnitVl(mIsMetric, (float) info.Distance), lxConfigureView.getUnit(mIsMetric)));
            holder.mTexts[2].setText(String.format(Locale.ENGLISH, "%.1f%s",
                    lxConfigureView.getUnitVl(mIsMetric, (float) info.High), lxConfigureView.getUnit(mIsMetric)));
            holder.mTexts[3].setText(String.format(Locale.ENGLISH, "%.6f", info.Drone.lat));
            holder.mTexts[4].setText(String.format(Locale.ENGLISH, "%.6f", info.Drone.lon));
        }
        holder.mSearch.setAlpha(canSearch() ? 1.0f : 0.3f);
        return convertView;
    }

    private static class ViewHolde {
        private ImageView mSearch;
        private TextView[] mTexts;
        private FlyLog.RecInFo Info;
    }
}
