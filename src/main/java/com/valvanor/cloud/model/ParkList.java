/*
 * Holds park entries in two forms: a flat rows list and a two-level, string-keyed map of lists.
 * Each entry is a serializable ParkEntity.
 */
package com.valvanor.cloud.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ParkList extends BaseBean {

	public List<ParkEntity> rows;
	public Map<String, Map<String, List<ParkEntity>>> data;

	public static class ParkEntity extends BaseModel implements Serializable {
		private static final long serialVersionUID = -1364130232660475464L;

		public ParkEntity() {
		}

		/**
		 * A null or empty id becomes "1", and a null or empty name becomes the fixed default
		 * literal, so entries built this way always have both set.
		 */
		public ParkEntity(String id, String name) {
			this.id = TextUtils.isEmpty(id) ? "1" : id;
			this.name = TextUtils.isEmpty(name) ? "智慧园区Cloud" : name;
		}
		public String id;
		public String name;
		public String parkLogo;
		public String city;
		public String district;
		public String province;
		public boolean recommended;
		/**
		 * Stored as an int. isCommonPark is true only for exactly 1, so a value of 2 reads as
		 * false. setCommonPark writes only 1 or 0.
		 */
		public int iscommonpark;

		public boolean isCommonPark() {
			return iscommonpark == 1;
		}

		public void setCommonPark(boolean commonPark) {
			this.iscommonpark = commonPark ? 1 : 0;
		}

		/**
		 * Private flag, reached only through isAddBtn and setAddBtn. It defaults to false.
		 */
		private boolean isAddBtn;

		@Override
		public String toString() {
			// Prints only the name. It is null for entries made with the no-argument constructor
			// until name is set.
			return name;
		}

		public boolean isAddBtn() {
			return isAddBtn;
		}

		public void setAddBtn(boolean isAddBtn) {
			this.isAddBtn = isAddBtn;
		}
	}
}
