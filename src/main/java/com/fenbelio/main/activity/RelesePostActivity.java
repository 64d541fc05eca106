/*
 * Composes a club topic made of a title and ordered sections, each an uploaded picture with
 * optional text, shown through RelesePostAdapter. A picked picture either appends a new section
 * or, through changePic, replaces the picture of an existing one, depending on changePosition when
 * the upload finishes. Sending turns the sections into a JSON array and posts it with the club id
 * cid and board id tid. It then sends a broadcast so receivers can refresh the club's topics.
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
import android.widget.ListView;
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
import com.fenbelio.main.adapter.RelesePostAdapter;
import com.fenbelio.main.modle.RelesePost;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.XString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 俱乐部发布帖子: 标题 + 多段(图片 + 文字), extras cid(俱乐部), tid(版块)
 */
public class RelesePostActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back;
    private EditText et_title;
    private ListView list_view;
    private TextView tv_add;
    private RelativeLayout rl_send;
    private RelesePostAdapter adapter;
    private List<RelesePost> list = new ArrayList<>();
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    /**
     * cid and tid come from the launching intent and are sent unchanged as cid and typeid.
     */
    private String myId, token, cid, tid;
    //要换图片的段落, -1为新加一段
    private int changePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relese_post);
        cid = getIntent().getStringExtra("cid");
        tid = getIntent().getStringExtra("tid");
        httpUtils = new HttpUtils();
        myId = MyApplication.getAppId(this);
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
        img_back = (ImageView) findViewById(R.id.img_relese_post_back);
        img_back.setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_relese_post_title);
        tv_add = (TextView) findViewById(R.id.tv_relese_post_add);
        tv_add.setOnClickListener(this);
        rl_send = (RelativeLayout) findViewById(R.id.rl_relese_post_send);
        rl_send.setOnClickListener(this);
        list_view = (ListView) findViewById(R.id.list_view_relese_post);
        adapter = new RelesePostAdapter(this);
        // The adapter gets this same list object, so additions and picture changes show after
        // notifyDataSetChanged.
        adapter.setList(list);
        list_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_relese_post_back:
                finish();
                break;
            case R.id.tv_relese_post_add:
                // Reset so that the next upload appends a section instead of replacing one.
                changePosition = -1;
                pickPic();
                break;
            case R.id.rl_relese_post_send:
                if (et_title.getText().toString().equals("")) {
                    Toast.makeText(this, "请您编写标题", Toast.LENGTH_SHORT).show();
                } else if (list.size() == 0) {
                    Toast.makeText(this, "请您添加图片", Toast.LENGTH_SHORT).show();
                } else {
                    //[{"0":图片,"1":文字}...]
                    JSONArray jar = new JSONArray();
                    for (RelesePost post : list) {
                        JSONObject job = new JSONObject();
                        XString.put(job, "0", post.getImg());
                        // A null content is sent as an empty string, so every element has both
                        // keys. For example, sections with "hi" and null give
                        // [{"0":u1,"1":"hi"},{"0":u2,"1":""}].
                        XString.put(job, "1", post.getContent() == null ? "" : post.getContent());
                        jar.put(job);
                    }
                    releasePost(jar.toString());
                }
                break;
        }
    }

    /**
     * RelesePostAdapter里点击"更换图片"时调用
     */
    public void changePic(int position) {
        // Remembered until the upload callback, which then replaces this section's picture.
        changePosition = position;
        pickPic();
    }

    private void pickPic() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 is the only request this screen starts.
        startActivityForResult(intent, 1);
    }

    //发布帖子
    private void releasePost(String jsonString) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("typeid", tid);
        params.addBodyParameter("name", et_title.getText().toString());
        params.addBodyParameter("content", jsonString);
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/Activity/addTopic", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (XString.getInt(XString.getJSONObject(responseInfo.result), "status") == 0) {
                    Toast.makeText(RelesePostActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // Broadcast with this action and a whichUpdate extra, which tells any
                    // registered receiver which part to reload.
                    Intent intent = new Intent("com.fenbelio.about.club.detail");
                    intent.putExtra("whichUpdate", "帖子");
                    sendBroadcast(intent);
                    finish();
                } else {
                    Toast.makeText(RelesePostActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                // A failure only logs; the dialog closes and the sections stay for a retry.
                Log.e("applog", "发布帖子失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // The bitmap becomes a Base64 PNG data URI, the same form FoundPostActivity
                // uploads.
                addPic("data:image/png;base64," + PicBase64.bitmapToBase64(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //上传图片, 成功后新加一段或换掉该段的图片
    private void addPic(String picHead) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("file", picHead);
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/upload", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getStr(job, "status").equals("0")) {
                    String url = XString.getStr(XString.getJSONObject(job, "data"), "url");
                    // -1 appends a new section with empty text. Any other value is an index into
                    // list whose picture is replaced while its text is kept.
                    if (changePosition == -1) {
                        RelesePost post = new RelesePost();
                        post.setImg(url);
                        post.setContent("");
                        list.add(post);
                    } else {
                        list.get(changePosition).setImg(url);
                    }
                    // Refreshes the list view after either change.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(RelesePostActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                Toast.makeText(RelesePostActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
