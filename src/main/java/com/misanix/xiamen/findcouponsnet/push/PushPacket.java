/*
 * A push message held as a packet type, sender, receiver, message type, body text and a map of
 * string properties. fromBundle builds one from a JPush broadcast: the alert text becomes the
 * body, and each entry of the extra JSON becomes a property. Subject and thread are stored as
 * ordinary entries in the same map. For Parcelable, writeToParcel and readFromParcel handle the
 * fields in one fixed order, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.misanix.xiamen.findcouponsnet.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.jpush.android.api.JPushInterface;

import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据包
 *
 */
public class PushPacket implements Parcelable {
	/**
	 * Intended values for packetType; nothing in this class checks that packetType is one of them.
	 */
	public final static int PACKET_MESSAGE 	= 0x0/**消息包**/;
	public final static int PACKET_PRESENCE 	= 0x1/**状态包**/;
	
	private int packetType/**包类型**/;
	private String from/**从哪里来**/;
	private String to/**到哪里去**/;
	/**
	 * Created lazily by getProperties, so it stays null until a property is read or set. A null
	 * map is written and read back as null.
	 */
	private HashMap<String, String> propertys;
	private int type/**消息类型**/;
	private String data/**数据正文**/;
	
	/**
	 * Keys under which subject and thread are kept in the property map, so they show up in
	 * getPropertyNames next to the extras.
	 */
	private final static String Subject = "Subject";
	private final static String Thread = "Thread";
	
	public final static Parcelable.Creator<PushPacket> CREATOR = new Parcelable.Creator<PushPacket>() {
		@Override
		public PushPacket createFromParcel(Parcel source) {
			return new PushPacket(source);
		}
		@Override
		public PushPacket[] newArray(int size) {
			return new PushPacket[size];
		}

	};
	
	public PushPacket() {
	}
	
	public PushPacket(int packetType) {
		this.packetType = packetType;
	}
	
	public PushPacket(Parcel source) {
		readFromParcel(source);
	}

	public int getPacketType() {
		return packetType;
	}

	public void setPacketType(int packetType) {
		this.packetType = packetType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public String getSubject() {
		return getProperty(Subject);
	}
	
	public String getThread() {
		return getProperty(Thread);
	}
	
	/**
	 * Returns the previous subject, or null, as HashMap.put does.
	 */
	public String setSubject(String subject) {
		return getProperties().put(Subject, subject);
	}
	
	public String setThread(String thread) {
		return getProperties().put(Thread, thread);
	}
	
	/**
	 * A live key-set view of the map: removing a name through it removes that property from the
	 * packet.
	 */
	public Collection<String> getPropertyNames() {
		return getProperties().keySet();
	}
	
	public String getProperty(String name) {
		return getProperties().get(name);
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	protected HashMap<String, String> getProperties() {
		if (propertys == null) {
			propertys = new HashMap<String, String>();
		}
		return propertys;
	}

	public void setProperties(HashMap<String, String> properties) {
		this.propertys = properties;
	}
	
	/**
	 * Stores the value's toString(), so the number 5 is kept as "5"; a null value throws
	 * NullPointerException.
	 */
	public void setProperty(String name, Object property) {
		getProperties().put(name, property.toString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel exactly, since Parcel fields carry no names.
		dest.writeInt(packetType);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeInt(type);
		dest.writeString(data);
		dest.writeSerializable(propertys);
	}
	
	@SuppressWarnings("unchecked")
	public void readFromParcel(Parcel source) {
		packetType = source.readInt();
		from = source.readString();
		to = source.readString();
		type = source.readInt();
		data = source.readString();
		propertys = (HashMap<String, String>) source.readSerializable();
	}
	
	public static PushPacket fromBundle(Bundle bundle) {
		PushPacket packet = new PushPacket();
		// EXTRA_ALERT becomes the body. For example, an extra of
		// {"noticeTitle":"Sale","url":"Native/Coupon/12"} gives the properties noticeTitle="Sale"
		// and url="Native/Coupon/12".
		packet.setData((String)bundle.get(JPushInterface.EXTRA_ALERT));

		String extra = (String)bundle.get(JPushInterface.EXTRA_EXTRA);
		// A missing or empty extra leaves the property map empty, so getProperty returns null for
		// every name.
		if(extra != null && !extra.equals("")){
			Map<String, Object> map = StringUtil.getMapFromJson(extra);
			for(String key : map.keySet()){
				packet.setProperty(key, map.get(key));
			}
		}
		return packet;
	}

	@Override
	public String toString() {
		return "ParcelPacket [from=" + from + ", to=" + to + ", type=" + type
				+ ", data=" + data + ", propertys=" + propertys + "]";
	}

}
