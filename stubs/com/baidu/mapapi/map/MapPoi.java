// Stand-in for the Baidu map SDK (a renderer): a place of the map's own base layer.
package com.baidu.mapapi.map;

public class MapPoi {
}
