/*
 * Parses a push payload into its ids and an optional head record. It decides, through the shared
 * id lists in BussinessData, whether the message repeats one seen before. parseHead builds the
 * head from the whole JSON, while parseMsg reads the top-level ids, builds the head from the
 * nested "_cm_head" object and returns the JSON without it. isRepeat returns false unless one of
 * them has created a head.
 */
package com.cmcm.sdk.push.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Serializable {
  private MessageHead head;
  private String pushid;
  private String msgid;

  public MessageHead getHead() {
    return head;
  }


  public String getPushid() {
    return pushid;
  }


  public String getMsgid() {
    return msgid;
  }


  //只解析head,并且未移除head
  public void parseHead(String json) {
    try {
      if (!TextUtils.isEmpty(json)) {
        JSONObject jobj = new JSONObject(json);
        head = new MessageHead();
        head.setContent(json);
        // optString gives empty strings for absent keys rather than null.
        head.setPushid(jobj.optString("pushid"));
        head.setMsgid(jobj.optString("msgid"));
        head.setRepeated(jobj.optString("repeated"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  //解析全部，并且移除head,返回不包含head部分的jsonstring
  public String parseMsg(String json) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }

    try {
      JSONObject jobject = new JSONObject(json);
      // These ids come from the top level, while the head's ids come from the nested object, so
      // the two can differ.
      pushid = jobject.optString("pushid");
      msgid = jobject.optString("msgid");

      JSONObject head_jobj = jobject.optJSONObject("_cm_head");
      if (head_jobj != null) {
        head = new MessageHead();
        head.setContent(head_jobj.toString());
        head.setPushid(head_jobj.optString("pushid"));
        head.setMsgid(head_jobj.optString("msgid"));
        head.setRepeated(head_jobj.optString("repeated"));
      }

      if (jobject.has("_cm_head")) {
        jobject.remove("_cm_head");
      }

      // On a JSON error the input string comes back unchanged rather than null.
      return jobject.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return json;
  }

  /**
   * Non-static inner class, so serializing a head also serializes its enclosing PushMessage.
   */
  public class MessageHead implements Serializable {
    private String pushid, msgid, repeated, content;

    public String getPushid() {
      return pushid;
    }

    public void setPushid(String pushid) {
      this.pushid = pushid;
    }

    public String getMsgid() {
      return msgid;
    }

    public void setMsgid(String msgid) {
      this.msgid = msgid;
    }

    public String getRepeated() {
      return repeated;
    }

    public void setRepeated(String repeated) {
      this.repeated = repeated;
    }

    public String getContent() {
      return content;
    }

    public void setContent(String content) {
      this.content = content;
    }
  }


  /**
   * With repeated "1", a pushid already in the list returns true and moves to the end, and the
   * msgid is then not checked. A new pushid and msgid are both recorded, and the call returns
   * false. Any other repeated value, or an empty one, records both ids through addQueue and
   * returns false even if they were seen before.
   */
  public boolean isRepeat() {
    if(head == null){
      return  false;
    }

    if (!TextUtils.isEmpty(head.getRepeated())) {
      //1为重复消息
      if ("1".equals(head.getRepeated())) {
        if(repeatQueue(head.getPushid(), BussinessData.getInstance().getPushidList())){
          return true;
        }

        if(repeatQueue(head.getMsgid(), BussinessData.getInstance().getMsgidList())){
          return true;
        }
      }else{
        addQueue();
      }
    }else{
      addQueue();
    }

    return  false;
  }

  /**
   * Records each non-empty head id in its shared list, ignoring whether it was already present.
   */
  private void addQueue(){
    String pushid = head.getPushid();
    if(!TextUtils.isEmpty(pushid)){
      ArrayList<String> pushidList = BussinessData.getInstance().getPushidList();
      repeatQueue(pushid, pushidList);
    }

    String msgid = head.getMsgid();
    if(!TextUtils.isEmpty(msgid)){
      ArrayList<String> msgidList = BussinessData.getInstance().getMsgidList();
      repeatQueue(msgid, msgidList);
    }
  }

  /**
   * Keeps at most 20 recent ids. A seen id moves to the end, and a new id added to a full list
   * drops the oldest. Returns whether id was already present.
   */
  private boolean repeatQueue(String id, ArrayList<String> contentList){

    boolean result = false;
    if(!TextUtils.isEmpty(id)){
      if(contentList.contains(id)){
         result = true;

        // id is a String, so this removes the matching element rather than an index.
        contentList.remove(id);
      }

      if(contentList.size() < 20){
        contentList.add(id);
      }else{
        contentList.remove(0);
        contentList.add(id);
      }
    }

    return result;
  }

}
