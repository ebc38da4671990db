/*
 * Favorite package record whose toPackageInfoDto copies it into a PackageInfoDto, mapping _id to
 * id.
 */
package com.evdevel.beebox.dto;

import com.evdevel.beebox.dto.index.SenderDto;

import java.io.Serializable;
import java.util.List;

public class FavPackageInfoDto implements Serializable {

    public String _id;

    public String state;

    public String name;// 用户名
    public String note;// 包裹名称

    public SenderDto sender;
    // 收件人信息
    public SenderDto recipient;

    public String time;// 订单时间
    public String postTime;// 推送时间
    public String updateTime;// 更新时间

    public List<EventsDto> events;

    public PackageInfoDto toPackageInfoDto() {
        PackageInfoDto dto = new PackageInfoDto();
        dto.id = _id;
        dto.state = state;
        dto.name = name;
        dto.note = note;

        // A null sender or recipient is replaced by an empty SenderDto on this object too, and the
        // copy shares those objects and the events list; time is not copied.
        if (sender == null) {
            sender = new SenderDto();
        }
        dto.sender = sender;
        if (recipient == null) {
            recipient = new SenderDto();
        }
        dto.recipient = recipient;

        dto.postTime = postTime;
        dto.updateTime = updateTime;
        dto.events = events;

        return dto;
    }
}
