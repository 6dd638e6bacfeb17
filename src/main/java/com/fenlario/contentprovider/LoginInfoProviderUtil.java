/*
 * A client-side wrapper that turns LoginInfo objects into ContentResolver calls on the Uris in
 * LoginInfos and turns the returned cursors back into LoginInfo objects. Every operation goes
 * through the resolver taken in the constructor, so it reaches the provider registered for the
 * authority by Uri rather than opening the database itself. Insert and update write all seventeen
 * string columns, and reads use one eighteen-column projection, so cursor index n is the nth name
 * in that array. The row count comes from the provider's custom call method rather than from a
 * query.
 */
package com.fenlario.contentprovider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.LinkedList;

public class LoginInfoProviderUtil {

    private ContentResolver contentResolver = null;

    /**
     * Only the resolver is kept from the context, so the instance does not hold the context
     * itself.
     */
    public LoginInfoProviderUtil(Context context) {
        contentResolver = context.getContentResolver();
    }

    // 插入一条数据，并得到该条数据在数据库中的id
    public long insertInfo(LoginInfo loginInfo) {
        // 要插入的数据
        ContentValues values = new ContentValues();
        // Every string field is put, nulls included; username, password and token must be non-null
        // or the provider's insert throws.
        values.put(LoginInfos.USERNAME, loginInfo.getUsername());
        values.put(LoginInfos.PASSWORD, loginInfo.getPassword());
        values.put(LoginInfos.TOKEN, loginInfo.getToken());
        values.put(LoginInfos.USER_ID, loginInfo.getUserId());
        values.put(LoginInfos.MEMBER_ID, loginInfo.getMemberId());
        values.put(LoginInfos.COMP_ID, loginInfo.getCompId());
        values.put(LoginInfos.DEPT_ID, loginInfo.getDeptId());
        values.put(LoginInfos.COMPANY_NAME, loginInfo.getCompanyName());
        values.put(LoginInfos.DEPT_NAME, loginInfo.getDeptName());
        values.put(LoginInfos.NAME, loginInfo.getName());
        values.put(LoginInfos.EMPLOYEE_NO, loginInfo.getEmployeeNo());
        values.put(LoginInfos.MOBILE_PHONE, loginInfo.getMobilePhone());
        values.put(LoginInfos.MEMBER_EMAIL, loginInfo.getMemberEmail());
        values.put(LoginInfos.JOB, loginInfo.getJob());
        values.put(LoginInfos.PHOTO_URL, loginInfo.getPhotoUrl());
        values.put(LoginInfos.HTTP_IP, loginInfo.getHttpIp());
        values.put(LoginInfos.MACHINE_CODE_ANDROID, loginInfo.getMachineCodeAndroid());

        Uri uri = contentResolver.insert(LoginInfos.CONTENT_URI_ITEM, values);

        // The returned Uri has segments [item, <id>], so item/5 gives 5; Integer.valueOf means an
        // id beyond int range throws NumberFormatException.
        return Integer.valueOf(uri.getPathSegments().get(1)).longValue();
    }

