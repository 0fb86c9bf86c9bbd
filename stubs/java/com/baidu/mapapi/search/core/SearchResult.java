// Stand-in for Baidu Map SDK's SearchResult: the outcome code of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, ST_EN_TOO_NEAR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY
	}
}
