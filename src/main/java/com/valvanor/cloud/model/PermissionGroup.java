/*
 * Extends BaseResult with a list of Permission entries. Each entry has a name, ids, a permission
 * string and a mobile URL.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class PermissionGroup extends BaseResult {
	public List<Permission> data;

	/**
	 * Inner class, not static, so each instance is tied to an enclosing PermissionGroup.
	 */
	public class Permission extends BaseModel {
		public String name;
		public String id;
		public String permission;
		public String parkId;
		public String urlMb;

	}
}
