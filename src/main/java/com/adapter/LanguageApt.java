/*
 * Backs a list of selectable language rows, where each LageItem pairs display text with a lookup
 * key and an isSel flag. getView draws selected rows in red and the rest in white. Callers find a
 * row by key with getItemAtLage and clear every flag with cleanSel. Row height, text size and
 * separator inset all derive from ItemH.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.util.List;

public class LanguageApt  extends BaseAdapter {
    private final static String TAG = "LanguageApt";
    private Context Ctx = null;
    private LayoutInflater inflater = null;
    /**
     * Held by reference, not copied, so changes the caller makes to the list show up on the next
     * refresh; the getters and helpers treat null as empty.
     */
    private List<LageItem> mList = null;
    private LageItem curItem = null;
    private int ItemH = 60;

    public LanguageApt(Context context, List<LageItem> list)
    {
        Ctx = context;
        inflater = LayoutInflater.from(Ctx);
        mList = list;
        Log.i(TAG, "LanguageApt: "+mList.size());
    }

    public void setItemH(float H)
    {
        // Truncates toward zero, e.g. 59.9 becomes 59.
        ItemH = (int)H;
        notifyDataSetChanged();
    }

    public LageItem getItemAtLage(String lage)
    {
        if(mList == null || TextUtils.isEmpty(lage))
        {
            return  null;
        }

        for (LageItem item:mList) {
            // Calling equals on the key tolerates items whose lage is null; when keys repeat, the
            // first match wins.
            if(lage.equals(item.lage))
            {
                return  item;
            }
        }

        return  null;
    }

    public void cleanSel()
    {
        if(mList == null)
        {
            return;
        }

        for (LageItem item:mList) {
            // Only the flags change here; the list is not redrawn by this call.
            item.isSel = false;
        }
    }

    private static class ViewHolde {
        private View mLine;
        private TextView mText;
    }

    @Override
    public int getCount() {
        if(mList == null)
        {
            return 0;
        }

        return  mList.size();
    }

    @Override
    public Object getItem(int position) {

        if(mList == null || position<0 || position>= mList.size())
        {
            return null;
        }

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolde holde = null;

        if (convertView == null)
        {
            // Sizing happens only when a row is first inflated; with no parent passed, the root's
            // own layout attributes are not applied, so cybeRel sets the size below.
            convertView = inflater.inflate(R.layout.language_btn_item, null);
            holde = new ViewHolde();
            holde.mText = convertView.findViewById(R.id.LanguageListItemText);
            holde.mLine =   convertView.findViewById(R.id.LanguageListItemLine);
            convertView.setTag(holde);

            float w = parent.getWidth();
            // ItemH/3 is integer division before widening, so ItemH 60 gives b 20: the separator
            // is inset 20 px on each side with width w-40, and the text size is 60/2.5 = 24 px.
            float b = ItemH/3;
            cybeRel.setViewALLayout(0.0f,0.0f,w, ItemH, convertView);
            cybeRel.setViewFLayout(0.0f,0.0f,w, ItemH, holde.mText);
            cybeRel.setViewFLayout(b,0.0f,w-b*2.0f, 1.0f, holde.mLine);
            holde.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ItemH/2.5f);
        }
        else
        {
            holde = (ViewHolde)convertView.getTag();
        }


        Object obj = getItem(position);

        if(obj instanceof  LageItem)
        {
            LageItem item = (LageItem)obj;
            holde.mText.setText(item.text);
            // Opaque ARGB colors: red for a selected item, white for the rest.
            holde.mText.setTextColor(item.isSel?0xFFFF0000:0xFFFFFFFF);
        }

        // The one-pixel line sits at the top of each row, so hiding it on row 0 leaves lines only
        // between rows.
        holde.mLine.setVisibility(position ==0? View.GONE:View.VISIBLE);
        return  convertView;
    }


    public static class LageItem
    {
        public String lage = null;
        public String text = null;
        public boolean isSel = false;

        public LageItem(String text,String lage)
        {
            this.lage = lage;
            this.text = text;
        }

    }

}
