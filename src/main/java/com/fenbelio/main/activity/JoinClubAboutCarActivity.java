/*
 * Collects five text fields about the applicant's car and hands them back to the screen that
 * opened it. Submit packs the texts into an Intent under the keys car_name, car_type, car_year,
 * car_color and car_number, sets result code 3 and finishes. JoinClubActivity reads these keys
 * only when the result code is 3 and its request code was JUMPCAR. Back finishes without setting a
 * result, so the caller keeps its earlier car values.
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

public class JoinClubAboutCarActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private Button btn_sub;
    //车姓名
    private EditText et_name;
    //车型号
    private EditText et_type;
    //车款年份
    private EditText et_year;
    //车颜色
    private EditText et_color;
    //车牌号
    private EditText et_number;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_club_about_car);
        initCom();
    }

    /**
     * 控件初始化
     */
    private void initCom(){
        img_back = (ImageView)findViewById(R.id.img_join_club_about_car_back);
        img_back.setOnClickListener(this);
        btn_sub = (Button)findViewById(R.id.btn_join_club_about_car_submit);
        btn_sub.setOnClickListener(this);
        et_name = (EditText)findViewById(R.id.et_join_club_about_car_name);
        et_type = (EditText)findViewById(R.id.et_join_club_about_car_type);
        et_year = (EditText)findViewById(R.id.et_join_club_about_car_year);
        et_color = (EditText)findViewById(R.id.et_join_club_about_car_color);
        et_number = (EditText)findViewById(R.id.et_join_club_about_car_number);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_join_club_about_car_back:
                finish();
                break;
            // No field is validated; empty fields are returned as empty strings.
            case R.id.btn_join_club_about_car_submit:
                Intent intent = new Intent();
                intent.putExtra("car_name",et_name.getText().toString());
                intent.putExtra("car_type",et_type.getText().toString());
                intent.putExtra("car_year",et_year.getText().toString());
                intent.putExtra("car_color",et_color.getText().toString());
                intent.putExtra("car_number",et_number.getText().toString());
                // Result code 3 rather than RESULT_OK is what the caller checks for this screen,
                // so changing it here requires changing the check in JoinClubActivity too.
                setResult(3,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so each visit is recorded as
        // one page view.
        MobclickAgent.onPageStart("申请加入俱乐部关于车页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("申请加入俱乐部关于车页面");
        MobclickAgent.onPause(this);
    }
}
