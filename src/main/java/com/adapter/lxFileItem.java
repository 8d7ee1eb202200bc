package com.adapter;

import android.content.Context;

import com.cybeRel.cybeRel;
import com.ixviVan.lgPro;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * One album grid entry: a local file, or a file on the SD card with its download state.
 * A card file downloads to fPath = <SD download folder><name>; a video's thumbnail lands beside
 * it as fPath + ".pic" (cybeRel.PICSTR), the name lgPhotoAdapter loads for a video.
 */
public class lxFileItem {
    public String fName = null;
    public String fPath = null;         // full local path (the download target for a card file)
    public long fOffset = 0;            // resume offset of the last transfer
    public long fSize = 0;
    public String SizeStr = "0";
    public int dlRet = 0;               // last SdDlStart result
    public int DlState = 0;             // -1 held/stopped, 0 pending, 1 downloading, 2 done
    public int ThumState = 0;           // video thumbnail: 0 pending, 1 downloading, 2 done
    public float DlPercent = 0;
    public boolean IsSel = false;
    public boolean IsStopDl = false;    // stopped by the user: progress is ignored
    public boolean IsLcd = false;       // the file is on the phone
    public boolean IsContinue = false;  // the transfer can resume from fOffset

    /**
     * Stays -1 for local files; the type then comes from the extension.
     */
    private int FType = -1;             // lgFileItem.FType of a card file: 1 picture, 2 video

    /** A local file in folderPath. */
    public lxFileItem(String fileName, String folderPath) {
        fName = fileName;
        fPath = cybeRel.getFolderPath(folderPath, fileName);
        IsLcd = true;
        DlState = 2;
        ThumState = 2;
        DlPercent = 100;
        // File.length() is 0 when the file does not exist.
        fSize = new File(fPath).length();
        SizeStr = cybeRel.getSizeStr(fSize);
    }

    /**
     * A file on the SD card. namesInSdFolder (may be null) lists sdSavePath: a name found there is
     * already downloaded, and "<name>.pic" there is its video thumbnail.
     */
    public lxFileItem(String name, long size, String sdSavePath, lgPro.lgFileItem item, List<String> namesInSdFolder) {
        fName = name;
        fPath = cybeRel.getFolderPath(sdSavePath, name);
        fSize = size;
        SizeStr = cybeRel.getSizeStr(size);
        if (item != null) FType = item.FType;
        if (namesInSdFolder != null) {
            // A downloaded video still needs "<name>.pic" in the folder, or its ThumState stays 0.
            if (namesInSdFolder.contains(name)) {
                IsLcd = true;
                DlState = 2;
                DlPercent = 100;
            }
            if (namesInSdFolder.contains(name + cybeRel.PICSTR)) ThumState = 2;
        }
    }

    /** 1 for a picture, else 0. */
    public int isPic() {
        if (FType == 1) return 1;
        if (FType == 2) return 0;
        // With no card type, the name's extension decides.
        return cybeRel.checkFType1(fName, ".jpg", ".jpeg", ".png") ? 1 : 0;
    }

    /** 1 for a video, else 0. */
    public int isRec() {
        if (FType == 2) return 1;
        if (FType == 1) return 0;
        return cybeRel.checkFType1(fName, ".mp4", ".mov", ".avi") ? 1 : 0;
    }

    /** 0 picture, 1 video. */
    public int getFtype() {
        // Anything not a video counts as a picture, even an unknown extension.
        return isRec() == 1 ? 1 : 0;
    }

    /** A card video whose thumbnail is not on the phone yet; a thumbnail found there is marked done. */
    public boolean checkThDl() {
        // Only a card video whose thumbnail is still pending qualifies.
        if (IsLcd || isRec() != 1 || ThumState != 0) return false;
        // A thumbnail already on disk is marked done, so it is not asked for again.
        if (new File(fPath + cybeRel.PICSTR).exists()) {
            ThumState = 2;
            return false;
        }
        return true;
    }

    /** A card file waiting for its full download. */
    public boolean checkFlDl() {
        return !IsLcd && DlState == 0;
    }

    /** After a full download: the item is the local copy in the SD download folder. */
    public void updataPath(Context ctx) {
        // The path is rebuilt from lgPro.getSdPath, not from the sdSavePath given at construction.
        // DlState is left as it is.
        fPath = cybeRel.getFolderPath(lgPro.getSdPath(ctx), fName);
        IsLcd = true;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "lxFileItem { Name:%s  Path:%s  Lcd:%b  Dl:%d  Thum:%d  %.0f%%  Offset:%d  Size:%d  Sel:%b  Stop:%b }",
                fName, fPath, IsLcd, DlState, ThumState, DlPercent, fOffset, fSize, IsSel, IsStopDl);
    }
}
