/*
 * Sign-in screen. It shows the current position on a Baidu map with a marker, the current time and
 * a trimmed place description, and it sends a sign request when tv_sign is tapped. Position data
 * comes from the shared YxyApp.locationInfo: getLocation asks it to locate, then setLocation reads
 * its fields into the map and labels. The sign request counts NoDataReturnException as success.
 * The map view's lifecycle is forwarded from onResume, onPause and onDestroy, and the title-right
 * text opens the record list.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.LocationInfo;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.TimeUtils;
import com.velnono.yxy.utils.ToastUtils;

public class TeacherSignActivity extends BaseActivity {
    private MapView mapView;
    private BaiduMap baiduMap;
    private BitmapDescriptor bitmap;
    private View ll_detail;
    private TextView tv_sign;
    private TextView tv_time;
    private TextView tv_location;
    private String mDate;
    private Polyline mPolyline;
    private ImageView img_close;
    private TextView tv_data;
    /**
     * Holds the marker most recently added by setLocation.
     */
    private Marker marker;
    private BitmapDescriptor icon_start;
    private BitmapDescriptor icon_end;
    private TextView tv_title_right;
    private TeacherRepertory repertory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_sign);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("签到");
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("签到记录");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TeacherSignActivity.this, TeacherSignRecordListActivity.class));
            }
        });
        repertory = new TeacherRepertory();
        init();
    }

    private void init() {
        mapView = (MapView) findViewById(R.id.mapview);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        baiduMap = mapView.getMap();
        // setPadding takes pixels, so the 60 bottom padding does not scale with screen density.
        mapView.getChildAt(1).setPadding(0, 0, 0, 60);
        mapView.getChildAt(2).setVisibility(View.GONE);
        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every "在" and "附近" is removed, so "在图书馆附近" becomes "图书馆"; replace removes all
                // occurrences, not just the first.
                String acc_address = YxyApp.locationInfo.getLocationdescribe();
                if (acc_address.contains("在")) {
                    acc_address = acc_address.replace("在", "");
                }
                if (acc_address.contains("附近")) {
                    acc_address = acc_address.replace("附近", "");
                }
                // The server gets both the full address and the trimmed description.
                sign(YxyApp.locationInfo.getAddress(), acc_address);
            }
        });
        getLocation();
    }

    private void sign(String address, String acc_address) {
        // onNext does nothing. Success is reported only through onError, when the error is a
        // NoDataReturnException.
        repertory.sign(address, acc_address).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                // Here a reply without data is treated as a successful sign-in. Any other error
                // shows its message as a toast.
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("签到成功！");
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                }
            }
        });
    }

    // 设置当前位置
    private void setLocation(LocationInfo locationInfo) {
        // Uses the same trimming rule as the tv_sign handler, so the label matches what is sent on
        // sign.
        String address = locationInfo.getLocationdescribe();
        Log.i("===", address + "");
        if (address.contains("在")) {
            address = address.replace("在", "");
        }
        if (address.contains("附近")) {
            address = address.replace("附近", "");
        }
        tv_location.setText(address);
        // The time shown is the time of display, taken from TimeUtils, not the time of the
        // location fix.
        tv_time.setText(TimeUtils.getCurrentTime());
        // The LatLng constructor takes latitude first, then longitude.
        LatLng point = new LatLng(locationInfo.getLAT(), locationInfo.getLNG());
        CoordinateConverter converter = new CoordinateConverter();
//      将其它坐标系数据转换成百度坐标系
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(point);
//        转换完外面获取经纬度
        LatLng desLatLng = converter.convert();
        // Zoom 18, centred on the converted point, so the marker sits in the middle of the view.
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(18)
                .target(desLatLng)
                .build();

        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        //改变地图状态
        baiduMap.setMapStatus(mMapStatusUpdate);
        // Kept in a field so onDestroy can recycle it. Each setLocation call replaces the field
        // with a new descriptor.
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_dot);
        OverlayOptions option = new MarkerOptions()
                .position(desLatLng)
                .icon(bitmap);

        // The cast holds because the options are MarkerOptions.
        marker = (Marker) (baiduMap.addOverlay(option));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // bitmap stays null if setLocation never reached this point, so the check avoids recycling
        // nothing.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void getLocation() {
        // Clearing overlays first leaves only the one new marker on the map.
        baiduMap.clear();
        // setLocation reads whatever values YxyApp.locationInfo holds when locate returns.
        YxyApp.locationInfo.locate(this);
        setLocation(YxyApp.locationInfo);
    }

}
