/*
 * Collects the emergency contact's name, relationship and phone number and returns them to the
 * screen that opened it. Submit puts the three texts into an Intent under others_name, others_type
 * and others_number, sets result code 4 and finishes. JoinClubActivity accepts these only with
 * result code 4 and its JUMPOTHERS request code. Back finishes without a result, leaving the
 * caller's earlier values untouched.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.R;

public class JoinClubAboutOthersActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private Button btn_sub;
    //紧急联系人姓名
    private EditText et_name;
    //联系人和关系
    private EditText et_type;
    //联系人号码
    private EditText et_number;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_club_about_others);
        initCom();
    }

    /**
     * 控件初始化
     */
    private void initCom(){
        img_back = (ImageView)findViewById(R.id.img_join_club_about_others_back);
        img_back.setOnClickListener(this);
        btn_sub = (Button)findViewById(R.id.btn_join_club_about_other_submit);
        btn_sub.setOnClickListener(this);
        et_name = (EditText)findViewById(R.id.et_join_club_about_others_name);
        et_type = (EditText)findViewById(R.id.et_join_club_about_others_type);
        et_number = (EditText)findViewById(R.id.et_join_club_about_others_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_join_club_about_others_back:
                finish();
                break;
            // The fields are not checked, so empty inputs come back as empty strings.
            case R.id.btn_join_club_about_other_submit:
                Intent intent = new Intent();
                intent.putExtra("others_name",et_name.getText().toString());
                intent.putExtra("others_type",et_type.getText().toString());
                intent.putExtra("others_number",et_number.getText().toString());
                // Result code 4 is what JoinClubActivity tests for this screen; since its own
                // picture branch requires RESULT_OK, this value never reaches the camera case that
                // also uses 4.
                setResult(4,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same page name as in onPause so the analytics library can pair start and end.
        MobclickAgent.onPageStart("申请加入俱乐部关于人页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("申请加入俱乐部关于人页面");
        MobclickAgent.onPause(this);
    }
}
