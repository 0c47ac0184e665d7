/*
 * Carries the outcome of one or more API calls: a success flag that each call overwrites, the
 * latest errmsg text, and an untyped list that collects rows or raw bodies. A new instance starts
 * unsuccessful with an empty ArrayList.
 */
package org.briratix.tools.dingtalk;

import java.util.ArrayList;
import java.util.List;

public class Result {
	
	/**
	 * 返回true或false,网络接口请求状态
	 * 
	 * */
	private boolean isSuccess = false;
	/**
	 * 结果集的数据
	 * */
	private List resultList = new ArrayList<>();
	/**
	 * 响应返回文本
	 * 
	 * */
	private String getErrmsg;
	
	public Result() {
		super();
	}
	
	public <T> Result(boolean isSuccess, String getErrmsg,List<T>  resultList) {
		super();
		this.isSuccess = isSuccess;
		this.getErrmsg = getErrmsg;
		this.resultList = resultList;
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getGetErrmsg() {
		return getErrmsg;
	}
	public void setGetErrmsg(String getErrmsg) {
		this.getErrmsg = getErrmsg;
	}
	public <T> List<T> resutList() {
		return resultList;
	}
	public <T> void setResultList(List<T>  resultList) {
		this.resultList = resultList;
	}
	public <T> void addResult(T t){
		this.resultList.add(t);
	}
	@SuppressWarnings("unchecked")
	public <T> void addResultList(List resultList){
		this.resultList.addAll(resultList);
	}
	
	
	
}