    // 根据id更新数据库表中的数据
    public boolean updateInfo(LoginInfo loginInfo) {
        int rows;
        // The row is addressed by loginInfo's id, which must be set beforehand, for example from
        // queryAll.
        Uri uri = ContentUris.withAppendedId(LoginInfos.CONTENT_URI_ITEM, loginInfo.getId());

        ContentValues values = new ContentValues();
        values.put(LoginInfos.USERNAME, loginInfo.getUsername());
        values.put(LoginInfos.PASSWORD, loginInfo.getPassword());
        values.put(LoginInfos.TOKEN, loginInfo.getToken());
        values.put(LoginInfos.USER_ID, loginInfo.getUserId());
        values.put(LoginInfos.MEMBER_ID, loginInfo.getMemberId());
        values.put(LoginInfos.COMP_ID, loginInfo.getCompId());
        values.put(LoginInfos.DEPT_ID, loginInfo.getDeptId());
        values.put(LoginInfos.COMPANY_NAME, loginInfo.getCompanyName());
        values.put(LoginInfos.DEPT_NAME, loginInfo.getDeptName());
        values.put(LoginInfos.NAME, loginInfo.getName());
        values.put(LoginInfos.EMPLOYEE_NO, loginInfo.getEmployeeNo());
        values.put(LoginInfos.MOBILE_PHONE, loginInfo.getMobilePhone());
        values.put(LoginInfos.MEMBER_EMAIL, loginInfo.getMemberEmail());
        values.put(LoginInfos.JOB, loginInfo.getJob());
        values.put(LoginInfos.PHOTO_URL, loginInfo.getPhotoUrl());
        values.put(LoginInfos.HTTP_IP, loginInfo.getHttpIp());
        values.put(LoginInfos.MACHINE_CODE_ANDROID, loginInfo.getMachineCodeAndroid());

        // Every column is overwritten with the object's values, so a null field clears that
        // column, or makes the update fail for the three not-null columns.
        rows = contentResolver.update(uri, values, null, null);

        // True when at least one row matched the id.
        return rows > 0;
    }

    // 根据id删除数据库表中指定的行数据
    public boolean deleteById(int id) {
        int rowNum;
        Uri uri = ContentUris.withAppendedId(LoginInfos.CONTENT_URI_ITEM, id);
        rowNum = contentResolver.delete(uri, null, null);

        return rowNum > 0;
    }

    // 删除数据库表中的所有数据
    public boolean deleteAll() {
        // A null selection on the whole-table Uri removes every row; false also means the table
        // was already empty.
        int rows = contentResolver.delete(LoginInfos.CONTENT_URI_ITEM, null, null);

        return rows > 0;
    }

    // 查询数据库表中所有的数据
    public LinkedList<LoginInfo> queryAll() {
        LinkedList<LoginInfo> infos = new LinkedList<LoginInfo>();

        LoginInfo loginInfo;
        // The order of these names fixes the cursor indices read below: 0 is _id, 1 username, 2
        // password, 3 token and so on.
        String[] columns = new String[] { LoginInfos.ID, LoginInfos.USERNAME, LoginInfos.PASSWORD, LoginInfos.TOKEN,
                LoginInfos.USER_ID, LoginInfos.MEMBER_ID, LoginInfos.COMP_ID, LoginInfos.DEPT_ID,
                LoginInfos.COMPANY_NAME, LoginInfos.DEPT_NAME, LoginInfos.NAME, LoginInfos.EMPLOYEE_NO,
                LoginInfos.MOBILE_PHONE, LoginInfos.MEMBER_EMAIL, LoginInfos.JOB, LoginInfos.PHOTO_URL,
                LoginInfos.HTTP_IP, LoginInfos.MACHINE_CODE_ANDROID };

        // 按_id升序查询表中的所有数据
        Cursor cursor = contentResolver.query(LoginInfos.CONTENT_URI_ITEM, columns, null, null,
                LoginInfos.DEFAULT_SORT_ORDER);
        // An empty table makes moveToFirst false, so the result is an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                loginInfo = new LoginInfo();
                loginInfo.setId(cursor.getInt(0));
                loginInfo.setUsername(cursor.getString(1));
                loginInfo.setPassword(cursor.getString(2));
                loginInfo.setToken(cursor.getString(3));
                loginInfo.setUserId(cursor.getString(4));
                loginInfo.setMemberId(cursor.getString(5));
                loginInfo.setCompId(cursor.getString(6));
                loginInfo.setDeptId(cursor.getString(7));
                loginInfo.setCompanyName(cursor.getString(8));
                loginInfo.setDeptName(cursor.getString(9));
                loginInfo.setName(cursor.getString(10));
                loginInfo.setEmployeeNo(cursor.getString(11));
                loginInfo.setMobilePhone(cursor.getString(12));
                loginInfo.setMemberEmail(cursor.getString(13));
                loginInfo.setJob(cursor.getString(14));
                loginInfo.setPhotoUrl(cursor.getString(15));
                loginInfo.setHttpIp(cursor.getString(16));
                loginInfo.setMachineCodeAndroid(cursor.getString(17));

                infos.add(loginInfo);
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not it held rows.
        if (cursor != null) {
            cursor.close();
        }

        return infos;
    }

