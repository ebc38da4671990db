/*
 * Favorite entry wrapping a package record with type, id and oid.
 */
package com.evdevel.beebox.dto;

/**
 * 收藏status的快递
 */
public class FavPostDto {

    public String type;
    public String id;
    public String oid;// 运单号

    public FavPackageInfoDto object;

}
