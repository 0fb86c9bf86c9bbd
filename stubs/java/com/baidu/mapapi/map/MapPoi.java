// Stand-in for Baidu Map SDK's MapPoi: a map's own point of interest (the stand-in map shows none).
package com.baidu.mapapi.map;

public class MapPoi {
}
