/*
 * A plain mutable holder for one stored login record: an integer row id plus seventeen string
 * fields that match the columns of the provider's table one for one. LoginInfoProviderUtil copies
 * every string field into ContentValues on insert and update, and builds instances from cursor
 * rows on reads. Nothing here checks values, so any field may be null until set.
 */
package com.fenlario.contentprovider;

public class LoginInfo {
	/**
	 * Row key matching the table's _id column; it stays 0 until set, and updateInfo builds its
	 * item/<id> Uri from it, so an unset 0 matches no autoincrement row. insertInfo returns the
	 * new id but does not write it back here.
	 */
	private int id;
	/**
	 * The table declares this column, username and token not null, so an insert or update carrying
	 * null in any of the three fails in the provider.
	 */
	private String password;
	private String token;
	private String userId;
	private String memberId;
	private String compId;
	private String deptId;
	private String companyName;
	private String deptName;
	private String name;
	private String employeeNo;
	private String mobilePhone;
	private String memberEmail;
	private String job;
	private String photoUrl;
	/**
	 * Declared late here, but it is the second column (index 1) in the cursor projections
	 * LoginInfoProviderUtil reads with.
	 */
	private String username;
	private String httpIp;
	private String machineCodeAndroid;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getCompId() {
		return compId;
	}
	public void setCompId(String compId) {
		this.compId = compId;
	}
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmployeeNo() {
		return employeeNo;
	}
	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getMemberEmail() {
		return memberEmail;
	}
	public void setMemberEmail(String memberEmail) {
		this.memberEmail = memberEmail;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getHttpIp() {
		return httpIp;
	}
	public void setHttpIp(String httpIp) {
		this.httpIp = httpIp;
	}
	public String getMachineCodeAndroid() {
		return machineCodeAndroid;
	}
	public void setMachineCodeAndroid(String machineCodeAndroid) {
		this.machineCodeAndroid = machineCodeAndroid;
	}

}
