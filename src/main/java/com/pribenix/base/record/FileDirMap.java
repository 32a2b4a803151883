/*
 * Lazily caches app-specific external directory paths by record type: 1 is pictures, 2 is movies
 * and 3 is music. A lookup that misses calls init, which fills only absent keys, so any other type
 * still returns null.
 */
package com.pribenix.base.record;

import android.content.Context;
import android.os.Environment;

import java.util.HashMap;

public class FileDirMap {
    /**
     * Static and shared by the whole process; entries are added once per key and never removed.
     */
    private static final HashMap<Integer,String> dirMap = new HashMap<>();

    public static String getFileDirPath(Context context, int recordType){
        String fp = FileDirMap.dirMap.get(recordType);
        if(fp == null){
            init(context);
            fp = FileDirMap.dirMap.get(recordType);
        }
        return fp;
    }

    public static void init(Context context){
        if(dirMap.get(1)==null){
            dirMap.put(1,context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
        }
        if(dirMap.get(2)==null){
            dirMap.put(2,context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath());
        }
        if(dirMap.get(3)==null){
            dirMap.put(3,context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath());
        }
    }
}
