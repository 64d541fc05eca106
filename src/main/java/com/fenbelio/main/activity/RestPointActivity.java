/*
 * Lets the user pick up to three rest points through AddressActivity and returns their coordinates
 * to the caller. Each slot has its own SharedPreferences file holding a name, a latitude and a
 * longitude as strings. onActivityResult writes a slot when a pick returns, init shows the stored
 * names at start, and the confirm button reads all three files into a result intent with code 9
 * before finishing. Because the result is read from storage, points picked on earlier visits are
 * returned even if nothing was picked this time.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.R;

public class RestPointActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_one,rl_two,rl_three;
    private TextView tv_one,tv_two,tv_three;
    /**
     * Coordinates of the last pick for each slot in this visit. The confirm button returns the
     * stored strings, not these fields.
     */
    private double oneLon,oneLat,twoLon,twoLat,threeLon,threeLat;
    private Button btn;
    private ImageView img_back_restpoint;
    /**
     * Request codes that tell onActivityResult which of the three slots a returning pick belongs
     * to.
     */
    private final int RESTONE=11;
    private final int RESTTWO=22;
    private final int RESTTHREE=33;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_point);
        // initCon must run first, because init writes stored names into the text views that
        // initCon binds.
        initCon();
        init();
    }
    private void init() {
        SharedPreferences sp_one = getSharedPreferences("rest_one", MODE_PRIVATE);
        SharedPreferences sp_two = getSharedPreferences("rest_two", MODE_PRIVATE);
        SharedPreferences sp_three = getSharedPreferences("rest_three", MODE_PRIVATE);
        // A slot with no stored name keeps the label set in the layout.
        if(sp_one.getString("rest_one_name",null)!=null){
            tv_one.setText(sp_one.getString("rest_one_name",null));
        }
        if(sp_two.getString("rest_two_name",null)!=null){
            tv_two.setText(sp_two.getString("rest_two_name",null));
        }
        if(sp_three.getString("rest_three_name",null)!=null){
            tv_three.setText(sp_three.getString("rest_three_name",null));
        }
    }
    private void initCon() {
        img_back_restpoint= (ImageView) findViewById(R.id.img_back_restpoint);
        img_back_restpoint.setOnClickListener(this);
        tv_one= (TextView) findViewById(R.id.tv_rest_point_one);
        tv_two= (TextView) findViewById(R.id.tv_rest_point_two);
        tv_three= (TextView) findViewById(R.id.tv_rest_point_three);
        rl_one= (RelativeLayout) findViewById(R.id.rl_rest_point_one);
        rl_one.setOnClickListener(this);
        rl_two= (RelativeLayout) findViewById(R.id.rl_rest_point_two);
        rl_two.setOnClickListener(this);
        rl_three= (RelativeLayout) findViewById(R.id.rl_rest_point_three);
        rl_three.setOnClickListener(this);
        btn= (Button) findViewById(R.id.btn_restpoint_ok);
        btn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_restpoint:
                finish();
                break;
            case R.id.rl_rest_point_one:
                Intent intentOne=new Intent(this,AddressActivity.class);
                startActivityForResult(intentOne, RESTONE);
                break;
            case R.id.rl_rest_point_two:
                Intent intentTwo=new Intent(this,AddressActivity.class);
                startActivityForResult(intentTwo, RESTTWO);
                break;
            case R.id.rl_rest_point_three:
                Intent intentThree=new Intent(this,AddressActivity.class);
                startActivityForResult(intentThree, RESTTHREE);
                break;
            // Each extra is the stored string, or null for a slot never set, so the caller must
            // handle null. For example, if only slot one is set, oneLa and oneLo carry values and
            // the other four extras are null.
            case R.id.btn_restpoint_ok:
                SharedPreferences sp_one = getSharedPreferences("rest_one", MODE_PRIVATE);
                SharedPreferences sp_two = getSharedPreferences("rest_two", MODE_PRIVATE);
                SharedPreferences sp_three = getSharedPreferences("rest_three", MODE_PRIVATE);
                Intent intent=new Intent();
                intent.putExtra("oneLa",sp_one.getString("rest_one_lat",null));
                intent.putExtra("oneLo",sp_one.getString("rest_one_lon",null));
                intent.putExtra("twoLa",sp_two.getString("rest_two_lat",null));
                intent.putExtra("twoLo",sp_two.getString("rest_two_lon",null));
                intent.putExtra("threeLa",sp_three.getString("rest_three_lat",null));
                intent.putExtra("threeLo",sp_three.getString("rest_three_lon",null));
                // Result code 9 is what the caller receives here. The back arrow finishes without
                // setResult, so in that case the caller gets the canceled code and no data.
                setResult(9,intent);
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 from AddressActivity is accepted. Any other result, such as leaving
        // that screen with back, leaves the slot unchanged.
        if(requestCode==RESTONE&&resultCode==3){
            tv_one.setText(data.getStringExtra("toName"));
            // A missing coordinate extra reads as 0.0, which is then stored as the string "0.0".
            oneLon=data.getDoubleExtra("tolon",0.0);
            oneLat=data.getDoubleExtra("tolat",0.0);
            SharedPreferences sp_one = getSharedPreferences("rest_one", MODE_PRIVATE);
            SharedPreferences.Editor et_one=sp_one.edit();
            et_one.putString("rest_one_name",data.getStringExtra("toName"));
            // Coordinates are stored as text through String.valueOf, so 31.23 becomes "31.23".
            // That is why the confirm button sends strings rather than doubles.
            et_one.putString("rest_one_lat",String.valueOf(data.getDoubleExtra("tolat",0.0)));
            et_one.putString("rest_one_lon",String.valueOf(data.getDoubleExtra("tolon",0.0)));
            // commit writes synchronously on the main thread, so the stored values are in place
            // before the confirm button can read them.
            et_one.commit();
        }else if(requestCode==RESTTWO&&resultCode==3){
            tv_two.setText(data.getStringExtra("toName"));
            twoLon=data.getDoubleExtra("tolon",0.0);
            twoLat=data.getDoubleExtra("tolat",0.0);
            SharedPreferences sp_two = getSharedPreferences("rest_two", MODE_PRIVATE);
            SharedPreferences.Editor et_two=sp_two.edit();
            et_two.putString("rest_two_name",data.getStringExtra("toName"));
            et_two.putString("rest_two_lat",String.valueOf(data.getDoubleExtra("tolat",0.0)));
            et_two.putString("rest_two_lon",String.valueOf(data.getDoubleExtra("tolon",0.0)));
            et_two.commit();
        }else if(requestCode==RESTTHREE&&resultCode==3){
            tv_three.setText(data.getStringExtra("toName"));
            threeLon=data.getDoubleExtra("tolon",0.0);
            threeLat=data.getDoubleExtra("tolat",0.0);
            SharedPreferences sp_three = getSharedPreferences("rest_three", MODE_PRIVATE);
            SharedPreferences.Editor et_three=sp_three.edit();
            et_three.putString("rest_three_name",data.getStringExtra("toName"));
            et_three.putString("rest_three_lat",String.valueOf(data.getDoubleExtra("tolat",0.0)));
            et_three.putString("rest_three_lon",String.valueOf(data.getDoubleExtra("tolon",0.0)));
            et_three.commit();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("休息点添加页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("休息点添加页面");
        MobclickAgent.onPause(this);
    }

}
