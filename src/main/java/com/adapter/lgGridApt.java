package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Album grid adapter. It keeps the caller's list (all kinds) and shows the items of one kind
 * (upFilter). The UI and the download thread read copies that are swapped whole, so the caller's
 * list is only touched under its own lock, on the UI thread.
 */
public class lgGridApt extends BaseAdapter {
    private final static String TAG = "lgGridApt";

    public interface DlBtnClick {
        void onlgGridAptDlBtnClick(lgGridApt adp, lxFileItem item);
    }

    public interface FilterCbk {
        void onFilterResults(int count);
    }

    public DlBtnClick mDlBtnCbk = null;
    private FilterCbk mFilterCbk = null;

    private final Context Ctx;
    private final GridView mGridView;
    private final LayoutInflater inflater;
    /**
     * Main-looper handler: delSelItem uses it to change the list on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<lxFileItem> mList = new ArrayList<>();
    /**
     * Both snapshots are volatile and replaced whole, never changed after they are set, so the
     * download thread can read them without a lock.
     */
    private volatile List<lxFileItem> mAllSnap = new ArrayList<>();
    private volatile List<lxFileItem> mShowList = new ArrayList<>();
    private int mFilterType = 0;
    private boolean mIsEdit = false;
    private float Vw = 100;

    public lgGridApt(Context ctx, GridView gridView) {
        Ctx = ctx;
        mGridView = gridView;
        inflater = LayoutInflater.from(ctx);
    }

    public void setFilterCbk(FilterCbk cbk) {
        mFilterCbk = cbk;
    }

    /** Keeps list (not a copy); isUpdata refilters at once, otherwise upFilter does it. */
    public void setList(List<lxFileItem> list, boolean isUpdata) {
        // Kept by reference; onRefilter, delItem and delSelItem lock this same object.
        mList = list != null ? list : new ArrayList<lxFileItem>();
        if (isUpdata) onRefilter();
    }

    /** type 0 pictures, 1 videos; the shown count goes to the FilterCbk. */
    public void upFilter(int type) {
        mFilterType = type;
        onRefilter();
        // The count is read after the refilter, so it matches the new type.
        if (mFilterCbk != null) mFilterCbk.onFilterResults(mShowList.size());
    }

