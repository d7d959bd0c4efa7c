/*
 * A single-method contract: implementers build query parameters, then run the query.
 */
package com.mellerex.sqwghapp.entity.arcgisMap;

public interface IQueryResult {

	/**
	 * 生成查询参数并查询
	 */
	public void getQuery();
}
