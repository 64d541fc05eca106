/*
 * Builds a friend-feed post from text, at least one uploaded picture and a category chosen in
 * FoundTabActivity. Each picked image is uploaded at once; the returned URL goes into picList and
 * a thumbnail is inserted into the picture strip. Sending turns picList into a JSON array that
 * carries the text only on the first picture, then posts it with the category id. One shared
 * progress dialog covers each upload and the final post.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.XString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布朋友圈动态: 文字、图片、分类(FoundTabActivity)
 */
public class FoundPostActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back, img_add;
    private EditText et_content;
    private TextView tv_tab;
    private RelativeLayout rl_send;
    private LinearLayout ll_pics;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    /**
     * tabId stays null until a category comes back, and a null tabId blocks sending.
     */
    private String myId, token, tabId;
    /**
     * Server URLs of uploaded pictures in pick order. Only successful uploads are added, so its
     * order matches the thumbnails in the strip.
     */
    private List<String> picList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_post);
        httpUtils = new HttpUtils();
        myId = MyApplication.getAppId(this);
        token = MyApplication.getToken();
        // One dialog shared by uploads and publishing; every callback dismisses it.
        dialog = MyApplication.getDialog(this);
        img_back = (ImageView) findViewById(R.id.img_found_post_back);
        img_back.setOnClickListener(this);
        img_add = (ImageView) findViewById(R.id.img_found_post_add);
        img_add.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_found_post_content);
        tv_tab = (TextView) findViewById(R.id.tv_found_post_tab);
        tv_tab.setOnClickListener(this);
        rl_send = (RelativeLayout) findViewById(R.id.rl_found_post_send);
        rl_send.setOnClickListener(this);
        ll_pics = (LinearLayout) findViewById(R.id.ll_found_post_pics);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_found_post_back:
                finish();
                break;
            case R.id.tv_found_post_tab:
                // Request code 1 marks the category picker, whose result is expected with result
                // code 2.
                startActivityForResult(new Intent(this, FoundTabActivity.class), 1);
                break;
            case R.id.img_found_post_add:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 2 marks the gallery pick, handled in onActivityResult.
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_found_post_send:
                // Checks run in order: text first, then at least one picture, then a category.
                if (et_content.getText().toString().equals("")) {
                    Toast.makeText(this, "请您输入内容", Toast.LENGTH_SHORT).show();
                } else if (picList.size() == 0) {
                    Toast.makeText(this, "请您添加图片", Toast.LENGTH_SHORT).show();
                } else if (tabId == null) {
                    Toast.makeText(this, "请您选择分类", Toast.LENGTH_SHORT).show();
                } else {
                    //[{"0":图片,"1":文字},{"0":图片,"1":""}...]
                    JSONArray jar = new JSONArray();
                    // The text goes with the first picture only; later entries get an empty
                    // string. With three pictures, the text appears once.
                    for (int i = 0; i < picList.size(); i++) {
                        JSONObject job = new JSONObject();
                        XString.put(job, "0", picList.get(i));
                        XString.put(job, "1", i == 0 ? et_content.getText().toString() : "");
                        jar.put(job);
                    }
                    releasePost(jar.toString());
                }
                break;
        }
    }

    //发布动态
    private void releasePost(String jsonString) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("content", jsonString);
        // The text is also sent on its own as name, besides being inside content.
        params.addBodyParameter("name", et_content.getText().toString());
        params.addBodyParameter("dynamictype", tabId);
        params.addBodyParameter("istopic", "0");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/dynamic/dynamicadd", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (XString.getInt(XString.getJSONObject(responseInfo.result), "status") == 0) {
                    Toast.makeText(FoundPostActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FoundPostActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure only logs; the screen stays open with its content for
                // another try.
                dialog.dismiss();
                Log.e("applog", "发布动态失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分类返回
        if (requestCode == 1 && resultCode == 2) {
            // The category picker must return an intent carrying tabId and tabName together with
            // result code 2.
            tabId = data.getStringExtra("tabId");
            tv_tab.setText(data.getStringExtra("tabName"));
        }
        //相册返回
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            try {
                // Decodes the full-size image from the gallery URI. An IOException is only
                // printed, and no picture is added.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                addPic(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //上传图片, 成功后显示在图片栏
    private void addPic(final Bitmap bitmap) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        // The bitmap is Base64-encoded and prefixed as a PNG data URI, which the upload endpoint
        // receives in the file field.
        params.addBodyParameter("file", "data:image/png;base64," + PicBase64.bitmapToBase64(bitmap));
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/upload", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // On status "0", the URL from data.url is recorded before the thumbnail is added,
                // which keeps picList and the strip in the same order.
                if (XString.getStr(job, "status").equals("0")) {
                    picList.add(XString.getStr(XString.getJSONObject(job, "data"), "url"));
                    ImageView img = new ImageView(FoundPostActivity.this);
                    // 80 dp in pixels: at a density of 2.0 this gives 160 px, with a right margin
                    // of 160 / 8 = 20 px.
                    int size = (int) (80 * getResources().getDisplayMetrics().density);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    lp.rightMargin = size / 8;
                    img.setLayoutParams(lp);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setImageBitmap(bitmap);
                    // Inserted before the last child, so whatever child is last in the layout
                    // stays at the end of the strip.
                    ll_pics.addView(img, ll_pics.getChildCount() - 1);
                } else {
                    Toast.makeText(FoundPostActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                Toast.makeText(FoundPostActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
