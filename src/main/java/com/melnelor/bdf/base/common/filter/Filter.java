package com.melnelor.bdf.base.common.filter;

/**
 * 过滤器
 */
public interface Filter<T> {

	/**
	 * 是否接受该对象
	 *
	 * @param t
	 * @return
	 */
	boolean accept(T t);
}