    public int getItemCount() {
        int count = 0;

        ContentProviderClient client = null;
        try {
            // The client pins the provider until it is released in the finally block, even when
            // the call throws.
            client = contentResolver.acquireContentProviderClient(LoginInfos.CONTENT_URI_ITEM);
            Bundle bundle = client.call(LoginInfos.GET_ITEM_COUNT_METHOD, null, null);
            // A missing key yields 0, and a RemoteException also leaves count at 0.
            count = bundle.getInt(LoginInfos.ITEM_COUNT_KEY, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }

        return count;
    }

    /**
     * Only username, password and token are copied from the row; the other fields stay null and id
     * stays 0.
     */
    public LoginInfo queryById(int id) {
        LoginInfo loginInfo = null;

        Uri uri = ContentUris.withAppendedId(LoginInfos.CONTENT_URI_ITEM, id);
        String[] columns = new String[] { LoginInfos.ID, LoginInfos.USERNAME, LoginInfos.PASSWORD, LoginInfos.TOKEN,
                LoginInfos.USER_ID, LoginInfos.MEMBER_ID, LoginInfos.COMP_ID, LoginInfos.DEPT_ID,
                LoginInfos.COMPANY_NAME, LoginInfos.DEPT_NAME, LoginInfos.NAME, LoginInfos.EMPLOYEE_NO,
                LoginInfos.MOBILE_PHONE, LoginInfos.MEMBER_EMAIL, LoginInfos.JOB, LoginInfos.PHOTO_URL,
                LoginInfos.HTTP_IP, LoginInfos.MACHINE_CODE_ANDROID };

        // The sort order makes no difference here, since item/<id> matches at most one row.
        Cursor cursor = contentResolver.query(uri, columns, null, null, LoginInfos.DEFAULT_SORT_ORDER);

        if (cursor != null && cursor.moveToFirst()) {
            loginInfo = new LoginInfo();
            loginInfo.setUsername(cursor.getString(1));
            loginInfo.setPassword(cursor.getString(2));
            loginInfo.setToken(cursor.getString(3));
        }
        if (cursor != null) {
            cursor.close();
        }

        // Null when no row has that id.
        return loginInfo;
    }

    /**
     * pos counts from 0 in ascending _id order: pos 0 is the row with the smallest id and pos 2
     * the third row. Like queryById it fills only username, password and token.
     */
    public LoginInfo queryByPosition(int pos) {
        LoginInfo loginInfo = null;

        Uri uri = ContentUris.withAppendedId(LoginInfos.CONTENT_URI_POS, pos);
        String[] columns = new String[]  { LoginInfos.ID, LoginInfos.USERNAME, LoginInfos.PASSWORD, LoginInfos.TOKEN,
                LoginInfos.USER_ID, LoginInfos.MEMBER_ID, LoginInfos.COMP_ID, LoginInfos.DEPT_ID,
                LoginInfos.COMPANY_NAME, LoginInfos.DEPT_NAME, LoginInfos.NAME, LoginInfos.EMPLOYEE_NO,
                LoginInfos.MOBILE_PHONE, LoginInfos.MEMBER_EMAIL, LoginInfos.JOB, LoginInfos.PHOTO_URL,
                LoginInfos.HTTP_IP, LoginInfos.MACHINE_CODE_ANDROID };

        // DEFAULT_SORT_ORDER fixes which row a position refers to.
        Cursor cursor = contentResolver.query(uri, columns, null, null, LoginInfos.DEFAULT_SORT_ORDER);

        if (cursor != null && cursor.moveToFirst()) {
            loginInfo = new LoginInfo();
            loginInfo.setUsername(cursor.getString(1));
            loginInfo.setPassword(cursor.getString(2));
            loginInfo.setToken(cursor.getString(3));
        }
        if (cursor != null) {
            cursor.close();
        }

        // Null when pos is at or beyond the number of rows.
        return loginInfo;
    }

}