    private void onRefilter() {
        List<lxFileItem> all;
        // The lock is held only for the copy; filtering runs on the copy.
        synchronized (mList) {
            all = new ArrayList<>(mList);
        }
        List<lxFileItem> show = new ArrayList<>();
        for (lxFileItem item : all) {
            if (item.getFtype() == mFilterType) show.add(item);
        }
        mAllSnap = all;
        mShowList = show;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    /** Selection is cleared on leaving edit mode. */
    public void setEdit(boolean edit) {
        mIsEdit = edit;
        if (!edit) {
            // Clears all kinds, not just the shown one, so no hidden selection is left for later.
            for (lxFileItem item : mAllSnap) item.IsSel = false;
        }
        notifyDataSetChanged();
    }

    private static boolean isLocal(lxFileItem item) {
        // DlState 2 counts as local even before updataPath sets IsLcd.
        return item.IsLcd || item.DlState == 2;
    }

    /** Paths of the selected files on the phone; a null list is skipped. */
    public void getSelPath(List<String> imgOut, List<String> recOut) {
        for (lxFileItem item : mShowList) {
            if (!item.IsSel || !isLocal(item)) continue;
            // Type 0 goes to imgOut; anything else goes to recOut.
            List<String> out = item.getFtype() == 0 ? imgOut : recOut;
            if (out != null) out.add(item.fPath);
        }
    }

    /** typeMask: 1 pictures, 2 videos. */
    public void setAllSel(int typeMask) {
        for (lxFileItem item : mShowList) {
            // Only shown items are touched, so mask 3 still selects just the current kind.
            if ((typeMask & (item.getFtype() == 0 ? 1 : 2)) != 0) item.IsSel = true;
        }
        notifyDataSetChanged();
    }

    public boolean hasSel() {
        for (lxFileItem item : mShowList) {
            if (item.IsSel) return true;
        }
        return false;
    }

    /** Drops the items whose paths were deleted elsewhere (the viewer); paths may be null. */
    public void delItem(String[] paths) {
        if (paths == null || paths.length == 0) return;
        List<String> del = Arrays.asList(paths);
        synchronized (mList) {
            // Walks backwards so a removal does not shift the indices still to be checked.
            for (int i = mList.size() - 1; i >= 0; i--) {
                if (del.contains(mList.get(i).fPath)) mList.remove(i);
            }
        }
        onRefilter();
    }

    /**
     * Worker thread: deletes the selected files on the phone (and a video's thumbnail); card-only
     * items just leave the list. The items are removed on the UI thread.
     */
    public void delSelItem() {
        final List<lxFileItem> dels = new ArrayList<>();
        // Reads the volatile snapshot, so it is safe from the worker; the caller's list is not
        // touched here.
        for (lxFileItem item : mShowList) {
            if (!item.IsSel) continue;
            dels.add(item);
            if (isLocal(item)) {
                cybeRel.updateDatabase(Ctx, item.fPath);
                if (item.getFtype() == 1) new File(item.fPath + cybeRel.PICSTR).delete();
            }
        }
        // With nothing selected, nothing is posted and the grid is not redrawn.
        if (dels.isEmpty()) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mList) {
                    // lxFileItem has no equals, so this removes exactly these objects.
                    mList.removeAll(dels);
                }
                onRefilter();
            }
        });
    }

    public void setVw(float vw) {
        Vw = vw;
    }

    /** Redraws the cell of item if it is on screen. */
    public void updataRlvItem(lxFileItem item) {
        if (item == null) return;
        // Only cells on screen are searched; off-screen items are drawn fresh by getView later.
        for (int i = 0; i < mGridView.getChildCount(); i++) {
            Object tag = mGridView.getChildAt(i).getTag();
            if (tag instanceof ViewHolde && ((ViewHolde) tag).Item == item) {
                onUpdataView((ViewHolde) tag, item);
                return;
            }
        }
    }

    /** Download thread: the next shown card item needing a transfer, thumbnails first; or null. */
    public lxFileItem getNeedDlItem() {
        // The field is read once so both passes walk the same list.
        List<lxFileItem> show = mShowList;
        for (lxFileItem item : show) {
            // First pass: thumbnails. checkThDl may also mark a thumbnail found on disk as done.
            if (item.DlState == 0 && item.checkThDl()) return item;
        }
        for (lxFileItem item : show) {
            // A file whose thumbnail is still transferring (ThumState 1) waits.
            if (item.ThumState != 1 && item.checkFlDl()) return item;
        }
        return null;
    }

    public lxFileItem getDlItem(String name) {
        if (name == null) return null;
        // Searches every kind, so a transfer of a kind not shown can still be matched by name.
        for (lxFileItem item : mAllSnap) {
            if (name.equals(item.fName)) return item;
        }
        return null;
    }

    /** Paths of the shown files on the phone, for the viewer. */
    public ArrayList<String> getPathArray() {
        ArrayList<String> paths = new ArrayList<>();
        for (lxFileItem item : mShowList) {
            if (isLocal(item)) paths.add(item.fPath);
        }
        return paths;
    }

    /** Thumbnail loading runs only while the grid is not scrolling. */
    public void resume() {
        // The tag is the adapter itself, the same one given to each load in onUpdataView.
        Picasso.with(Ctx).resumeTag(this);
    }

    public void pause() {
        Picasso.with(Ctx).pauseTag(this);
    }

    /** After a stop: the items the user stopped take progress again; a cut transfer is undone. */
    public void resetStopingItem() {
        for (lxFileItem item : mAllSnap) {
            if (!item.IsStopDl) continue;
            item.IsStopDl = false;
            // A transfer cut in the middle goes back to held (-1); a cut thumbnail goes back to
            // pending.
            if (item.DlState == 1) item.DlState = -1;
            if (item.ThumState == 1) item.ThumState = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShowList.size();
    }

    @Override
    public Object getItem(int position) {
        // Local copy, so the bounds check and get use the same list.
        List<lxFileItem> show = mShowList;
        if (position < 0 || position >= show.size()) return null;
        return show.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolde holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apt_grid_item, null);
            holder = new ViewHolde();
            holder.mImg = convertView.findViewById(R.id.lgGridAptImg);
            holder.mText = convertView.findViewById(R.id.lgGridAptText);
            holder.mSel = convertView.findViewById(R.id.lgGridAptSel);
            convertView.setTag(holder);

            // Column width once the grid is measured, else from setVw and the caller's columns.
            float iw = mGridView.getColumnWidth();
            // Before layout the grid reports no column width. Example: Vw 1000, spacing 10, 3
            // columns gives (1000 - 20) / 3 = 326.7 px.
            if (iw < 1) {
                int col = Math.max(1, mGridView.getNumColumns());
                iw = (Vw - mGridView.getHorizontalSpacing() * (col - 1)) / col;
            }
            // Cells are 4:3. A 326.7 px cell is 245 px high with 29.4 px text.
            float ih = iw * 0.75f;
            cybeRel.setViewALLayout(0, 0, iw, ih, convertView);
            holder.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ih * 0.12f);
        } else {
            holder = (ViewHolde) convertView.getTag();
        }
        Object o = getItem(position);
        if (o instanceof lxFileItem) onUpdataView(holder, (lxFileItem) o);
        return convertView;
    }

    private static class ViewHolde {
        private ImageView mImg;
        private TextView mText;
        private View mSel;
        private lxFileItem Item;
    }

    private void onUpdataView(ViewHolde holder, lxFileItem item) {
        holder.Item = item;
        holder.mSel.setVisibility(mIsEdit && item.IsSel ? View.VISIBLE : View.GONE);
        holder.mText.setText(item.fName + "\n" + getStateStr(item));
        // Gray marks a held file that is only on the card.
        holder.mText.setTextColor(item.DlState == -1 && !isLocal(item) ? Color.GRAY : Color.WHITE);

        // A picture shows itself once on the phone; a video its ".pic" thumbnail once there.
        String pic = null;
        if (item.getFtype() == 0) {
            if (isLocal(item)) pic = item.fPath;
        } else if (item.IsLcd || item.ThumState == 2) {
            pic = item.fPath + cybeRel.PICSTR;
        }
        if (pic == null) {
            // Cancel first, so a load started for an earlier item cannot land in this recycled
            // cell.
            Picasso.with(Ctx).cancelRequest(holder.mImg);
            holder.mImg.setImageDrawable(null);
        } else if (!pic.equals(holder.mImg.getTag())) {
            Picasso.with(Ctx).load(new File(pic)).fit().centerCrop().tag(this).into(holder.mImg);
        }
        holder.mImg.setTag(pic);
    }

    private static String getStateStr(lxFileItem item) {
        if (isLocal(item)) return item.SizeStr;
        if (item.DlState == -1) return "Hold  " + item.SizeStr;
        if (item.DlState == 1) {
            float p = item.DlPercent;
            // NaN or infinite progress shows as 0%.
            return String.format(Locale.ENGLISH, "%.0f%%", (Float.isNaN(p) || Float.isInfinite(p)) ? 0f : p);
        }
        return "Wait  " + item.SizeStr;
    }
}
