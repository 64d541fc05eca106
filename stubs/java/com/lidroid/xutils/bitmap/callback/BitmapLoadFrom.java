// Replacement of xUtils 2 BitmapLoadFrom (com.lidroid.xutils.bitmap.callback): where a bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
