// Replacement of xUtils 2 BitmapDisplayConfig (com.lidroid.xutils.bitmap): handed to BitmapLoadCallBack; no settings are used.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
