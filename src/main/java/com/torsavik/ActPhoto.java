/*
 * Shows the caller's path list in a swiping pager, one lgPhotoAdapter page per path, opening on
 * the chosen file. The delete button is offered only for files on the phone. Each delete takes the
 * current page out of the adapter and records its path in mDelPaths. The back button and the
 * system back key both end in onReturn, so the caller gets the same result whichever is used.
 */
package com.torsavik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.activity.ActBasic;
import com.activity.R;
import com.cybeRel.cybeRel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo/video viewer opened by the albums (request 202): swipes through "ePathListKey" starting at
 * "eCurSelItem". Files deleted here go back as "DelPaths" (String[]).
 */
public class ActPhoto extends ActBasic implements lgPhotoAdapter.OnClickListener {
    private static final String TAG = "ActPhoto";

    private ViewPager mPager;
    private Button mBackBtn;
    private Button mDelBtn;
    private lgPhotoAdapter mApt;
    /**
     * Defaults to true when the extra is missing. It decides whether the delete button can ever be
     * shown, both at start and when a tap toggles the buttons.
     */
    private boolean IsLocadFile = true;
    /**
     * Paths in the order they were deleted. The list is returned even when it is empty.
     */
    private final ArrayList<String> mDelPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo);

        ArrayList<String> paths = new ArrayList<>();
        String curPath = null;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            IsLocadFile = b.getBoolean("eIsLocadFile", true);
            curPath = b.getString("eCurSelItem");
            Serializable list = b.getSerializable("ePathListKey");
            // A missing extra, or one that is not a List, leaves paths empty. Entries that are not
            // Strings are skipped.
            if (list instanceof List) {
                for (Object o : (List<?>) list) {
                    if (o instanceof String) paths.add((String) o);
                }
            }
        }

        mPager = findViewById(R.id.ActPhotoPager);
        mBackBtn = findViewById(R.id.ActPhotoBackBtn);
        mDelBtn = findViewById(R.id.ActPhotoDelBtn);
        mApt = new lgPhotoAdapter(this, paths);
        mApt.mClickCbk = this;
        mPager.setAdapter(mApt);
        // When getIndex gives a negative index, for example because the chosen file is not in the
        // list, the pager stays on its first page.
        int index = mApt.getIndex(curPath);
        if (index >= 0) mPager.setCurrentItem(index, false);
        // Only files on the phone can be deleted here.
        mDelBtn.setVisibility(IsLocadFile ? View.VISIBLE : View.GONE);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturn();
            }
        });
        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelCurItem();
            }
        });
        lgSetLayout();
        Log.i(TAG, "onCreate: " + paths.size() + "  index:" + index + "  " + curPath);
    }

    @Override
    public void onBackPressed() {
        onReturn();
    }

    /**
     * Always RESULT_OK, even when nothing was deleted; the caller then gets an empty array.
     */
    private void onReturn() {
        Intent data = new Intent();
        data.putExtra("DelPaths", mDelPaths.toArray(new String[0]));
        setResult(RESULT_OK, data);
        finish();
    }

    private void onDelCurItem() {
        int pos = mPager.getCurrentItem();
        String path = mApt.GetItem(pos);
        // A position with no path is ignored, so nothing is recorded.
        if (path == null) return;
        mApt.delItem(pos);
        mApt.notifyDataSetChanged();
        mDelPaths.add(path);
        Log.i(TAG, "onDelCurItem: " + path);
        // Deleting the last page closes the viewer and reports the deletions.
        if (mApt.getCount() <= 0) {
            onReturn();
            return;
        }
        // The adapter reports its pages as unchanged, so the pages are rebuilt by setting it again.
        mPager.setAdapter(mApt);
        // Keeps the same position unless it fell off the end. With pages 0, 1 and 2, deleting page
        // 2 leaves two pages, so min(2, 1) = 1 shows the new last page. Deleting page 0 stays on
        // 0, which now holds the former second file.
        mPager.setCurrentItem(Math.min(pos, mApt.getCount() - 1), false);
    }

    /** A tap on the picture shows or hides the buttons. */
    @Override
    public void OnClickListener(String path) {
        int vis = mBackBtn.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mBackBtn.setVisibility(vis);
        mDelBtn.setVisibility(IsLocadFile ? vis : View.GONE);
    }

    private void lgSetLayout() {
        // Bh is a tenth of Vy, and the text is 35% of Bh. For example, Vy = 1080 gives buttons 108
        // px high and 237.6 px wide with 37.8 px text. Back sits at the top left, and delete sits
        // at the top right (x = Vx - Bw).
        float Bh = Vy * 0.1f;
        float Bw = Bh * 2.2f;
        cybeRel.setViewFLayout(0, 0, Bw, Bh, mBackBtn);
        cybeRel.setViewFLayout(Vx - Bw, 0, Bw, Bh, mDelBtn);
        mBackBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Bh * 0.35f);
        mDelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Bh * 0.35f);
    }
}
