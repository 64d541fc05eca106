/*
 * Edits an existing club: it loads the club's details from the server, lets the user change the
 * name, signature, address, avatar and up to three background images, and posts the changes back.
 * onCreate runs init, which sets up the clients and shows the progress dialog; then initCon, which
 * binds the views; then initMsg, which fetches the details, fills the views and records the
 * current background file names. The avatar path goes through initPhoto(1) and result codes 1 to
 * 3, and only stores the uploaded URL in picUrl until the save button sends it. Background taps
 * first record the slot in whichImg, then reach result codes 4 to 6, which upload and replace that
 * slot on the server at once.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.PhotoUtilClub;
import com.fenbelio.main.utils.PhotoUtilDetail;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.CitySelectDialog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑俱乐部
 */

public class UpdateClubActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back, img_head, img_one, img_two, img_three;
    private Button btn_update;
    private RelativeLayout rl_address
    ;
    private TextView tv_address;
    private EditText et_name, et_sign
    ;
    private String cid, token;
    private ImageLoader imageLoader;
    /**
     * Slot code set by onClick before a background pick: 111, 222 or 333 for slots one to three.
     * onActivityResult case 6 and its upload callback read it later to choose the "type" parameter
     * and the target view. The callback reads the field when the response arrives, so it uses
     * whatever slot was tapped last.
     */
    private int whichImg;
    private ProgressDialog dialog;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    /**
     * Holds the most recently decoded crop result. It is recycled before each new decode so that
     * only one such bitmap is kept at a time.
     */
    private Bitmap zoomBitMap;
    /**
     * picHead is the base64 data URI of the last crop that was sent. picUrl is the server path
     * returned by the avatar upload; it stays null until an upload succeeds and is sent as
     * "avatar" on save.
     */
    private String picHead, picUrl;

    /**
     * Server file names of the three backgrounds as loaded by initMsg, sent as "oldimg" when a
     * slot is replaced. A slot beyond the returned array's length is set to null, so no "oldimg"
     * is sent for it.
     */
    private String oneImg, twoImg, threeImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_club);
        init();
        initCon();
        initMsg();


    }

    /**
     * Prepares the shared state used by the later steps. The progress dialog shown here is
     * dismissed only by the initMsg callbacks.
     */
    private void init() {
        // The intent extra key is "cId", while the server parameters below call the same value
        // "cid" or "id".
        cid = getIntent().getStringExtra("cId");
        token = MyApplication.getToken();
        httpUtils = new HttpUtils();
        bitmapUtils = new BitmapUtils(this);
        dialog = MyApplication.getDialog(this);
        dialog.show();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

    }

    /**
     * Posts the token and club id to the detail endpoint and fills the form from the "data" object
     * when the status is "0".
     */
    private void initMsg() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("cid", cid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/clubdetail",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        //设置内容
                        JSONObject job = XString.getJSONObject(responseInfo.result);
                        // The status is compared as the string "0"; every other value takes the
                        // else branch and shows the network toast.
                        if (XString.getStr(job, "status").equals("0")) {
                            try {
                                JSONObject njob = XString.getJSONObject(job, "data");
                                et_name.setText(XString.getStr(njob, "name"));
                                // Unlike the XString helpers, getString throws JSONException when
                                // the key is absent. The catch then skips the sign field and all
                                // images that follow.
                                tv_address.setText(njob.getString("address"));
                                et_sign.setText(XString.getStr(njob, "sign"));
                                // The avatar path is appended to the Uploads base URL and shown
                                // with rounded display options.
                                imageLoader.displayImage("http://club-app.example/Uploads/" + njob.getString("avatar"), img_head,
                                        RoundPhoto.getRoundOptions());
                                // Branches only on lengths 1, 2 and 3. For an empty array or one
                                // with more than three entries, no image is loaded and the three
                                // old-name fields keep their previous values, which are null on
                                // first load.
                                JSONArray jar = XString.getJSONArray(njob, "bgavatar");
                                if (jar.length() == 1) {
                                    Picasso.with(UpdateClubActivity.this)
                                            .load("http://club-app.example/Uploads/" + (String) jar.get(0))
                                            .placeholder(R.mipmap.new_default_head)
                                            .error(R.mipmap.new_default_head)
                                            .into(img_one);
                                    oneImg = (String) jar.get(0);
                                    twoImg = null;
                                    threeImg = null;
                                } else if (jar.length() == 2) {
                                    Picasso.with(UpdateClubActivity.this)
                                            .load("http://club-app.example/Uploads/" + (String) jar.get(0))
                                            .placeholder(R.mipmap.new_default_head)
                                            .error(R.mipmap.new_default_head)
                                            .into(img_one);
                                    // An empty entry keeps the layout's own image in that slot,
                                    // but it is still stored in twoImg below. For example,
                                    // ["a.jpg",""] loads a.jpg into img_one, leaves img_two alone,
                                    // and sets twoImg to "".
                                    if (!((String) jar.get(1)).equals("")) {
                                        Picasso.with(UpdateClubActivity.this)
                                                .load("http://club-app.example/Uploads/" + (String) jar.get(1))
                                                .placeholder(R.mipmap.new_default_head)
                                                .error(R.mipmap.new_default_head)
                                                .into(img_two);
                                    }
                                    oneImg = (String) jar.get(0);
                                    twoImg = (String) jar.get(1);
                                    threeImg = null;
                                } else if (jar.length() == 3) {
                                    Picasso.with(UpdateClubActivity.this)
                                            .load("http://club-app.example/Uploads/" + (String) jar.get(0))
                                            .placeholder(R.mipmap.new_default_head)
                                            .error(R.mipmap.new_default_head)
                                            .into(img_one);
                                    if (!((String) jar.get(1)).equals("")) {
                                        Picasso.with(UpdateClubActivity.this)
                                                .load("http://club-app.example/Uploads/" + (String) jar.get(1))
                                                .placeholder(R.mipmap.new_default_head)
                                                .error(R.mipmap.new_default_head)
                                                .into(img_two);
                                    }
                                    if (!((String) jar.get(2)).equals("")) {
                                        Picasso.with(UpdateClubActivity.this)
                                                .load("http://club-app.example/Uploads/" + (String) jar.get(2))
                                                .placeholder(R.mipmap.new_default_head)
                                                .error(R.mipmap.new_default_head)
                                                .into(img_three);
                                    }
                                    oneImg = (String) jar.get(0);
                                    twoImg = (String) jar.get(1);
                                    threeImg = (String) jar.get(2);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // On a non-zero status, the dialog from init is closed here before the
                            // toast.
                            dialog.dismiss();
                            Toast.makeText(UpdateClubActivity.this, "网络似乎开小差了", Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        Toast.makeText(UpdateClubActivity.this, "网络似乎开小差了", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Binds every view and registers this activity as the click handler for each tappable one.
     * onCreate calls it before initMsg, so the views exist by the time the detail callback writes
     * to them.
     */
    private void initCon() {
        img_back = (ImageView) findViewById(R.id.img_back_updateclub);
        img_back.setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_update_club_head);
        img_head.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_update_club_name);
        et_sign = (EditText) findViewById(R.id.et_update_club_sign);
        tv_address = (TextView) findViewById(R.id.tv_update_club_address);
        btn_update = (Button) findViewById(R.id.btn_update_club);
        btn_update.setOnClickListener(this);
        rl_address = (RelativeLayout) findViewById(R.id.rl_update_club_address);
        rl_address.setOnClickListener(this);
        img_one = (ImageView) findViewById(R.id.img_update_club_bg_one);
        img_one.setOnClickListener(this);
        img_two = (ImageView) findViewById(R.id.img_update_club_bg_two);
        img_two.setOnClickListener(this);
        img_three = (ImageView) findViewById(R.id.img_update_club_bg_three);
        img_three.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_updateclub:
                finish();
                break;
            case R.id.img_update_club_bg_one:
                // Slot one goes straight to the picker. Slots two and three open a dialog that
                // offers delete or replace.
                whichImg = 111;
                initPhoto(0);
                break;
            case R.id.img_update_club_bg_two:
                whichImg = 222;
                // The slot is passed as the server's "type" string, which delClubPhoto uses to
                // choose the view to reset.
                openDialog("2");
                break;
            case R.id.img_update_club_bg_three:
                whichImg = 333;
                openDialog("3");
                break;
            //头像
            case R.id.img_update_club_head:
                // Hides the soft keyboard from whichever view holds focus before leaving for the
                // picker. The null check covers the case where no view has focus.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                initPhoto(1);
                break;
            //编辑地址
            case R.id.rl_update_club_address:
                // The chosen city only updates tv_address. It reaches the server when the save
                // button sends the address text.
                CitySelectDialog c = new CitySelectDialog(UpdateClubActivity.this);
                c.setOnSelectCityListener(new CitySelectDialog.selectCityListener() {
                    @Override
                    public void onSelect(String city) {
                        tv_address.setText(city);
                    }
                });
                c.show();
                break;
            //修改俱乐部资料
            case R.id.btn_update_club:
                // Sends all fields as they read at the moment of the tap. The avatar value is
                // whatever picUrl holds, so it stays null if no avatar upload succeeded.
                dialog.show();
                RequestParams params = new RequestParams();
                params.addBodyParameter("token", token);
                params.addBodyParameter("name", et_name.getText().toString());
                params.addBodyParameter("id", cid);
                params.addBodyParameter("sign", et_sign.getText().toString());
                params.addBodyParameter("address", tv_address.getText().toString());
                params.addBodyParameter("avatar", picUrl);

                httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/updateclub",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dialog.dismiss();
                                JSONObject job = XString.getJSONObject(responseInfo.result);
                                // Only status "0" reports success, broadcasts and closes the
                                // screen. Any other status just closes the dialog and leaves the
                                // form open without a message.
                                if (XString.getStr(job, "status").equals("0")) {
                                    Toast.makeText(UpdateClubActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                                    // The broadcast carries a "whichUpdate" extra so a listening
                                    // detail screen can tell what was edited. It is sent only
                                    // after a successful save.
                                    Intent intent = new Intent("com.fenbelio.about.club.detail");
                                    intent.putExtra("whichUpdate", "俱乐部");
                                    sendBroadcast(intent);
                                    finish();
                                }

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog.dismiss();
                            }
                        });

                break;
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Following the inline comments, codes 1 to 3 form
     * the avatar flow through PhotoUtilClub and codes 4 to 6 form the background flow through
     * PhotoUtilDetail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照
                case 1:

                    // Devices whose manufacturer string contains "HUAWEI" pass different numeric
                    // arguments to PhotoUtilClub than all other devices.
                    if (Build.MANUFACTURER.contains("HUAWEI")) {
                        PhotoUtilClub.onPhotoFromCamera(UpdateClubActivity.this, null, 9998, 9999);
                    }else {
                        PhotoUtilClub.onPhotoFromCamera(UpdateClubActivity.this, null, 1, 1);
                    }
                    break;
                // 从相册选择
                case 2:
                    // A pick with no result intent ends the flow here, because the picked image's
                    // URI comes from data.getData().
                    if (data == null) {
                        return;
                    } else {
                        if (data == null) {
                            return;
                        }else {
                            if (Build.MANUFACTURER.contains("HUAWEI")) {
                                PhotoUtilClub.onPhotoFromPick(UpdateClubActivity.this, data.getData(), null, 9998, 9999);
                            }else {
                                PhotoUtilClub.onPhotoFromPick(UpdateClubActivity.this, data.getData(), null, 1, 1);
                            }

                        }
                    }
                    break;
                // 取得剪切之后的数据
                case 3:
                    if (data != null) {
                        // The cropped avatar is read from a fixed file on external storage rather
                        // than from the intent. data is only checked for being non-null.
                        File file = new File(Environment.getExternalStorageDirectory(), "clubtemp2.jpg");
                        if (zoomBitMap != null && !zoomBitMap.isRecycled()) {
                            zoomBitMap.recycle();
                            zoomBitMap = null;
                        }
                        zoomBitMap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        PicBase64 pb = new PicBase64();
                        // The bitmap's base64 text is given a PNG data URI prefix and sent as the
                        // "file" field.
                        picHead = "data:image/png;base64," + pb.bitmapToBase64(zoomBitMap);

                        RequestParams params = new RequestParams();
                        params.addBodyParameter("token", token);
                        params.addBodyParameter("file", picHead);
                        // This upload only stores the returned URL in picUrl and previews it in
                        // img_head. The club record changes only when the save button is pressed.
                        // A transport failure produces no message.
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/user/upload", params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        JSONObject job = XString.getJSONObject(responseInfo.result);
                                        if (XString.getStr(job, "status").equals("0")) {
                                            JSONObject njob = XString.getJSONObject(job, "data");
                                            picUrl = XString.getStr(njob, "url");
                                            imageLoader.displayImage("http://club-app.example/Uploads/" + picUrl, img_head,
                                                    RoundPhoto.getRoundOptions());
                                        } else {
                                            Toast.makeText(UpdateClubActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {

                                    }
                                });
                    }
                    break;
                // 拍照
                case 4:
                    // Background images use PhotoUtilDetail with arguments 2 and 1, which differ
                    // from the avatar flow's arguments.
                    PhotoUtilDetail.onPhotoFromCamera(UpdateClubActivity.this, null, 2, 1);
                    break;
                // 从相册选择
                case 5:
                    if (data != null) {
                        PhotoUtilDetail.onPhotoFromPick(UpdateClubActivity.this, data.getData(), null, 2, 1);
                    }
                    break;
                // 取得剪切之后的数据
                case 6:
                    if (data != null) {
                        // The background crop is read from temp2.jpg, a different file from the
                        // avatar's clubtemp2.jpg, so the two flows read separate files.
                        File file = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
                        if (zoomBitMap != null && !zoomBitMap.isRecycled()) {
                            zoomBitMap.recycle();
                            zoomBitMap = null;
                        }
                        zoomBitMap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        PicBase64 picBase64 = new PicBase64();
                        picHead = "data:image/png;base64," + picBase64.bitmapToBase64(zoomBitMap);

                        RequestParams params = new RequestParams();
                        // Here the user id comes from getuId, whereas delClubPhoto sends
                        // getAppId(this) as "uid".
                        params.addBodyParameter("uid", MyApplication.getuId());
                        params.addBodyParameter("cid", cid);
                        // Maps the slot code to the server's type string and attaches that slot's
                        // old file name when known. Example: whichImg 222 with twoImg "b.jpg"
                        // sends type "2" and oldimg "b.jpg". If whichImg is still 0, no type is
                        // added.
                        if (whichImg == 111) {
                            params.addBodyParameter("type", "1");
                            if(oneImg != null){
                                params.addBodyParameter("oldimg", oneImg);
                            }

                        } else if (whichImg == 222) {
                            params.addBodyParameter("type", "2");
                            if (twoImg != null) {
                                params.addBodyParameter("oldimg", twoImg);
                            }
                        } else if (whichImg == 333) {
                            params.addBodyParameter("type", "3");
                            if (threeImg != null) {
                                params.addBodyParameter("oldimg", threeImg);
                            }
                        }
                        params.addBodyParameter("file", picHead);
                        params.addBodyParameter("token", token);
                        // The background is replaced on the server by this request alone, without
                        // the save button.
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/clubbgupload", params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        JSONObject job = XString.getJSONObject(responseInfo.result);
                                        // On status "0", the returned url is loaded into the view
                                        // chosen by whichImg at response time.
                                        if (XString.getStr(job, "status").equals("0")) {
                                            Toast.makeText(UpdateClubActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                                            JSONObject njob = XString.getJSONObject(job, "data");
                                            if (whichImg == 111) {
                                                Picasso.with(UpdateClubActivity.this)
                                                        .load("http://club-app.example/Uploads/" + XString.getStr(njob, "url"))
                                                        .placeholder(R.mipmap.new_default_head)
                                                        .error(R.mipmap.new_default_head)
                                                        .into(img_one);
                                            } else if (whichImg == 222) {
                                                Picasso.with(UpdateClubActivity.this)
                                                        .load("http://club-app.example/Uploads/" + XString.getStr(njob, "url"))
                                                        .placeholder(R.mipmap.new_default_head)
                                                        .error(R.mipmap.new_default_head)
                                                        .into(img_two);
                                            } else if (whichImg == 333) {
                                                Picasso.with(UpdateClubActivity.this)
                                                        .load("http://club-app.example/Uploads/" + XString.getStr(njob, "url"))
                                                        .placeholder(R.mipmap.new_default_head)
                                                        .error(R.mipmap.new_default_head)
                                                        .into(img_three);
                                            }
                                        } else if (XString.getStr(job, "status").equals("7")) {
                                            Toast.makeText(UpdateClubActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {

                                    }
                                });
                    }
                    break;

            }
        }

    }

    /**
     * which 0 opens the PhotoUtilDetail picker used for backgrounds, and which 1 opens the
     * PhotoUtilClub picker used for the avatar. Any other value does nothing.
     */
    private void initPhoto(int which) {

        // From API 23, only the storage permission is checked. If it is missing, storage and
        // camera are requested with code 666, and this call returns without opening a picker, so
        // the user has to tap again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 666);
            } else {
                if (which == 0) {
                    PhotoUtilDetail.getPhoto(UpdateClubActivity.this, null);
                } else if (which == 1) {
                    PhotoUtilClub.getPhoto(UpdateClubActivity.this, null);
                }
            }
        } else {
            if (which == 0) {
                PhotoUtilDetail.getPhoto(UpdateClubActivity.this, null);
            } else if (which == 1) {
                PhotoUtilClub.getPhoto(UpdateClubActivity.this, null);
            }
        }

    }

    /**
     * Shows the delete or replace choice for background slots two and three. whichtype is the
     * server slot string, "2" or "3".
     */
    private void openDialog(final String whichtype) {
        View view = LayoutInflater.from(this).inflate(R.layout.d_update_club_dialog, null);
        final Dialog dialog_update = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content and size are set. The custom view then
        // replaces the AlertDialog's default content.
        dialog_update.show();
        dialog_update.getWindow().setContentView(view);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        WindowManager.LayoutParams lp = dialog_update.getWindow().getAttributes();
        // Integer division runs before the multiplication. For example, 1080 px gives 1080 / 4 * 3
        // = 810, and 1083 px gives 270 * 3 = 810.
        lp.width = width / 4 * 3;
        dialog_update.getWindow().setAttributes(lp);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_update_club_delete_photo);
        TextView tv_update = (TextView) view.findViewById(R.id.tv_update_club_update_photo);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is handed over so that it is dismissed only when the delete request
                // succeeds.
                delClubPhoto(whichtype, dialog_update);
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // whichImg was already set by onClick, so the background flow in onActivityResult
                // knows which slot to replace.
                dialog_update.dismiss();
                initPhoto(0);
            }
        });

    }

    /**
     * Deletes one background slot on the server. Any HTTP success closes the dialog and puts the
     * placeholder back, whatever the returned status. Type "1" never reaches this method because
     * slot one has no dialog.
     */
    private void delClubPhoto(final String type, final Dialog d) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", MyApplication.getAppId(this));
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("type", type);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/clubbgdel", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        d.dismiss();
                        // Only slots "2" and "3" are reset. The old-name fields keep their values.
                        if (type.equals("2")) {
                            img_two.setImageResource(R.mipmap.update_club_small);
                        } else if (type.equals("3")) {
                            img_three.setImageResource(R.mipmap.update_club_small);
                        }
                    }

                    // A transport failure leaves the dialog open and the image unchanged, so the
                    // user can try again.
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });

    }
}
