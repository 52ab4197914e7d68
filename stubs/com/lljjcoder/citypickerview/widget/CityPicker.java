// Stand-in for CityPickerView (not served by the registry): a dialog with three lists (province, city,
// district) over a small built-in table; confirm reports province, city, district and postcode.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {

    // Sample data: province, city, district, postcode.
    private static final String[][] AREAS = {
            {"北京市", "北京市", "东城区", "100010"},
            {"北京市", "北京市", "西城区", "100032"},
            {"北京市", "北京市", "朝阳区", "100020"},
            {"广东省", "广州市", "天河区", "510630"},
            {"广东省", "广州市", "越秀区", "510030"},
            {"广东省", "深圳市", "南山区", "518052"},
            {"广东省", "深圳市", "福田区", "518048"},
            {"浙江省", "杭州市", "西湖区", "310013"},
            {"浙江省", "杭州市", "上城区", "310002"},
            {"浙江省", "宁波市", "海曙区", "315000"},
    };

    private final Builder config;
    private OnCityItemClickListener listener;
    private String province;
    private String city;
    private String district;

    private CityPicker(Builder builder) {
        config = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context context = config.context;
        // A preset province, city or district that is not in the ten-row table falls back to the
        // first option at that level, so any province other than the three listed opens on 北京市.
        province = pick(values(0, null, null), config.province);
        city = pick(values(1, province, null), config.city);
        district = pick(values(2, province, city), config.district);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        TextView cancel = barText(context, "取消", config.cancelTextColor);
        TextView title = barText(context, config.title, config.titleTextColor);
        TextView confirm = barText(context, "确定", config.confirmTextColor);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout lists = new LinearLayout(context);
        final ListView provinces = newList(context, lists);
        final ListView cities = newList(context, lists);
        final ListView districts = newList(context, lists);
        if (config.onlyShowProvinceAndCity) {
            districts.setVisibility(View.GONE);
        }
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(config.visibleItemsCount * 40 * context.getResources().getDisplayMetrics().density)));
        fill(provinces, values(0, null, null), province);
        fill(cities, values(1, province, null), city);
        fill(districts, values(2, province, city), district);

        provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = (String) parent.getItemAtPosition(position);
                city = values(1, province, null).get(0);
                district = values(2, province, city).get(0);
                fill(cities, values(1, province, null), city);
                fill(districts, values(2, province, city), district);
            }
        });
        cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = (String) parent.getItemAtPosition(position);
                district = values(2, province, city).get(0);
                fill(districts, values(2, province, city), district);
            }
        });
        districts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                district = (String) parent.getItemAtPosition(position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    String code = "";
                    for (String[] row : AREAS) {
                        if (row[0].equals(province) && row[1].equals(city) && row[2].equals(district)) {
                            code = row[3];
                        }
                    }
                    listener.onSelected(province, city, config.onlyShowProvinceAndCity ? "" : district, code);
                }
            }
        });
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Only the alpha byte of backgroundPop is used, as the window's dim amount (the default
        // 0xa0000000 gives 160/255, about 0.63), so its colour bits have no effect here.
        dialog.getWindow().setDimAmount(Color.alpha(config.backgroundPop) / 255f);
        dialog.show();
    }

    /** Distinct values of a column (0 province, 1 city, 2 district) under the given parents. */
    private static List<String> values(int column, String province, String city) {
        List<String> out = new ArrayList<>();
        for (String[] row : AREAS) {
            if ((province == null || row[0].equals(province)) && (city == null || row[1].equals(city))
                    && !out.contains(row[column])) {
                out.add(row[column]);
            }
        }
        return out;
    }

    private static String pick(List<String> options, String wanted) {
        return options.contains(wanted) ? wanted : options.get(0);
    }

    private TextView barText(Context context, String text, String color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(16);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private ListView newList(Context context, LinearLayout parent) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        parent.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    private void fill(ListView list, final List<String> items, String selected) {
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_activated_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(config.textColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize);
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        int at = items.indexOf(selected);
        list.setItemChecked(at, true);
        list.setSelection(at);
    }

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private String title = "";
        private int backgroundPop = 0xa0000000;
        private String titleBackgroundColor = "#ffffff";
        private String titleTextColor = "#000000";
        private String confirmTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private int visibleItemsCount = 5;
        private boolean onlyShowProvinceAndCity;
        // Wheel-only settings, kept: lists neither cycle nor take item padding here.
        private boolean provinceCyclic, cityCyclic, districtCyclic;
        private int itemPadding;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int size) {
            textSize = size;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder backgroundPop(int color) {
            backgroundPop = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
