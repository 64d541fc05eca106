/*
 * Reads provinces and cities from the AREAS table, splitting each entry at spaces. Selecting a
 * province in the first picker refills the city picker and resets city to its first entry;
 * selecting a city only updates city. The province and city fields hold the current choice. The
 * confirm button joins them and passes the result to the listener set through
 * setOnSelectCityListener.
 */
package com.fenbelio.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.fenbelio.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom dialog with province and city pickers. Confirm passes "province city", for example
 * "北京 东城区" when nothing was scrolled.
 */
public class CitySelectDialog extends Dialog implements View.OnClickListener {
    // Each line: the province, then its cities.
    private static final String[] AREAS = {
            "北京 东城区 西城区 朝阳区 海淀区 丰台区 通州区",
            "天津 和平区 河西区 南开区 滨海新区",
            "上海 黄浦区 徐汇区 浦东新区 闵行区 静安区",
            "重庆 渝中区 江北区 南岸区 沙坪坝区 万州区",
            "河北 石家庄 唐山 保定 邯郸 秦皇岛",
            "山西 太原 大同 长治 运城",
            "内蒙古 呼和浩特 包头 鄂尔多斯 赤峰",
            "辽宁 沈阳 大连 鞍山 丹东",
            "吉林 长春 吉林 延边",
            "黑龙江 哈尔滨 齐齐哈尔 大庆 牡丹江",
            "江苏 南京 苏州 无锡 常州 扬州 徐州",
            "浙江 杭州 宁波 温州 绍兴 嘉兴 金华",
            "安徽 合肥 芜湖 蚌埠 黄山",
            "福建 福州 厦门 泉州 漳州",
            "江西 南昌 九江 赣州 景德镇",
            "山东 济南 青岛 烟台 潍坊 威海 临沂",
            "河南 郑州 洛阳 开封 新乡 南阳",
            "湖北 武汉 宜昌 襄阳 荆州",
            "湖南 长沙 株洲 湘潭 岳阳 衡阳",
            "广东 广州 深圳 珠海 佛山 东莞 汕头",
            "广西 南宁 桂林 柳州 北海",
            "海南 海口 三亚",
            "四川 成都 绵阳 德阳 乐山 宜宾",
            "贵州 贵阳 遵义 六盘水",
            "云南 昆明 大理 丽江 曲靖",
            "西藏 拉萨 日喀则",
            "陕西 西安 宝鸡 咸阳 延安",
            "甘肃 兰州 天水 酒泉",
            "青海 西宁 海东",
            "宁夏 银川 石嘴山",
            "新疆 乌鲁木齐 克拉玛依 喀什",
            "台湾 台北 高雄 台中",
            "香港 香港",
            "澳门 澳门"
    };
    /**
     * The current province name, as it appears as the first word of an AREAS entry.
     */
    private String province;
    /**
     * The current city, reset to the first city whenever the province changes.
     */
    private String city;
    private PickerView pvProvince;
    private PickerView pvCity;

    public interface selectCityListener {
        public void onSelect(String city);
    }

    /**
     * Must be set before confirm is pressed, because onClick calls it without a check.
     */
    selectCityListener listener;

    public CitySelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_select_city);
        findViewById(R.id.city_left).setOnClickListener(this);
        findViewById(R.id.city_right).setOnClickListener(this);
        pvProvince = (PickerView) findViewById(R.id.pv_province);
        pvCity = (PickerView) findViewById(R.id.pv_city);
        // 20 dp in pixels: at density 3 the text is 60 px.
        float size = 20 * context.getResources().getDisplayMetrics().density;
        pvProvince.setTextSize(size);
        pvCity.setTextSize(size);
        pvProvince.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Refills the city picker, so city and the list shown stay consistent.
                setProvince(text);
            }
        });
        pvCity.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                city = text;
            }
        });
        List<String> provinces = new ArrayList<String>();
        for (String area : AREAS) {
            // The province is the text before the first space: "河北 石家庄 ..." gives "河北".
            provinces.add(area.substring(0, area.indexOf(' ')));
        }
        pvProvince.setData(provinces);
        // Fills the city picker for the first province, so city is set before any scroll.
        setProvince(provinces.get(0));

        // Not cancelable, so only the two buttons close the dialog.
        setCancelable(false);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.down2up);
    }

    /**
     * Shows the cities of the province, the first one selected.
     */
    private void setProvince(String name) {
        province = name;
        for (String area : AREAS) {
            // Arrays.asList over the split gives a fixed-size list; subList then views the cities
            // after index 0.
            List<String> parts = Arrays.asList(area.split(" "));
            // Matching is on the first word only, so the city 吉林 listed under the province 吉林 does
            // not affect it.
            if (parts.get(0).equals(name)) {
                List<String> cities = parts.subList(1, parts.size());
                // Each table entry has at least one city, so get(0) is defined.
                city = cities.get(0);
                pvCity.setData(cities);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_left:
                // Cancel closes without calling the listener.
                dismiss();
                break;
            case R.id.city_right:
                // Sends the two names joined by one space, for example "广东 深圳".
                listener.onSelect(province + " " + city);
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setOnSelectCityListener(selectCityListener listener) {
        this.listener = listener;
    }
}
