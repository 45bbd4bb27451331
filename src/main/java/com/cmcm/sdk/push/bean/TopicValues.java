/*
 * Keeps one shared list of (topic name, new value, old value) triples, filled by addTopicPair and
 * emptied by clear. It can be searched by either the old value or the new value. Adding performs
 * no duplicate check, so both lookups return the earliest-added match. An empty or null query, or
 * no match, returns null.
 */
package com.cmcm.sdk.push.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class TopicValues {

	private ArrayList<TopicPair> mData = new ArrayList<TopicPair>();
	private static TopicValues mInstance = null;
	private TopicValues(){}
	public static TopicValues getInstance(){
		// Created lazily on first call; every later call returns the same instance and list.
		if(mInstance==null){
			mInstance = new TopicValues();
		}
		return mInstance;
	}
	
	public void addTopicPair(String topicName,String topicValue,String oldValue){
		mData.add(new TopicPair(topicName,topicValue,oldValue));
	}
	
	public void clear(){
		mData.clear();
	}
	
	/**
	 * 获取topic新旧值对应表中，oldValue对应的条目
	 * @param oldValue
	 * @return TopicPair或者null
	 */
	public TopicPair getOldValuePair(String oldValue){
		if(TextUtils.isEmpty(oldValue)){
			return null;
		}
		String tempValue = null;
		// Linear scan in insertion order; entries whose compared value is null are passed over.
		for(int i=0;i<mData.size();i++){
			tempValue = mData.get(i).msOldValue;
			if(tempValue!=null&&oldValue.equals(tempValue)){
				return mData.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * 获取当前topic新旧值对应表中，topicvalue对应的条目
	 * @param topicvalue
	 * @return TopicPair或者null
	 */
	public TopicPair getRegisterValuePair(String topicvalue){
		if(TextUtils.isEmpty(topicvalue)){
			return null;
		}
		String tempValue = null;
		for(int i=0;i<mData.size();i++){
			tempValue = mData.get(i).mTopicValue;
			if(tempValue!=null&&topicvalue.equals(tempValue)){
				return mData.get(i);
			}
		}
		
		return null;
	}
	public class TopicPair{
		public String mTopicName;
		public String mTopicValue;
		public String msOldValue;
		public TopicPair(String topicName,String topicValue,String oldValue){
			mTopicName = topicName;
			mTopicValue = topicValue;
			msOldValue = oldValue;
		}
		public void description(){
		}
	}
}
