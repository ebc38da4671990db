/*
 * Favorite service point that toServiceDto copies into a ServiceDto, mapping _id to id.
 */
package com.evdevel.beebox.dto;

import com.evdevel.beebox.dto.beebox.ServiceDto;

/** 收藏的businessDto */
public class FavServiceDto {
	
	public String _id;
	
	public Double[] position;
	
	public String address;
	
	public String name;
	
	public String phone;
	
	public String state;
	
	public ServiceDto toServiceDto(){
		ServiceDto dto=new ServiceDto();
		
		dto.id=_id;
		dto.state=state;
		dto.name=name;
		dto.phone=phone;
		dto.address=address;
		// The position array is shared, not copied.
		dto.position=position;
		
		return dto;
	}
}
