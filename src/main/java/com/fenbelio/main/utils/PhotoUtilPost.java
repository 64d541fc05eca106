package com.fenbelio.main.utils;

/**
 * 帖子图片: the same codes (camera 4, album 5, crop 6) and files (temp.jpg, temp2.jpg) as PhotoUtilDetail.
 */
public class PhotoUtilPost extends PhotoUtilDetail {
}
