/*
 * Serializable place record filled piecewise: each setter overwrites only its own fields, so a
 * full record comes from calling several of them.
 */
package com.evdevel.beebox.dto;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.io.Serializable;

/**
 * 百度poi信息，从搜索地点信息中获取
 */
public class BaiduPoiInfoDto implements Serializable{

    public String name;
    public String address;
    public String province;
    // 城市名
    public String city;
    // 区县名
    public String district;

    // 点击该搜索结果item，查看POI详细信息时使用的UID
    public String uid;


    /**
     * 从搜索地点返回的对象中初始化
     */
    public void setInfoFromSuggestionInfo(SuggestionResult.SuggestionInfo info){
        // The suggestion's key becomes name; province, address and uid keep their old values.
        this.city=info.city;//城市
        this.district=info.district;//区
        this.name = info.key;
    }

    /**
     * This overload leaves name, address and uid untouched.
     */
    public void setInfoFromSuggestionInfo(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.district = area;
    }
    /**
     * Only uid and address are taken from the PoiInfo.
     */
    public void setInfoFromPoiInfo(PoiInfo info) {
        this.uid = info.uid;
        this.address = info.address;

    }
}
