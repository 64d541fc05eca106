// Plain stand-in for the QQ SDK's QzoneShare (com.tencent.connect.share): the keys of a Qzone share Bundle
// (the same keys as QQShare, whose constants it shares here).
package com.tencent.connect.share;

public class QzoneShare extends QQShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QZONE_KEY_IMAGE_URL = "imageUrl";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
