// Contacts picker for web pages (extra from_Web): my contacts and company contacts, multi-select; returns extra "listData".
package com.valvanor.cloud.ui.onerelease;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.contacts.CompanyContactsModel;
import com.valvanor.cloud.model.contacts.MySelfContactsModel;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Lists company contacts and the user's own contacts in one multi-choice list and returns the
 * selection as JSON. mRows and the adapter's labels are kept in step, so list position i shows the
 * object held in mRows at i.
 */
public class ChoseGroupManActivity extends BaseActivity {
    /** One list row: a whole company (CompanyContactsModel.DataList) or a person (ChildDataList). */
    private final List<Object> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_group_man);
        findViewById(R.id.yg_toolsbar_back).setOnClickListener(v -> finish());
        findViewById(R.id.yg_toolsbar_right).setOnClickListener(v -> confirm());
        mListView = findViewById(R.id.contacts_listview);
        // Multiple choice makes the ListView track checked positions by index. confirm reads them
        // back the same way, so rows must never be reordered or removed once shown.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Starts empty; rows are appended through addRow when the requests answer.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        loadContacts();
    }

    private void loadContacts() {
        // Both requests run at the same time, so which block of rows comes first depends on which
        // response arrives first. Each block is appended whole inside its own callback.
        CCPlusAPI.getInstance().getCompanyContacts(new Callback<CompanyContactsModel>() {
            @Override
            public void success(CompanyContactsModel model, Response response) {
                if (model.data == null || model.data.dataList == null) {
                    return;
                }
                for (CompanyContactsModel.DataList company : model.data.dataList) {
                    // A company row is followed by its people, so a company's members sit directly
                    // under it.
                    addRow(company, company.parentName);
                    if (company.childDataList != null) {
                        for (CompanyContactsModel.ChildDataList person : company.childDataList) {
                            addRow(person, person.name + "  " + person.mobile);
                        }
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.showShort(error.getMessage());
            }
        });
        CCPlusAPI.getInstance().getMyContacts(null, new Callback<MySelfContactsModel>() {
            @Override
            public void success(MySelfContactsModel model, Response response) {
                if (model.data == null || model.data.page == null || model.data.page.rows == null) {
                    return;
                }
                for (MySelfContactsModel.Rows row : model.data.page.rows) {
                    // Own contacts are copied into the company person type, so confirm can treat
                    // every non-company row the same way.
                    CompanyContactsModel.ChildDataList person = new CompanyContactsModel.ChildDataList();
                    person.id = row.id;
                    person.name = row.name;
                    person.mobile = row.mobile;
                    person.email = row.email;
                    addRow(person, person.name + "  " + person.mobile);
                }
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.showShort(error.getMessage());
            }
        });
    }

    /**
     * The only place rows are added; adding to both lists together keeps their indexes equal.
     */
    private void addRow(Object item, String label) {
        mRows.add(item);
        mAdapter.add(label);
    }

    /**
     * Returns the checked people (dataLists) and the companies with their check state (dataCompanyLists).
     */
    private void confirm() {
        CompanyContactsModel result = new CompanyContactsModel();
        result.dataLists = new ArrayList<>();
        result.dataCompanyLists = new ArrayList<>();
        for (int i = 0; i < mRows.size(); i++) {
            Object item = mRows.get(i);
            boolean checked = mListView.isItemChecked(i);
            // Example: rows [company A, person p1, person p2] with positions 0 and 2 checked give
            // dataCompanyLists [A with isCheck true] and dataLists [p2]. Checking a company does
            // not add its people.
            if (item instanceof CompanyContactsModel.DataList) {
                ((CompanyContactsModel.DataList) item).isCheck = checked;
                result.dataCompanyLists.add((CompanyContactsModel.DataList) item);
            } else if (checked) {
                result.dataLists.add((CompanyContactsModel.ChildDataList) item);
            }
        }
        // The caller reads the selection from the "listData" extra as the JSON of a
        // CompanyContactsModel.
        setResult(RESULT_OK, new Intent().putExtra("listData", GsonUtil.toJson(result)));
        finish();
    }
}
