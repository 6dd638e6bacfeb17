/*
 * A Robolectric test that drives the login-info content provider only through a ContentResolver,
 * as another app would. It inserts rows, queries them by the list, item and position URIs, updates
 * and deletes single items, and reads the row count through a provider call. The helpers insert
 * rows with a fixed password and company, read back user:token pairs, and take the count from the
 * Bundle the call returns. A single test runs these steps in order, so each assertion depends on
 * the rows that the earlier steps left.
 */
package com.fenlario.contentprovider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The login-info provider, through a ContentResolver as another app would use it. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Uri insert(String user, String token) {
        ContentValues values = new ContentValues();
        values.put(LoginInfos.USERNAME, user);
        values.put(LoginInfos.PASSWORD, "secret");
        values.put(LoginInfos.TOKEN, token);
        values.put(LoginInfos.COMPANY_NAME, "示例科技有限公司");
        return resolver.insert(LoginInfos.CONTENT_URI_ITEM, values);
    }

    private List<String> users(Uri uri) {
        List<String> users = new ArrayList<>();
        // Try-with-resources closes the cursor once it has been read; a null cursor would throw at
        // moveToNext.
        try (Cursor cursor = resolver.query(uri, new String[] {LoginInfos.USERNAME, LoginInfos.TOKEN}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Index 0 is the username and index 1 is the token, following the order of the
                // projection.
                users.add(cursor.getString(0) + ":" + cursor.getString(1));
            }
        }
        return users;
    }

    private int count() {
        return resolver.call(LoginInfos.CONTENT_URI_ITEM, LoginInfos.GET_ITEM_COUNT_METHOD, null, null)
                .getInt(LoginInfos.ITEM_COUNT_KEY);
    }

    @Test
    public void rowsAreInsertedQueriedUpdatedDeletedAndCounted() {
        Uri first = insert("zhangsan", "t1");
        Uri second = insert("lisi", "t2");
        insert("wangwu", "t3");

        assertEquals(3, count());
        assertEquals(List.of("zhangsan:t1", "lisi:t2", "wangwu:t3"), users(LoginInfos.CONTENT_URI_ITEM));
        assertEquals(List.of("lisi:t2"), users(second));
        // A position URI counts rows from 0 in insertion order, so position 2 is the third row
        // inserted.
        assertEquals(List.of("wangwu:t3"), users(ContentUris.withAppendedId(LoginInfos.CONTENT_URI_POS, 2)));

        ContentValues token = new ContentValues();
        token.put(LoginInfos.TOKEN, "t9");
        // update and delete return the number of rows they touched, which is 1 for a single-item
        // URI.
        assertEquals(1, resolver.update(first, token, null, null));
        assertEquals(List.of("zhangsan:t9"), users(first));

        assertEquals(1, resolver.delete(second, null, null));
        assertEquals(2, count());
        assertEquals(List.of("zhangsan:t9", "wangwu:t3"), users(LoginInfos.CONTENT_URI_ITEM));
        // Once the second row is deleted the positions shift, so position 1 now holds the row that
        // was inserted third.
        assertEquals(List.of("wangwu:t3"), users(ContentUris.withAppendedId(LoginInfos.CONTENT_URI_POS, 1)));
    }
}
