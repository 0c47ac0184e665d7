/*
 * Holds the settings for one query: count mode, paging, filter parameters and the entity class. It
 * runs a caller-built SQL string against them. In count mode the single value from the query is
 * returned as a one-element list. Otherwise a MySQL limit clause taken from the page control is
 * appended when the page size is positive, and the rows are returned as entities or as column
 * maps.
 */
package org.briratix.play;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.briratix.page.PageControl;

import play.db.jpa.GenericModel;

/**
 * 这个类的作用是用于获取需要的查询类型
 */
public class Select {

	/** 是否是查询条数 */
	private boolean count = false;
	
	/** 分页控制 */
	private PageControl pageControl;
	
	/** 需要查询的参数 */
	private Map<String, String> selectParams;
	
	/** 用户ID */
	@SuppressWarnings("unused")
	private String userId;
	
	/**
	 * Raw entity class that getResult maps rows onto.
	 */
	private Class genericModel;
	
	public <T extends GenericModel> Select(boolean count, PageControl pageControl, Class<T> genericModel, String  userId, Map<String, String> selectParams) {
		super();
		this.count = count;
		this.pageControl = pageControl;
		this.selectParams = selectParams;
		this.userId=userId;
		this.genericModel=genericModel;
	}

	public boolean isCount() {
		return count;
	}

	public void setCount(boolean count) {
		this.count = count;
	}

	public PageControl getPageControl() {
		return pageControl;
	}

	public void setPageControl(PageControl pageControl) {
		this.pageControl = pageControl;
	}


	public Map<String, String> getSelectParams() {
		return selectParams;
	}

	public Map<String, String> getSP() {
		return getSelectParams();
	}

	public void setSelectParams(Map<String, String> selectParams) {
		this.selectParams = selectParams;
	}

	public Class getGenericModel() {
		return genericModel;
	}

	public void setGenericModel(Class genericModel) {
		this.genericModel = genericModel;
	}

	/**
	 * 获取查询数据库的结果集合，这个是直接操作从内存创建@Entity实例的。
	 * @param sql
	 * @return
	 */
	public List getResult(String sql) {
		if(isCount()) {
			String value=PJPA.selectValue(sql);
			List<String> lists=new ArrayList<String>();
			// An empty value from the query becomes "0", so callers always get a number string.
			lists.add(value.equals("")?"0":value);
			return lists;
		} 
		// For row index 20 and page size 10 this appends " limit 20,10". A size of 0 or less
		// returns all rows. Outside count mode the page control must be set.
		if(getPageControl().getSize_row()>0)
			sql+=" limit "+getPageControl().getIndex_curRows()+","+getPageControl().getSize_row();
		return PJPA.selectCList(sql, genericModel);
	}

	/**
	 * 获取查询数据库的结果集合，这个是只是获取Mapping,而不是从内存创建@Entity实例的。
	 * @param sql
	 * @return
	 */
	public List<Map<String, Object>> getMapListResult(String sql) {
		if(isCount()) {
			String value=PJPA.selectValue(sql);
			// The list is raw, so in count mode it holds a String even though the return type
			// declares maps. Callers must check isCount before reading it.
			List lists=new ArrayList();
			lists.add(value.equals("")?"0":value);
			return lists;
		} 
		if(getPageControl().getSize_row()>0)
			sql+=" limit "+getPageControl().getIndex_curRows()+","+getPageControl().getSize_row();
		return PJPA.selectMapList(sql);
	}

}
