/*
 * Holds one playlist segment: a name that may carry a path and query string, its duration in
 * seconds and an encrypted flag. Items sort by plain string order of their names, so "10.ts" comes
 * before "9.ts".
 */
package app.download.model;

import androidx.annotation.NonNull;

public class MediaItem implements Comparable<MediaItem>{
    public String name;
    public float duration;
    /** Set by the playlist parser when a key tag precedes the segment. */
    public boolean encrypted;

    public MediaItem(String name,float duration){
        this.name = name;
        this.duration = duration;
    }
    @Override
    public int compareTo(MediaItem mediaItem) {
        return name.compareTo(mediaItem.name);
    }
    public String getName(){
        return name;
    }
    public  String getFileName() {
        // Keeps the text after the last slash, then cuts at the first "?": "a/b/seg1.ts?k=1" gives
        // "seg1.ts". A name with no slash is kept whole, because lastIndexOf returns -1 and the
        // substring starts at 0.
        String fileName=name.substring(name.lastIndexOf("/")+1);
        if (fileName.contains("?"))
            fileName=fileName.substring(0,fileName.indexOf("?"));
        return fileName;
    }
    public long getTimestamp(){
        long timestamp=0;
        try {
            // Parses everything before the last dot, so "1699.ts" gives 1699. With no dot,
            // substring(0,-1) throws; with a non-numeric prefix, parsing throws; either way the
            // result stays 0.
            timestamp=Long.parseLong(name.substring(0,name.lastIndexOf(".")));
        }catch (Exception e){}
        return timestamp;
    }
    public float getDuration(){
        return duration;
    }

    @NonNull
    @Override
    public String toString() {
        return name+" ("+duration+"sec)";
    }

    public boolean isSelected() {
        return false;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
