/*
 * Holds a list of Wi-Fi entries on top of what BaseModel carries. Each DataEntity keeps an id,
 * wMac, name, userId and passWord as plain strings with a getter and setter apiece. DataEntity is
 * an inner, non-static class, so each instance is tied to an enclosing WIFIModel.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

import java.util.List;

public class WIFIModel extends BaseModel{

	private List<DataEntity> datainfo;

	public void setDatainfo(List<DataEntity> datainfo) {
		this.datainfo = datainfo;
	}

	public List<DataEntity> getDatainfo() {
		return datainfo;
	}

	public class DataEntity {

		private String id;
		private String wMac;
		private String name;
		private String userId;
		private String passWord;

		public void setId(String id) {
			this.id = id;
		}

		public void setWMac(String wMac) {
			this.wMac = wMac;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setPassWord(String passWord) {
			this.passWord = passWord;
		}

		public String getId() {
			return id;
		}

		public String getWMac() {
			return wMac;
		}

		public String getName() {
			return name;
		}

		public String getUserId() {
			return userId;
		}

		public String getPassWord() {
			return passWord;
		}
	}
}
