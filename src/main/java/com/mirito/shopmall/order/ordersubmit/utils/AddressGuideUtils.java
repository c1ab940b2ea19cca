/*
 * Launches Baidu Map or Amap navigation through their URL schemes after checking whether the app's
 * package is installed. When the app is missing or the launch fails, it shows a hint toast
 * instead. Each check rescans the installed packages into one shared static list, so a result
 * reflects the moment of the call.
 */
package com.mirito.shopmall.order.ordersubmit.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.mapsdk.raster.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用第三方地图导航前检查地图是否安装（百度、高德）
 */
public class AddressGuideUtils {
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * Shared by both checks and rebuilt on every check, so it holds only the names from the latest
     * scan.
     */
    private static List<String> installedPackageNames = new ArrayList<String>();

    /**
     * Any exception, including a failure to start the activity, produces the same toast as the
     * not-installed case, so no exception reaches the caller.
     */
    public static void openBaiduMap(Context context, String addr) {
        try {
            if (isBaiduMapInstalled(context)) {
                // The intent carries only the data URI and sets no explicit action or category.
                Intent intent = new Intent();
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append("baidumap://map/navi?");
                sBuffer.append("query=");
                // Uri.encode percent-encodes the address, so spaces, & or = in it cannot split the
                // query string.
                sBuffer.append(Uri.encode(addr));
                intent.setData(Uri
                        .parse(sBuffer.toString()));
                context.startActivity(intent);
            } else {
                Toast.makeText(
                        context,
                        "如果您没有安装百度地图APP，可能无法正常使用导航，建议选择其他地图",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context,
                    "如果您没有安装百度地图APP，可能无法正常使用导航，建议选择其他地图",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * A null latLng throws inside the try block and ends in the toast rather than a crash.
     */
    public static void openAmap(Context context, String poiname,
                                LatLng latLng) {
        try {
            if (isAmapInstalled(context)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                // Only poiname is encoded; the coordinates are appended as Java's default double
                // text.
                intent.setData(Uri.parse("androidamap://navi?sourceApplication="
                        + "示例商城" + "&poiname=" + Uri.encode(poiname) + "&lat="
                        + latLng.getLatitude() + "&lon="
                        + latLng.getLongitude()
                        + "&dev=1&style=2"));
                context.startActivity(intent);
            } else {
                Toast.makeText(
                        context,
                        "如果您没有安装高德地图APP，可能无法正常使用导航，建议选择其他地图",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context,
                    "如果您没有安装高德地图APP，可能无法正常使用导航，建议选择其他地图",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    private static void loadInstalledPackages(Context context) {
        // Cleared first, so a package removed since the last scan no longer counts as installed.
        installedPackageNames.clear();
        List<PackageInfo> packageInfoList = context.getPackageManager()
                .getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                installedPackageNames.add(packageInfoList.get(i).packageName);
            }
        }
    }

    public static boolean isAmapInstalled(Context context) {
        loadInstalledPackages(context);
        // Requires an exact package-name match, and every call triggers a full rescan.
        return installedPackageNames.contains(AMAP_PACKAGE);
    }

    public static boolean isBaiduMapInstalled(Context context) {
        loadInstalledPackages(context);
        return installedPackageNames.contains(BAIDU_PACKAGE);
    }
}
